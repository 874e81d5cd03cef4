/*
 * Stand-in for the core plugin's API, written from its callers in this plugin: only the members
 * they and the stand-in core call.
 */
package com.braronor.jira.core.api.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CheckTableResult {
    private final String tableName;
    private final String schema;
    private final DatabaseConnection databaseConnection;
    private boolean tableExists;
    private boolean suiteable;
    private final List<Field> keys = new ArrayList<>();
    private final List<Field> added = new ArrayList<>();
    private final List<Field> unchanged = new ArrayList<>();
    private final Map<String, Map<String, Object>> changed = new HashMap<>();
    private final List<String> unused = new ArrayList<>();

    public CheckTableResult(String tableName, String schema, DatabaseConnection databaseConnection) {
        this.tableName = tableName;
        this.schema = schema;
        this.databaseConnection = databaseConnection;
    }

    public String getTableName() {
        return tableName;
    }

    public String getSchema() {
        return schema;
    }

    public DatabaseConnection getDatabaseConnection() {
        return databaseConnection;
    }

    public boolean isTableExists() {
        return tableExists;
    }

    public void setTableExists(boolean tableExists) {
        this.tableExists = tableExists;
    }

    public boolean isSuiteable() {
        return suiteable;
    }

    public void setSuiteable(boolean suiteable) {
        this.suiteable = suiteable;
    }

    public boolean isMaintainedByBraroNor() {
        return false;
    }

    public List<Field> getKeys() {
        return keys;
    }

    public List<Field> getAdded() {
        return added;
    }

    public List<Field> getUnchanged() {
        return unchanged;
    }

    public Map<String, Map<String, Object>> getChanged() {
        return changed;
    }

    public List<String> getUnused() {
        return unused;
    }

    public List<Field> getNotSupported() {
        return null;
    }

    public List<Field> getRequired() {
        return null;
    }

    public Integer getVersion() {
        return null;
    }
}
