package com.braronor.jira.dw.configuration.rest.dto;

import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.List;

/**
 * Table to create or check: its key columns and its field columns.
 */
@XmlRootElement
public class CreateTableConfigurationDTO {
    @XmlElement
    private String table;
    @XmlElement
    private String schema;
    @XmlElement
    private List<FieldDTO> keys;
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

    public List<FieldDTO> getKeys() {
        return keys;
    }

    public void setKeys(List<FieldDTO> keys) {
        this.keys = keys;
    }

    public List<FieldDTO> getFields() {
        return fields;
    }

    public void setFields(List<FieldDTO> fields) {
        this.fields = fields;
    }
}
