/*
 * JAXB-bound request body that pairs a database connection with a create-table configuration. It
 * is plain mutable state with no validation.
 */
package com.braronor.jira.dw.configuration.rest.dto;

import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class CheckTableDTO {

    /**
     * Either element may be absent in the request, leaving the field null.
     */
    @XmlElement
    private DatabaseConnectionDTO databaseConnection;
    @XmlElement
    private CreateTableConfigurationDTO createTableConfiguration;

    public DatabaseConnectionDTO getDatabaseConnection() {
        return databaseConnection;
    }

    public void setDatabaseConnection(DatabaseConnectionDTO databaseConnection) {
        this.databaseConnection = databaseConnection;
    }

    public CreateTableConfigurationDTO getCreateTableConfiguration() {
        return createTableConfiguration;
    }

    public void setCreateTableConfiguration(CreateTableConfigurationDTO createTableConfiguration) {
        this.createTableConfiguration = createTableConfiguration;
    }
}
