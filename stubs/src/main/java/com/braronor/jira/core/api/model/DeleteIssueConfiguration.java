/*
 * Stand-in for the core plugin's API, written from its callers in this plugin: only the members
 * they and the stand-in core call.
 */
package com.braronor.jira.core.api.model;

public class DeleteIssueConfiguration extends TableConfiguration {
    private final Long issueId;

    public DeleteIssueConfiguration(Long issueId, String table, String schema) {
        super(table, schema);
        this.issueId = issueId;
    }

    public Long getIssueId() {
        return issueId;
    }
}
