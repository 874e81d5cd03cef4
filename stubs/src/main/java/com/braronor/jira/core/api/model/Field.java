/*
 * Stand-in for the core plugin's API, written from its callers in this plugin: only the members
 * they and the stand-in core call.
 */
package com.braronor.jira.core.api.model;

/**
 * A column of a warehouse table. The public constants are the standard fields; their identifier is
 * their name upper-cased.
 */
public class Field {
    public static final Field ISSUEID = new Field("issueid", "IssueId", FieldType.NUMBER, 0, true);
    public static final Field KEY = new Field("issuekey", "Key", FieldType.STRING, 255, false);
    public static final Field SUMMARY = new Field("summary", "Summary", FieldType.STRING, 255, false);
    public static final Field PROJECT = new Field("project", "Project", FieldType.NUMBER, 0, false);
    public static final Field ISSUETYPE = new Field("issuetype", "IssueType", FieldType.STRING, 255, false);
    public static final Field LINKID = new Field("linkid", "LinkId", FieldType.NUMBER, 0, true);
    public static final Field SOURCEID = new Field("sourceid", "SourceId", FieldType.NUMBER, 0, false);
    public static final Field DESTINATIONID = new Field("destinationid", "DestinationId", FieldType.NUMBER, 0, false);
    public static final Field LINKTYPEID = new Field("linktypeid", "LinkTypeId", FieldType.NUMBER, 0, false);

    private final String id;
    private final String name;
    private final FieldType type;
    private final int length;
    private final boolean key;
    private final boolean custom;

    public Field(String id, String name, FieldType type, int length) {
        this(id, name, type, length, false, true);
    }

    private Field(String id, String name, FieldType type, int length, boolean key) {
        this(id, name, type, length, key, false);
    }

    private Field(String id, String name, FieldType type, int length, boolean key, boolean custom) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.length = length;
        this.key = key;
        this.custom = custom;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public FieldType getType() {
        return type;
    }

    public int getLength() {
        return length;
    }

    public boolean isKey() {
        return key;
    }

    public boolean isCustom() {
        return custom;
    }
}
