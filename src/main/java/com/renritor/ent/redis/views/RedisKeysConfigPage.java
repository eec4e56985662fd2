/*
 * Builds the second Redis connection page, which covers how keys are read: a group divider, a
 * maximum number of keys read, a maximum number read by pattern, and a list of key filter
 * patterns. Unlike the main page, createControl calls loadSettings itself right after building the
 * widgets. Each value is read from and written to a provider property of the connection
 * configuration, and the filter list is flattened into one string joined with KEY_FILTER_DIV and
 * split on it again when loading. Edits call saveAndUpdate only after activated is set at the end
 * of loading. isComplete always returns true, so this page never blocks the dialog from finishing.
 */
package com.renritor.ent.redis.views;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.jkiss.dbeaver.model.DBPDataSourceContainer;
import org.jkiss.dbeaver.model.connection.DBPConnectionConfiguration;
import org.jkiss.dbeaver.ui.DBeaverIcons;
import org.jkiss.dbeaver.ui.UIIcon;
import org.jkiss.dbeaver.ui.UIUtils;
import org.jkiss.dbeaver.ui.controls.CustomTableEditor;
import org.jkiss.dbeaver.ui.dialogs.connection.ConnectionPageAbstract;
import org.jkiss.utils.CommonUtils;

public class RedisKeysConfigPage extends ConnectionPageAbstract {

    private static String KEY_FILTER_DIV = "@@filter@@";

    private Composite settingsGroup;

    /**
     * False while loadSettings fills the widgets, so those programmatic changes do not call
     * saveAndUpdate.
     */
    private boolean activated;
    private Combo keyDivider;
    private Spinner keyCountSpinner;
    private Spinner patternCountSpinner;
    private Table keyFilterTable;
    private Button addKeyButton;
    private Button removeKeyButton;

    public RedisKeysConfigPage() {
        setTitle("Keys settings");
        setDescription("Redis keys reading settings");
    }

    @Override
    public void createControl(Composite composite)
    {
        createGeneralTab(composite);
        setControl(settingsGroup);

        // Called here, after the widgets exist, so the keyDivider null check in loadSettings
        // passes and the fields get filled.
        loadSettings();
    }

    private Composite createGeneralTab(Composite parent)
    {
        final ModifyListener textListener = e -> {
            if (activated) {
                saveAndUpdate();
            }
        };

        settingsGroup = new Composite(parent, SWT.NONE);
        GridLayout gl = new GridLayout(1, false);
        gl.marginHeight = 10;
        gl.marginWidth = 10;
        settingsGroup.setLayout(gl);
        GridData gd = new GridData(GridData.FILL_BOTH);
        settingsGroup.setLayoutData(gd);

        final Group keysGroup = UIUtils.createControlGroup(
            settingsGroup,
            "Keys",
            2,
            GridData.FILL_HORIZONTAL,
            -1);

        // An editable drop-down, so the preset characters are only suggestions and any typed text
        // is saved as it stands.
        keyDivider = UIUtils.createLabelCombo(keysGroup, "Key group divider", SWT.BORDER | SWT.DROP_DOWN);
        keyDivider.add(":");
        keyDivider.add(".");
        keyDivider.add("/");
        keyDivider.add("\\");
        keyDivider.add("|");
        keyDivider.add("^");
        keyDivider.add("$");
        gd = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
        gd.widthHint = 30;
        keyDivider.setLayoutData(gd);
        keyDivider.addModifyListener(textListener);

        // Moves in steps of 1000 within 0 to Integer.MAX_VALUE; the initial 10000 is replaced by
        // the stored value in loadSettings.
        keyCountSpinner = UIUtils.createLabelSpinner(keysGroup, "Max keys read", "Maximum number of keys to read", 10000, 0, Integer.MAX_VALUE);
        keyCountSpinner.setIncrement(1000);
        gd = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
        gd.widthHint = 60;
        keyCountSpinner.setLayoutData(gd);
        keyCountSpinner.addModifyListener(textListener);

        // Same setup as the key count, with an initial value of 100000.
        patternCountSpinner = UIUtils.createLabelSpinner(keysGroup, "Max cache read", "Number of keys to read with pattern (cache)", 100000, 0, Integer.MAX_VALUE);
        patternCountSpinner.setIncrement(1000);
        gd = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
        gd.widthHint = 60;
        patternCountSpinner.setLayoutData(gd);
        patternCountSpinner.addModifyListener(textListener);

        {
            // Key filters
            Composite filterGroup = UIUtils.createPlaceholder(keysGroup, 2, 5);
            gd = new GridData(GridData.FILL_HORIZONTAL);
            gd.horizontalSpan = 2;
            filterGroup.setLayoutData(gd);

            final Label filterLabel = UIUtils.createControlLabel(filterGroup, "Key filters");
            gd = new GridData(GridData.FILL_HORIZONTAL);
            gd.horizontalSpan = 2;
            filterLabel.setLayoutData(gd);

            // Single selection, so the remove button acts on at most one row.
            keyFilterTable = new Table(filterGroup, SWT.BORDER | SWT.SINGLE | SWT.FULL_SELECTION);
            UIUtils.createTableColumn(keyFilterTable, SWT.LEFT, "Filter");
            gd = new GridData(GridData.FILL_HORIZONTAL);
            // Sized to show about four rows before scrolling.
            gd.heightHint = keyFilterTable.getItemHeight() * 4;
            keyFilterTable.setLayoutData(gd);

            keyFilterTable.setLinesVisible(true);
            keyFilterTable.addSelectionListener(new SelectionAdapter() {
                @Override
                public void widgetSelected(SelectionEvent e)
                {
                    // Disables the remove button when a selection event leaves no row selected.
                    if (keyFilterTable.getSelectionIndex() < 0) {
                        removeKeyButton.setEnabled(false);
                    }
                }
            });


            keyFilterTable.addListener(SWT.Resize, new Listener() {
                @Override
                public void handleEvent(Event event)
                {
                    // The listener removes itself on the first resize, so the columns are packed
                    // once the table has a real size and are not repacked on later resizes.
                    keyFilterTable.removeListener(SWT.Resize, this);
                    UIUtils.packColumns(keyFilterTable, true);
                }
            });

            // Inline cell editor: it opens a bordered Text prefilled with the cell value and fully
            // selected, and saveEditorValue copies the edited text back into the same column.
            final CustomTableEditor tableEditor = new CustomTableEditor(keyFilterTable) {
                @Override
                protected Control createEditor(Table table, int index, TableItem item)
                {
                    final Text text = new Text(table, SWT.BORDER);
                    text.setText(item.getText(index));
                    text.selectAll();
                    return text;
                }

                @Override
                protected void saveEditorValue(Control control, int index, TableItem item)
                {
                    item.setText(index, ((Text) control).getText());
                }
            };

            final Composite keysCtrl = UIUtils.createPlaceholder(filterGroup, 1);
            gd = new GridData(GridData.VERTICAL_ALIGN_BEGINNING);
            keysCtrl.setLayoutData(gd);

            addKeyButton = UIUtils.createPushButton(keysCtrl, null, DBeaverIcons.getImage(UIIcon.ROW_ADD), new SelectionAdapter() {
                @Override
                public void widgetSelected(SelectionEvent e)
                {
                    // A new row starts as "*" and opens in the editor at once, so the user can
                    // narrow the pattern right away.
                    TableItem item = new TableItem(keyFilterTable, SWT.NONE);
                    item.setText("*");
                    keyFilterTable.setSelection(item);
                    tableEditor.showEditor(item);
                }
            });

            removeKeyButton = UIUtils.createPushButton(keysCtrl, null, DBeaverIcons.getImage(UIIcon.ROW_DELETE), new SelectionAdapter() {
                @Override
                public void widgetSelected(SelectionEvent e)
                {
                    // A disposed row leaves the table, and because saveSettings reads getItems,
                    // removed filters are not saved.
                    for (TableItem item : keyFilterTable.getSelection()) {
                        item.dispose();
                    }
                }
            });

        }

        return settingsGroup;
    }


