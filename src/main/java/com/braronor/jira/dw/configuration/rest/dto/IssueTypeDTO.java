package com.braronor.jira.dw.configuration.rest.dto;

import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.Objects;

/**
 * A Jira issue type. Two DTOs with the same id are equal, so a type shared by several projects is
 * listed once.
 */
@XmlRootElement
public class IssueTypeDTO {
    @XmlElement
    private String id;
    @XmlElement
    private String name;
    @XmlElement
    private String iconUrl;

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

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof IssueTypeDTO && Objects.equals(id, ((IssueTypeDTO) other).id);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(id);
    }
}
