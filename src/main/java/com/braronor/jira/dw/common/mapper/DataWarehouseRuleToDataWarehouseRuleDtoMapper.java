/*
 * Copies a data-warehouse rule entity to its REST DTO and back, property by property. Only the
 * field list is converted, through the shared ObjectMapperService; every other property is passed
 * straight to the matching setter.
 */
package com.braronor.jira.dw.common.mapper;

import com.braronor.jira.core.api.model.Field;
import com.braronor.jira.dw.common.entity.DataWarehouseRule;
import com.braronor.jira.dw.configuration.rest.dto.DataWarehouseRuleDTO;
import com.braronor.jira.dw.configuration.rest.dto.FieldDTO;

public class DataWarehouseRuleToDataWarehouseRuleDtoMapper extends BaseMapper<DataWarehouseRule, DataWarehouseRuleDTO> {

    private final ObjectMapperService objectMapperService;


    public DataWarehouseRuleToDataWarehouseRuleDtoMapper(ObjectMapperService objectMapperService) {
        this.objectMapperService = objectMapperService;
    }

    @Override
    public DataWarehouseRuleDTO fromSource(DataWarehouseRule source) {
        // A null rule maps to null rather than throwing, and the same holds in the reverse
        // direction.
        if (source != null) {
            DataWarehouseRuleDTO result = new DataWarehouseRuleDTO();
            result.setId(source.getId());
            result.setRuleName(source.getRuleName());
            result.setActive(source.isActive());
            result.setProjects(source.getProjects());
            result.setIssueTypes(source.getIssueTypes());
            // The list overload of map returns an immutable empty list when fields are null or
            // empty, so the DTO never gets null fields; otherwise each Field is converted by the
            // mapper registered for its class.
            result.setFields(objectMapperService.map(source.getFields(), FieldDTO.class));
            result.setDatabases(source.getDatabases());
            result.setTableName(source.getTableName());
            result.setReplacement(source.getReplacement());
            result.setSchemaName(source.getSchemaName());
            result.setIssueLinksActivated(source.isIssueLinksActivated());
            result.setTableNameIssueLinks(source.getTableNameIssueLinks());
            return result;
        }

        return null;
    }

    @Override
    public DataWarehouseRule toSource(DataWarehouseRuleDTO target) {
        if (target != null) {
            DataWarehouseRule result = new DataWarehouseRule();
            result.setId(target.getId());
            result.setRuleName(target.getRuleName());
            result.setActive(target.isActive());
            result.setProjects(target.getProjects());
            result.setIssueTypes(target.getIssueTypes());
            // Going back, each FieldDTO is resolved through the reverse lookup to
            // FieldToFieldDtoMapper.toSource, which may hand back a shared predefined Field
            // instance instead of a new one.
            result.setFields(objectMapperService.map(target.getFields(), Field.class));
            result.setDatabases(target.getDatabases());
            result.setTableName(target.getTableName());
            result.setReplacement(target.getReplacement());
            result.setSchemaName(target.getSchemaName());
            result.setIssueLinksActivated(target.isIssueLinksActivated());
            result.setTableNameIssueLinks(target.getTableNameIssueLinks());
            return result;
        }

        return null;
    }

    /**
     * Marks the mapper for reverse registration so DTOs can be mapped back to rules.
     */
    @Override
    public boolean bidirectional() {
        return true;
    }
}
