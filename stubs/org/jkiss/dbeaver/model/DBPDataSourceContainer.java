package org.jkiss.dbeaver.model;

import org.jkiss.dbeaver.model.connection.DBPConnectionConfiguration;

/**
 * Stand-in for the host program's data source container: holds one connection configuration.
 */
public class DBPDataSourceContainer {

    private final DBPConnectionConfiguration connectionConfiguration = new DBPConnectionConfiguration();

    public DBPConnectionConfiguration getConnectionConfiguration() {
        return connectionConfiguration;
    }
}
