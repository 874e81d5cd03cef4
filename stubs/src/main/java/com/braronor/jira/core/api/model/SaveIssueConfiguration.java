/*
 * Stand-in for the core plugin's API, written from its callers in this plugin: only the members
 * they and the stand-in core call.
 */
package com.braronor.jira.core.api.model;

import java.util.List;

public class SaveIssueConfiguration extends AlterTableConfiguration {
    public static final List<Field> keys = List.of(Field.ISSUEID);

    private final Long issueId;

    public SaveIssueConfiguration(Long issueId, List<Field> fields, String table, String schema) {
        super(table, schema, fields);
        this.issueId = issueId;
    }

    public Long getIssueId() {
        return issueId;
    }
}
