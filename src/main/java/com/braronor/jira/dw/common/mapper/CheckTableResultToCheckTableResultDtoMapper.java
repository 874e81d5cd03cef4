/*
 * Builds the REST view of a table-check result, in one direction only. Scalar properties are
 * copied, and each field collection is mapped to FieldDTO through the shared service. The nested
 * change map is turned into strings, and the database connection is mapped to its DTO.
 */
package com.braronor.jira.dw.common.mapper;

import com.braronor.jira.core.api.model.CheckTableResult;
import com.braronor.jira.dw.configuration.rest.dto.CheckTableResultDTO;
import com.braronor.jira.dw.configuration.rest.dto.DatabaseConnectionDTO;
import com.braronor.jira.dw.configuration.rest.dto.FieldDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CheckTableResultToCheckTableResultDtoMapper extends BaseMapper<CheckTableResult, CheckTableResultDTO> {

    private final ObjectMapperService objectMapperService;

    public CheckTableResultToCheckTableResultDtoMapper(ObjectMapperService objectMapperService) {
        this.objectMapperService = objectMapperService;
    }

    @Override
    public CheckTableResultDTO fromSource(CheckTableResult source) {
        CheckTableResultDTO dto = new CheckTableResultDTO();
        dto.setTableName(source.getTableName());
        dto.setSchema(source.getSchema());
        dto.setTableExists(source.isTableExists());
        dto.setMaintainedByBraroNor(source.isMaintainedByBraroNor());

        // Each field collection is copied into a new ArrayList so it can use the List overload of
        // map; a null collection becomes an empty list, so the DTO never holds null for these.
        dto.setAdded(source.getAdded() != null ? objectMapperService.map(new ArrayList(source.getAdded()), FieldDTO.class) : new ArrayList<>());
        dto.setKeys(source.getKeys() != null ? objectMapperService.map(new ArrayList(source.getKeys()), FieldDTO.class) : new ArrayList<>());
        dto.setUnchanged(source.getUnchanged() != null ? objectMapperService.map(new ArrayList(source.getUnchanged()), FieldDTO.class) : new ArrayList<>());
        dto.setNotSupported(source.getNotSupported() != null ? objectMapperService.map(new ArrayList(source.getNotSupported()), FieldDTO.class) : new ArrayList<>());
        // Unused entries are copied as they are, without going through the mapper.
        dto.setUnunsed(source.getUnused() != null ? new ArrayList<>(source.getUnused()) : new ArrayList<>());
        dto.setRequired(source.getRequired() != null ? objectMapperService.map(new ArrayList(source.getRequired()), FieldDTO.class) : new ArrayList<>());
        dto.setVersion(source.getVersion());

        // Each outer key keeps its inner map, but inner values are stored as their toString text,
        // so they must be non-null; for example an inner pair length to 255 becomes length to
        // "255". With no changes the DTO gets an empty map, not null.
        if (source.getChanged() != null) {
            Map<String, Map<String, String>> changed = new HashMap<>();
            for (Map.Entry<String, Map<String, Object>> changedEntry : source.getChanged().entrySet()) {
                Map<String, String> change = new HashMap<>();
                for (Map.Entry<String, Object> changeEntry : changedEntry.getValue().entrySet()) {
                    change.put(changeEntry.getKey(), changeEntry.getValue().toString());
                }
                changed.put(changedEntry.getKey(), change);
            }
            dto.setChanged(changed);
        } else {
            dto.setChanged(new HashMap<>());
        }

        // Without a connection the DTO's connection stays unset.
        if (source.getDatabaseConnection() != null) {
            dto.setDatabaseConnection(objectMapperService.map(source.getDatabaseConnection(), DatabaseConnectionDTO.class));
        }

        return dto;
    }
}