    @Override
    public boolean isComplete()
    {
        return true;
    }

    @Override
    public void loadSettings()
    {
        // Reads from the data source the dialog currently has active.
        DBPConnectionConfiguration connectionInfo = site.getActiveDataSource().getConnectionConfiguration();

        // Load values from new connection info
        if (keyDivider != null) {
            // A missing divider property defaults to ":", the first preset in the drop-down.
            String keyDivString = connectionInfo.getProviderProperty("@dbeaver-redis.key.divider");
            if (keyDivString == null) {
                keyDivString = ":";
            }
            keyDivider.setText(keyDivString);

            // Stored counts are parsed with defaults of 10000 and 100000, matching the initial
            // spinner values.
            keyCountSpinner.setSelection(CommonUtils.toInt(connectionInfo.getProviderProperty("@dbeaver-redis.key.read.count"), 10000));
            patternCountSpinner.setSelection(CommonUtils.toInt(connectionInfo.getProviderProperty("@dbeaver-redis.pattern.read.count"), 100000));

            // Empty segments are skipped, so a missing property or "" adds no rows, and
            // "a@@filter@@@@filter@@b" yields exactly two rows, a and b.
            String keyFilters = connectionInfo.getProviderProperty("@dbeaver-redis.key.filters");
            if (keyFilters == null) {
                keyFilters = "";
            }
            for (String filter : keyFilters.split(KEY_FILTER_DIV)) {
                if (!filter.isEmpty()) {
                    TableItem item = new TableItem(keyFilterTable, SWT.NONE);
                    item.setText(filter);
                }
            }
        }

        // Set only after every widget is filled, which enables the modify listener from here on.
        activated = true;
    }

    @Override
    public void saveSettings(DBPDataSourceContainer dataSource)
    {
        DBPConnectionConfiguration connectionInfo = dataSource.getConnectionConfiguration();

        // The divider is saved as typed, including an empty string.
        connectionInfo.setProviderProperty("@dbeaver-redis.key.divider", keyDivider.getText());
        connectionInfo.setProviderProperty("@dbeaver-redis.key.read.count", String.valueOf(keyCountSpinner.getSelection()));
        connectionInfo.setProviderProperty("@dbeaver-redis.pattern.read.count", String.valueOf(patternCountSpinner.getSelection()));

        // The separator goes only between rows, so rows a, b and c give "a@@filter@@b@@filter@@c"
        // and no rows give "". A row with empty text becomes an empty segment, which loadSettings
        // skips.
        StringBuilder filters = new StringBuilder();
        for (TableItem item : keyFilterTable.getItems()) {
            if (filters.length() > 0) {
                filters.append(KEY_FILTER_DIV);
            }
            filters.append(item.getText());
        }
        connectionInfo.setProviderProperty("@dbeaver-redis.key.filters", filters.toString());

        super.saveSettings(dataSource);
    }

    private void saveAndUpdate()
    {
        // Only refreshes the dialog buttons; the configuration itself is written in saveSettings.
        site.updateButtons();
    }
}
