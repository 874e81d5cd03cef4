/*
 * Describes one column in REST bodies, both in rules and in table DDL requests. The mapper turns
 * it into a core Field: a non-custom id such as summary becomes the shared Field constant, while a
 * custom one keeps its name, type and length.
 */
package com.braronor.jira.dw.configuration.rest.dto;

import com.braronor.jira.core.api.model.FieldType;

import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;

/**
 * A table column: a standard field when custom is false, else a Jira custom field.
 */
@XmlRootElement
public class FieldDTO {
    @XmlElement
    private String id;
    @XmlElement
    private String name;
    /**
     * Marks a primary-key column, as issueid is in the create requests.
     */
    @XmlElement
    private boolean key;
    /**
     * Column size for text types; 0 when omitted, as the NUMBER fields in the tests leave it.
     */
    @XmlElement
    private int length;
    /**
     * FieldType constant bound by name, e.g. STRING or NUMBER.
     */
    @XmlElement
    private FieldType type;
    @XmlElement
    private boolean custom;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isKey() {
        return key;
    }

    public void setKey(boolean key) {
        this.key = key;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public FieldType getType() {
        return type;
    }

    public void setType(FieldType type) {
        this.type = type;
    }

    public boolean isCustom() {
        return custom;
    }

    public void setCustom(boolean custom) {
        this.custom = custom;
    }
}
