package org.jkiss.dbeaver.ui.dialogs.connection;

import org.jkiss.dbeaver.model.DBPDataSourceContainer;
import org.jkiss.dbeaver.model.connection.DBPDriver;

/**
 * Stand-in for the host program's connection dialog site, which it sets on each connection page:
 * the data source being edited, its driver, and the dialog's button update.
 */
public class ConnectionPageSite {

    private final DBPDataSourceContainer activeDataSource;
    private final DBPDriver driver;
    private final Runnable buttonsUpdate;

    public ConnectionPageSite(DBPDataSourceContainer activeDataSource, DBPDriver driver, Runnable buttonsUpdate) {
        this.activeDataSource = activeDataSource;
        this.driver = driver;
        this.buttonsUpdate = buttonsUpdate;
    }

    public DBPDataSourceContainer getActiveDataSource() {
        return activeDataSource;
    }

    public DBPDriver getDriver() {
        return driver;
    }

    public void updateButtons() {
        buttonsUpdate.run();
    }
}
