/*
 * Stand-in for the core plugin's API, written from its callers in this plugin: only the members
 * they and the stand-in core call.
 */
package com.braronor.jira.core.api.model;

import java.util.List;

public class AlterTableConfiguration extends TableConfiguration {
    private final List<Field> fields;

    public AlterTableConfiguration(String table, String schema, List<Field> fields) {
        super(table, schema);
        this.fields = fields;
    }

    public List<Field> getFields() {
        return fields;
    }
}
