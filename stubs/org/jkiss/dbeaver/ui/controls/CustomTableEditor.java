package org.jkiss.dbeaver.ui.controls;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

/**
 * Stand-in for the host program's in-place table cell editor. A click on a row, or showEditor,
 * opens createEditor's control over the row's cell; Enter or leaving the control saves the value
 * with saveEditorValue and closes it.
 */
public abstract class CustomTableEditor {

    private final Table table;
    private final TableEditor editor;

    protected CustomTableEditor(Table table) {
        this.table = table;
        this.editor = new TableEditor(table);
        editor.grabHorizontal = true;
        table.addListener(SWT.MouseDown, e -> {
            TableItem item = table.getItem(new Point(e.x, e.y));
            if (item != null) {
                showEditor(item);
            }
        });
    }

    protected abstract Control createEditor(Table table, int index, TableItem item);

    protected abstract void saveEditorValue(Control control, int index, TableItem item);

    public void showEditor(TableItem item) {
        closeEditor();
        Control control = createEditor(table, 0, item);
        control.addListener(SWT.DefaultSelection, e -> closeEditor());
        control.addListener(SWT.FocusOut, e -> closeEditor());
        editor.setEditor(control, item, 0);
        control.setFocus();
    }

    private void closeEditor() {
        Control control = editor.getEditor();
        TableItem item = editor.getItem();
        if (control != null) {
            editor.setEditor(null);
            if (!item.isDisposed()) {
                saveEditorValue(control, 0, item);
            }
            control.dispose();
        }
    }
}
