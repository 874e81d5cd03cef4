/*
 * Converts between the core create-table configuration and its REST DTO in both directions. Table
 * and schema are copied directly, while the key and field lists go through the shared
 * ObjectMapperService, which dispatches on the list's element class.
 */
package com.braronor.jira.dw.common.mapper;

import com.braronor.jira.core.api.model.CreateTableConfiguration;
import com.braronor.jira.core.api.model.Field;
import com.braronor.jira.dw.configuration.rest.dto.CreateTableConfigurationDTO;
import com.braronor.jira.dw.configuration.rest.dto.FieldDTO;

import java.util.Collections;
import java.util.List;

public class CreateTableConfigToCreateTableConfigDtoMapper extends BaseMapper<CreateTableConfiguration, CreateTableConfigurationDTO> {

    private final ObjectMapperService objectMapperService;

    public CreateTableConfigToCreateTableConfigDtoMapper(ObjectMapperService objectMapperService) {
        this.objectMapperService = objectMapperService;
    }

    @Override
    public CreateTableConfigurationDTO fromSource(CreateTableConfiguration createTableConfiguration) {
        CreateTableConfigurationDTO createTableConfigurationDTO = new CreateTableConfigurationDTO();

        createTableConfigurationDTO.setTable(createTableConfiguration.getTable());
        createTableConfigurationDTO.setSchema(createTableConfiguration.getSchema());

        // A null key or field list leaves the matching DTO property unset instead of filling it
        // with an empty list.
        if (createTableConfiguration.getKeys() != null) {
            createTableConfigurationDTO.setKeys(objectMapperService.map(createTableConfiguration.getKeys(), FieldDTO.class));
        }

        if (createTableConfiguration.getFields() != null) {
            createTableConfigurationDTO.setFields(objectMapperService.map(createTableConfiguration.getFields(), FieldDTO.class));
        }

        return createTableConfigurationDTO;
    }

    @Override
    public CreateTableConfiguration toSource(CreateTableConfigurationDTO createTableConfigurationDTO) {
        // Null lists on the DTO become immutable empty lists, so the configuration constructor
        // always gets non-null keys and fields, passed in that order after table and schema.
        List<Field> keys = Collections.emptyList();
        if (createTableConfigurationDTO.getKeys() != null) {
            keys = objectMapperService.map(createTableConfigurationDTO.getKeys(), Field.class);
        }
        List<Field> fields = Collections.emptyList();
        if (createTableConfigurationDTO.getFields() != null) {
            fields = objectMapperService.map(createTableConfigurationDTO.getFields(), Field.class);
        }
        return new CreateTableConfiguration(createTableConfigurationDTO.getTable(),
                createTableConfigurationDTO.getSchema(),
                keys,
                fields
        );
    }

    /**
     * True lets ObjectMapperServiceImpl register the reverse lookup from the DTO class, which is
     * what sends DTOs to toSource.
     */
    @Override
    public boolean bidirectional() {
        return true;
    }
}
