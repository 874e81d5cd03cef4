/*
 * Produces the REST DTO for a database connection in one direction only, copying the id, the
 * connection name as name, and the driver; a null connection yields null.
 */
package com.braronor.jira.dw.common.mapper;

import com.braronor.jira.core.api.model.DatabaseConnection;
import com.braronor.jira.dw.configuration.rest.dto.DatabaseConnectionDTO;

public class DatabaseConnectionToDatabaseConnectionDtoMapper extends BaseMapper<DatabaseConnection, DatabaseConnectionDTO> {

    @Override
    public DatabaseConnectionDTO fromSource(DatabaseConnection source) {
        if (source != null) {
            DatabaseConnectionDTO result = new DatabaseConnectionDTO();

            result.setId(source.getId());
            result.setName(source.getConnectionName());
            result.setDriver(source.getDriver());

            return result;
        }

        return null;
    }

    /**
     * False means no DTO-to-connection lookup is registered, so such a request fails.
     */
    @Override
    public boolean bidirectional() {
        return false;
    }
}
