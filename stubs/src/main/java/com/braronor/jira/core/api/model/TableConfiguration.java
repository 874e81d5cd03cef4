/*
 * Stand-in for the core plugin's API, written from its callers in this plugin: only the members
 * they and the stand-in core call.
 */
package com.braronor.jira.core.api.model;

/**
 * The table and schema that every configuration of the core names.
 */
public abstract class TableConfiguration {
    private final String table;
    private final String schema;

    protected TableConfiguration(String table, String schema) {
        this.table = table;
        this.schema = schema;
    }

    public String getTable() {
        return table;
    }

    public String getSchema() {
        return schema;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[schema=" + schema + ", table=" + table + "]";
    }
}
