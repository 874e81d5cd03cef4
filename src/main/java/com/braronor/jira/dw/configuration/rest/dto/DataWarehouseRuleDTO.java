/*
 * Carries a rule through the REST layer as JSON, both in requests and nested as dataWarehouseRule
 * in save results. The mapper converts it to and from DataWarehouseRule, turning each FieldDTO
 * into a core Field and back. The @XmlElement annotations on the private fields make them the
 * bound elements.
 */
package com.braronor.jira.dw.configuration.rest.dto;

import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.List;

/**
 * REST form of a data warehouse rule. Projects, issue types and databases are ids; fields are full
 * field descriptions.
 */
@XmlRootElement
public class DataWarehouseRuleDTO {
    /**
     * Null in a create request; a PUT sends the stored id of the rule being edited. The answer
     * then carries the new rule's id. A rule refused at activation comes back with id still null.
     */
    @XmlElement
    private Integer id;
    @XmlElement
    private String ruleName;
    /**
     * Primitive, so a body that omits it binds as false. Tests ask for activation with the
     * activate=true query parameter instead.
     */
    @XmlElement
    private boolean active;
    @XmlElement
    private List<Long> projects;
    /**
     * Issue type ids as strings, e.g. "1".
     */
    @XmlElement
    private List<String> issueTypes;
    /**
     * Column descriptions in order; GET returns them in the order saved, summary before
     * customfield_10000.
     */
    @XmlElement
    private List<FieldDTO> fields;
    /**
     * Connection ids as listed by the databases resource, e.g. 1 and 2.
     */
    @XmlElement
    private List<Integer> databases;
    @XmlElement
    private String tableName;
    /**
     * Set on an old version after an update, to the new rule's id. Such a rule can still be
     * fetched by id but drops out of the list.
     */
    @XmlElement
    private Integer replacement;
    @XmlElement
    private String schemaName;
    /**
     * Primitive, false when omitted. When true with a null tableNameIssueLinks, saving fails with
     * TABLE_NAME_ISSUE_LINKS_REQUIRED.
     */
    @XmlElement
    private boolean issueLinksActivated;
    @XmlElement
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

    public List<FieldDTO> getFields() {
        return fields;
    }

    public void setFields(List<FieldDTO> fields) {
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
