/*
 * Stand-in for the core plugin's API, written from its callers in this plugin: only the members
 * they and the stand-in core call.
 */
package com.braronor.jira.core.api.model;

import java.util.List;

public class CreateTableConfiguration extends AlterTableConfiguration {
    private final List<Field> keys;

    public CreateTableConfiguration(String table, String schema, List<Field> keys, List<Field> fields) {
        super(table, schema, fields);
        this.keys = keys;
    }

    public List<Field> getKeys() {
        return keys;
    }
}
