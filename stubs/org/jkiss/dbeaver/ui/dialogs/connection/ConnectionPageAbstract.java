package org.jkiss.dbeaver.ui.dialogs.connection;

import org.eclipse.jface.dialogs.DialogPage;
import org.jkiss.dbeaver.model.DBPDataSourceContainer;

/**
 * Stand-in for the host program's connection page: a dialog page that the host gives a site,
 * asks whether it is complete, and has load and save the connection settings.
 */
public abstract class ConnectionPageAbstract extends DialogPage {

    protected ConnectionPageSite site;

    public void setSite(ConnectionPageSite site) {
        this.site = site;
    }

    public abstract boolean isComplete();

    public abstract void loadSettings();

    public void saveSettings(DBPDataSourceContainer dataSource) {
    }
}
