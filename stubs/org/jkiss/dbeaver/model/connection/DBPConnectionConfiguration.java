package org.jkiss.dbeaver.model.connection;

import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the host program's connection configuration: host, port, password and provider
 * properties.
 */
public class DBPConnectionConfiguration {

    private String hostName;
    private String hostPort;
    private String userPassword;
    private final Map<String, String> providerProperties = new TreeMap<>();

    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public String getHostPort() {
        return hostPort;
    }

    public void setHostPort(String hostPort) {
        this.hostPort = hostPort;
    }

    public String getUserPassword() {
        return userPassword;
    }

    public void setUserPassword(String userPassword) {
        this.userPassword = userPassword;
    }

    public Map<String, String> getProviderProperties() {
        return providerProperties;
    }

    public String getProviderProperty(String name) {
        return providerProperties.get(name);
    }

    public void setProviderProperty(String name, String value) {
        providerProperties.put(name, value);
    }
}
