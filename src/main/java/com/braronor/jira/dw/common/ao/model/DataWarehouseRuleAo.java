/*
 * Active Objects entity for one data warehouse rule row in the DataWarehouseRule table. Each list
 * setting (projects, issue types, fields, databases) is kept as one separated text column, and the
 * ATTR_ constants name the columns for both the annotations and the service's create map. An
 * edited rule is written as a new row, and the old row records the new row's ID in the replacement
 * column.
 */
package com.braronor.jira.dw.common.ao.model;

import java.util.Date;

import net.java.ao.Accessor;
import net.java.ao.Entity;
import net.java.ao.Mutator;
import net.java.ao.schema.NotNull;
import net.java.ao.schema.StringLength;
import net.java.ao.schema.Table;

@Table("DataWarehouseRule")
public interface DataWarehouseRuleAo extends Entity {

    /**
     * Column names shared by the accessor and mutator annotations and the service's create map, so
     * a value change renames the column in both places.
     */
    final String ATTR_RULE_NAME = "RULE_NAME";
    final String ATTR_ACTIVE = "ACTIVE";
    final String ATTR_PROJECT_LIST = "PROJECTS";
    final String ATTR_ISSUE_TYPE_LIST = "ISSUETYPES";
    final String ATTR_FIELD_LIST = "FIELDS";
    final String ATTR_DATABASE_LIST = "DATABASES";
    final String ATTR_CREATED = "ROW_CREATED";
    final String ATTR_UPDATED = "ROW_UPDATED";
    final String ATTR_TABLE_NAME = "TABLE_NAME";
    /**
     * The service's findAll query spells this column name out literally, so changing this value
     * must be matched there.
     */
    final String ATTR_REPLACEMENT = "REPLACEMENT";
    final String ATTR_SCHEMA_NAME = "SCHEMA_NAME";
    final String ATTR_TABLE_NAME_ISSUE_LINKS = "TABLE_NAME_ISSUE_LINKS";
    final String ATTR_ISSUE_LINKS_ACTIVATED = "ISSUE_LINKS_ACTIVATED";

    /**
     * Required, and at most 50 characters.
     */
    @NotNull
    @Accessor(ATTR_RULE_NAME)
    @StringLength(50)
    String getRuleName();

    @NotNull
    @Mutator(ATTR_RULE_NAME)
    @StringLength(50)
    void setRuleName(String name);

    @NotNull
    @Accessor(ATTR_ACTIVE)
    Boolean isActive();

    @NotNull
    @Mutator(ATTR_ACTIVE)
    void setActive(Boolean active);

    /**
     * Unlimited text, because the list has no size cap. The column is null when the list is
     * empty.
     */
    @Accessor(ATTR_PROJECT_LIST)
    @StringLength(StringLength.UNLIMITED)
    String getProjectCsv();

    @Mutator(ATTR_PROJECT_LIST)
    @StringLength(StringLength.UNLIMITED)
    void setProjectCsv(String projectCsv);

    @Accessor(ATTR_ISSUE_TYPE_LIST)
    @StringLength(StringLength.UNLIMITED)
    String getIssueTypeCsv();

    @Mutator(ATTR_ISSUE_TYPE_LIST)
    @StringLength(StringLength.UNLIMITED)
    void setIssueTypeCsv(String issueTypeCsv);

    /**
     * Entries are encoded field tokens written by the service, not plain IDs.
     */
    @Accessor(ATTR_FIELD_LIST)
    @StringLength(StringLength.UNLIMITED)
    String getFieldCsv();

    @Mutator(ATTR_FIELD_LIST)
    @StringLength(StringLength.UNLIMITED)
    void setFieldCsv(String fieldCsv);

    @Accessor(ATTR_DATABASE_LIST)
    @StringLength(StringLength.UNLIMITED)
    String getDatabaseCsv();

    @Mutator(ATTR_DATABASE_LIST)
    @StringLength(StringLength.UNLIMITED)
    void setDatabaseCsv(String databaseCsv);

    /**
     * Both timestamps are required; the service sets them to the same instant when a row is
     * created.
     */
    @NotNull
    @Accessor(ATTR_CREATED)
    Date getCreated();

    @NotNull
    @Mutator(ATTR_CREATED)
    void setCreated(Date created);

    @NotNull
    @Accessor(ATTR_UPDATED)
    Date getUpdated();

    @NotNull
    @Mutator(ATTR_UPDATED)
    void setUpdated(Date updated);

    /**
     * Table and schema names are limited to 30 characters.
     */
    @Accessor(ATTR_TABLE_NAME)
    @StringLength(30)
    String getTableName();

    @Mutator(ATTR_TABLE_NAME)
    @StringLength(30)
    void setTableName(String tableName);

    /**
     * ID of the row that superseded this one; null while this row is the current version of the
     * rule.
     */
    @Accessor(ATTR_REPLACEMENT)
    Integer getReplacement();

    @Mutator(ATTR_REPLACEMENT)
    void setReplacement(Integer replacement);

    @Accessor(ATTR_SCHEMA_NAME)
    @StringLength(30)
    String getSchemaName();

    @Mutator(ATTR_SCHEMA_NAME)
    @StringLength(30)
    void setSchemaName(String schemaName);

    @Accessor(ATTR_TABLE_NAME_ISSUE_LINKS)
    @StringLength(30)
    String getTableNameIssueLinks();

    @Mutator(ATTR_TABLE_NAME_ISSUE_LINKS)
    @StringLength(30)
    void setTableNameIssueLinks(String tableName);

    /**
     * Required, so a non-null flag must be supplied when a row is created.
     */
    @NotNull
    @Accessor(ATTR_ISSUE_LINKS_ACTIVATED)
    Boolean isIssueLinksActivated();

    @NotNull
    @Mutator(ATTR_ISSUE_LINKS_ACTIVATED)
    void setIssueLinksActivated(Boolean activated);
}
