/*
 * Names a table and the field columns it should have, for the alter call. Alter adds the columns
 * the table lacks: after altering with summary and the custom field, a check reports both as
 * unchanged.
 */
package com.braronor.jira.dw.configuration.rest.dto;

import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.List;

/**
 * Table to alter: the field columns it should hold.
 */
@XmlRootElement
public class AlterTableConfigurationDTO {
    @XmlElement
    private String table;
    @XmlElement
    private String schema;
    /**
     * Columns are matched by field id, so field summary pairs with column SUMMARY.
     */
    @XmlElement
    private List<FieldDTO> fields;

    public String getTable() {
        return table;
    }

    public void setTable(String table) {
        this.table = table;
    }

    public String getSchema() {
        return schema;
    }

    public void setSchema(String schema) {
        this.schema = schema;
    }

    public List<FieldDTO> getFields() {
        return fields;
    }

    public void setFields(List<FieldDTO> fields) {
        this.fields = fields;
    }
}
