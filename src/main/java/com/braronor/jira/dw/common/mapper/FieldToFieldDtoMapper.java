/*
 * Converts fields to and from their REST DTO, copying properties one to one going forward and, on
 * the way back, preferring a predefined Field member whose name matches.
 */
package com.braronor.jira.dw.common.mapper;

import com.braronor.jira.core.api.model.Field;
import com.braronor.jira.dw.configuration.rest.dto.FieldDTO;

import java.lang.reflect.Modifier;

public class FieldToFieldDtoMapper extends BaseMapper<Field, FieldDTO> {

    @Override
    public FieldDTO fromSource(Field field) {
        FieldDTO fieldDTO = new FieldDTO();
        fieldDTO.setId(field.getId());
        fieldDTO.setName(field.getName());
        fieldDTO.setKey(field.isKey());
        fieldDTO.setLength(field.getLength());
        fieldDTO.setType(field.getType());
        fieldDTO.setCustom(field.isCustom());

        return fieldDTO;
    }

    @Override
    public Field toSource(FieldDTO fieldDTO) {
        try {
            // The upper-cased DTO name selects a declared member of Field, e.g. name summary looks
            // up SUMMARY; if it is public and static, its value is returned as is, ignoring the
            // DTO's id, type and length.
            java.lang.reflect.Field javaField = Field.class.getDeclaredField(fieldDTO.getName().toUpperCase());
            if (javaField != null && Modifier.isPublic(javaField.getModifiers()) && Modifier.isStatic(javaField.getModifiers())) {
                return (Field) javaField.get(null);
            }
            return new Field(fieldDTO.getId(), fieldDTO.getName(), fieldDTO.getType(), fieldDTO.getLength());
        } catch (Exception ignore) {
            return new Field(fieldDTO.getId(), fieldDTO.getName(), fieldDTO.getType(), fieldDTO.getLength());
        }
    }

    @Override
    public boolean bidirectional() {
        return true;
    }
}
