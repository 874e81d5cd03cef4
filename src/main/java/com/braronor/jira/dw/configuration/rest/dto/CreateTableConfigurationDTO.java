package com.braronor.jira.dw.configuration.rest.dto;

import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.List;

/**
 * Table to create or check: its key columns besides the field columns of an altered table.
 */
@XmlRootElement
public class CreateTableConfigurationDTO extends AlterTableConfigurationDTO {
    @XmlElement
    private List<FieldDTO> keys;

    public List<FieldDTO> getKeys() {
        return keys;
    }

    public void setKeys(List<FieldDTO> keys) {
        this.keys = keys;
    }
}
