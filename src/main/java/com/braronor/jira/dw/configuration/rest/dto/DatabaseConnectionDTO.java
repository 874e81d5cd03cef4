/*
 * Describes one warehouse connection. Its id is what rules' database lists and DDL requests refer
 * to; the name and JDBC driver class are shown alongside. The tests see id 1, "Warehouse A",
 * org.h2.Driver.
 */
package com.braronor.jira.dw.configuration.rest.dto;

import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;

/**
 * A data warehouse database connection offered by the core plugin.
 */
@XmlRootElement
public class DatabaseConnectionDTO {
    /**
     * Primitive int, so 0 when a body omits it.
     */
    @XmlElement
    private int id;
    @XmlElement
    private String name;
    @XmlElement
    private String driver;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDriver() {
        return driver;
    }

    public void setDriver(String driver) {
        this.driver = driver;
    }
}
