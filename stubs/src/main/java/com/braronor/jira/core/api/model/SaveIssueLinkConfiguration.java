/*
 * Stand-in for the core plugin's API, written from its callers in this plugin: only the members
 * they and the stand-in core call.
 */
package com.braronor.jira.core.api.model;

import java.util.List;

public class SaveIssueLinkConfiguration extends TableConfiguration {
    public static final List<Field> keys = List.of(Field.LINKID);
    public static final List<Field> fields = List.of(Field.SOURCEID, Field.DESTINATIONID, Field.LINKTYPEID);

    private final Long issueLinkId;

    public SaveIssueLinkConfiguration(Long issueLinkId, String table, String schema) {
        super(table, schema);
        this.issueLinkId = issueLinkId;
    }

    public Long getIssueLinkId() {
        return issueLinkId;
    }
}
