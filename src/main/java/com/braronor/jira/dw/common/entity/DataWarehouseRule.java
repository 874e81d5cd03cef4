/*
 * Holds a rule in the form the services work with: plain properties, no logic. The mapper converts
 * it to and from DataWarehouseRuleDTO, turning each FieldDTO into a core Field; a standard field
 * becomes the shared Field constant. Setters keep the list objects they are given, so a list
 * changed after being passed in changes the rule too.
 */
package com.braronor.jira.dw.common.entity;

import com.braronor.jira.core.api.model.Field;

import java.util.List;

/**
 * A data warehouse rule: which projects and issue types are copied, which fields, into which table of
 * which databases. A rule with a replacement is an edited rule's old version.
 */
public class DataWarehouseRule {
    /**
     * Null on a rule not yet stored. An update stores the edited rule under a new id rather than
     * reusing this one.
     */
    private Integer id;
    private String ruleName;
    /**
     * A rule saved without the activate option is stored inactive. Activation is refused unless
     * the rule's tables pass the table check.
     */
    private boolean active;
    /**
     * Jira project ids, e.g. 10000.
     */
    private List<Long> projects;
    /**
     * Issue type ids as strings, e.g. "1".
     */
    private List<String> issueTypes;
    private List<Field> fields;
    /**
     * Ids of warehouse database connections, e.g. 1 and 2. An empty list is refused with
     * DATABASE_CONNECTION_REQUIRED.
     */
    private List<Integer> databases;
    private String tableName;
    /**
     * Id of the rule that replaced this one; a rule carrying it is no longer listed.
     */
    private Integer replacement;
    private String schemaName;
    /**
     * When true, tableNameIssueLinks must be set, else saving fails with
     * TABLE_NAME_ISSUE_LINKS_REQUIRED.
     */
    private boolean issueLinksActivated;
    private String tableNameIssueLinks;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getRuleName() {
        return ruleName;
    }

    public void setRuleName(String ruleName) {
        this.ruleName = ruleName;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public List<Long> getProjects() {
        return projects;
    }

    public void setProjects(List<Long> projects) {
        this.projects = projects;
    }

    public List<String> getIssueTypes() {
        return issueTypes;
    }

    public void setIssueTypes(List<String> issueTypes) {
        this.issueTypes = issueTypes;
    }

    public List<Field> getFields() {
        return fields;
    }

    public void setFields(List<Field> fields) {
        this.fields = fields;
    }

    public List<Integer> getDatabases() {
        return databases;
    }

    public void setDatabases(List<Integer> databases) {
        this.databases = databases;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public Integer getReplacement() {
        return replacement;
    }

    public void setReplacement(Integer replacement) {
        this.replacement = replacement;
    }

    public String getSchemaName() {
        return schemaName;
    }

    public void setSchemaName(String schemaName) {
        this.schemaName = schemaName;
    }

    public boolean isIssueLinksActivated() {
        return issueLinksActivated;
    }

    public void setIssueLinksActivated(boolean issueLinksActivated) {
        this.issueLinksActivated = issueLinksActivated;
    }

    public String getTableNameIssueLinks() {
        return tableNameIssueLinks;
    }

    public void setTableNameIssueLinks(String tableNameIssueLinks) {
        this.tableNameIssueLinks = tableNameIssueLinks;
    }
}
