package org.jkiss.dbeaver.model.connection;

/**
 * Stand-in for the host program's driver description: only its default port.
 */
public class DBPDriver {

    private final String defaultPort;

    public DBPDriver(String defaultPort) {
        this.defaultPort = defaultPort;
    }

    public String getDefaultPort() {
        return defaultPort;
    }
}
