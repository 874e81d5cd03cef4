/*
 * Stand-in for the core plugin's API, written from its callers in this plugin: only the members
 * they and the stand-in core call.
 */
package com.braronor.jira.core.api.model;

public class DatabaseConnection {
    private int id;
    private String connectionName;
    private String driver;
    private String url;
    private String user;
    private String password;

    public int getId() {
        return id;
    }

    public String getConnectionName() {
        return connectionName;
    }

    public String getDriver() {
        return driver;
    }

    public String getUrl() {
        return url;
    }

    public String getUser() {
        return user;
    }

    public String getPassword() {
        return password;
    }
}
