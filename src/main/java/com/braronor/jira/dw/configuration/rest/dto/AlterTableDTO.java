/*
 * JAXB-bound request body that carries a database connection together with an alter-table
 * configuration. It is plain getter and setter state with no checks, so either part may arrive
 * null.
 */
package com.braronor.jira.dw.configuration.rest.dto;

import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class AlterTableDTO {

    /**
     * Element names in the payload come from the field names.
     */
    @XmlElement
    private DatabaseConnectionDTO databaseConnection;
    @XmlElement
    private AlterTableConfigurationDTO alterTableConfiguration;

    public DatabaseConnectionDTO getDatabaseConnection() {
        return databaseConnection;
    }

    public void setDatabaseConnection(DatabaseConnectionDTO databaseConnection) {
        this.databaseConnection = databaseConnection;
    }

    public AlterTableConfigurationDTO getAlterTableConfiguration() {
        return alterTableConfiguration;
    }

    public void setAlterTableConfiguration(AlterTableConfigurationDTO alterTableConfiguration) {
        this.alterTableConfiguration = alterTableConfiguration;
    }
}
