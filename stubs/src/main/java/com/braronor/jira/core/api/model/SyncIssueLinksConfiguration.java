/*
 * Stand-in for the core plugin's API, written from its callers in this plugin: only the members
 * they and the stand-in core call.
 */
package com.braronor.jira.core.api.model;

public class SyncIssueLinksConfiguration extends TableConfiguration {
    private final Long issueId;
    private final boolean issueDeleted;

    public SyncIssueLinksConfiguration(Long issueId, String table, String schema) {
        this(issueId, table, schema, false);
    }

    public SyncIssueLinksConfiguration(Long issueId, String table, String schema, boolean issueDeleted) {
        super(table, schema);
        this.issueId = issueId;
        this.issueDeleted = issueDeleted;
    }

    public Long getIssueId() {
        return issueId;
    }

    public boolean isIssueDeleted() {
        return issueDeleted;
    }
}
