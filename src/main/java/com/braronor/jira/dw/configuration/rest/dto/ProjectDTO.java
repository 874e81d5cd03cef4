/*
 * Carries a project's identity in REST answers: the id that rules' project lists hold (e.g.
 * 10000), key, name, project type and assignee type. Each @XmlElement takes its field's name, so
 * the JSON element is spelled projecttype.
 */
package com.braronor.jira.dw.configuration.rest.dto;

import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;

/**
 * A Jira project as read from the Project entity.
 */
@XmlRootElement
public class ProjectDTO {
    /**
     * Long, matching the Long project ids held in DataWarehouseRule.projects.
     */
    @XmlElement
    private Long id;
    @XmlElement
    private String key;
    @XmlElement
    private String name;
    @XmlElement
    private String projecttype;
    @XmlElement
    private String assigneeType;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProjecttype() {
        return projecttype;
    }

    public void setProjecttype(String projecttype) {
        this.projecttype = projecttype;
    }

    public String getAssigneeType() {
        return assigneeType;
    }

    public void setAssigneeType(String assigneeType) {
        this.assigneeType = assigneeType;
    }
}
