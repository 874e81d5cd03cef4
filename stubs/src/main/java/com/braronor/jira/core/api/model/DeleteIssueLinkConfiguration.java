/*
 * Stand-in for the core plugin's API, written from its callers in this plugin: only the members
 * they and the stand-in core call.
 */
package com.braronor.jira.core.api.model;

public class DeleteIssueLinkConfiguration extends TableConfiguration {
    private final Long issueLinkId;

    public DeleteIssueLinkConfiguration(Long issueLinkId, String table, String schema) {
        super(table, schema);
        this.issueLinkId = issueLinkId;
    }

    public Long getIssueLinkId() {
        return issueLinkId;
    }
}
