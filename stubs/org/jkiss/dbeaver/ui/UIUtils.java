package org.jkiss.dbeaver.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;

/**
 * Stand-in for the host program's control helpers: labelled SWT controls laid out on a grid,
 * each label in one cell and its control in the next.
 */
public class UIUtils {

    public static Group createControlGroup(Composite parent, String label, int columns, int layoutStyle, int widthHint) {
        Group group = new Group(parent, SWT.NONE);
        group.setText(label);
        GridData gd = new GridData(layoutStyle);
        if (widthHint > 0) {
            gd.widthHint = widthHint;
        }
        group.setLayoutData(gd);
        group.setLayout(new GridLayout(columns, false));
        return group;
    }

    public static Label createControlLabel(Composite parent, String label) {
        Label labelControl = new Label(parent, SWT.NONE);
        labelControl.setText(label + ": ");
        return labelControl;
    }

    public static Text createLabelText(Composite parent, String label, String value) {
        return createLabelText(parent, label, value, SWT.BORDER);
    }

    public static Text createLabelText(Composite parent, String label, String value, int style) {
        createControlLabel(parent, label);
        Text text = new Text(parent, style);
        // A null value makes SWT's Text.setText throw IllegalArgumentException here, because this
        // stub passes the value as given; the host's helper passes CommonUtils.notEmpty(value), so
        // a null value shows as an empty field.
        text.setText(value);
        text.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        return text;
    }

    public static Spinner createLabelSpinner(Composite parent, String label, String tooltip, int value, int minimum, int maximum) {
        createControlLabel(parent, label).setToolTipText(tooltip);
        Spinner spinner = new Spinner(parent, SWT.BORDER);
        spinner.setMinimum(minimum);
        spinner.setMaximum(maximum);
        spinner.setSelection(value);
        spinner.setToolTipText(tooltip);
        return spinner;
    }

    public static Combo createLabelCombo(Composite parent, String label, int style) {
        createControlLabel(parent, label);
        return new Combo(parent, style);
    }

    public static Composite createPlaceholder(Composite parent, int columns) {
        return createPlaceholder(parent, columns, 0);
    }

    public static Composite createPlaceholder(Composite parent, int columns, int spacing) {
        Composite placeholder = new Composite(parent, SWT.NONE);
        GridLayout gl = new GridLayout(columns, false);
        gl.marginWidth = 0;
        gl.marginHeight = 0;
        gl.horizontalSpacing = spacing;
        gl.verticalSpacing = spacing;
        placeholder.setLayout(gl);
        return placeholder;
    }

    public static TableColumn createTableColumn(Table table, int style, String text) {
        TableColumn column = new TableColumn(table, style);
        column.setText(text);
        return column;
    }

    /**
     * Packs every column; with fit, the last column also takes the width left in the table.
     */
    public static void packColumns(Table table, boolean fit) {
        int free = table.getClientArea().width;
        TableColumn[] columns = table.getColumns();
        for (TableColumn column : columns) {
            column.pack();
            free -= column.getWidth();
        }
        if (fit && free > 0 && columns.length > 0) {
            TableColumn last = columns[columns.length - 1];
            last.setWidth(last.getWidth() + free);
        }
    }

    public static Button createPushButton(Composite parent, String label, Image image, SelectionListener listener) {
        Button button = new Button(parent, SWT.PUSH);
        if (label != null) {
            button.setText(label);
        }
        if (image != null) {
            button.setImage(image);
        }
        button.addSelectionListener(listener);
        return button;
    }
}
