package com.braronor.jira.dw.configuration.rest.dto;

import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class CreateTableDTO {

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
