/*
 * Converts between the core alter-table configuration and its REST DTO in both directions. Table
 * and schema are copied directly, and the field list goes through the shared ObjectMapperService,
 * which picks the field mapper by element class.
 */
package com.braronor.jira.dw.common.mapper;

import com.braronor.jira.core.api.model.AlterTableConfiguration;
import com.braronor.jira.core.api.model.Field;
import com.braronor.jira.dw.configuration.rest.dto.AlterTableConfigurationDTO;
import com.braronor.jira.dw.configuration.rest.dto.FieldDTO;

import java.util.Collections;
import java.util.List;

public class AlterTableConfigToAlterTableConfigDtoMapper extends BaseMapper<AlterTableConfiguration, AlterTableConfigurationDTO> {

    private final ObjectMapperService objectMapperService;

    public AlterTableConfigToAlterTableConfigDtoMapper(ObjectMapperService objectMapperService) {
        this.objectMapperService = objectMapperService;
    }

    @Override
    public AlterTableConfigurationDTO fromSource(AlterTableConfiguration alterTableConfiguration) {
        AlterTableConfigurationDTO alterTableConfigurationDTO = new AlterTableConfigurationDTO();

        alterTableConfigurationDTO.setTable(alterTableConfiguration.getTable());
        alterTableConfigurationDTO.setSchema(alterTableConfiguration.getSchema());

        // When the source has no field list, the DTO's fields are left unset rather than set to an
        // empty list.
        if (alterTableConfiguration.getFields() != null) {
            alterTableConfigurationDTO.setFields(objectMapperService.map(alterTableConfiguration.getFields(), FieldDTO.class));
        }

        return alterTableConfigurationDTO;
    }

    @Override
    public AlterTableConfiguration toSource(AlterTableConfigurationDTO alterTableConfigurationDTO) {
        // A null DTO field list becomes an immutable empty list, so the built configuration never
        // receives null fields; callers must not add to it.
        List<Field> fields = Collections.emptyList();
        if (alterTableConfigurationDTO.getFields() != null) {
            fields = objectMapperService.map(alterTableConfigurationDTO.getFields(), Field.class);
        }

        return new AlterTableConfiguration(alterTableConfigurationDTO.getTable(),
                alterTableConfigurationDTO.getSchema(),
                fields
        );
    }

    /**
     * Returning true makes ObjectMapperServiceImpl also register this mapper for
     * DTO-to-configuration lookups.
     */
    @Override
    public boolean bidirectional() {
        return true;
    }
}
