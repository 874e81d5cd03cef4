/*
 * Checks the conversion between DataWarehouseRuleDTO and DataWarehouseRule in both directions, and
 * that an unsupported pair of types throws. It shows that a non-custom FieldDTO becomes the shared
 * Field constant, while a custom one keeps its length. On the way back, the custom flag and field
 * id survive.
 */
package com.braronor.jira.dw.common.mapper;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.braronor.jira.core.api.model.Field;
import com.braronor.jira.core.api.model.FieldType;
import com.braronor.jira.dw.common.entity.DataWarehouseRule;
import com.braronor.jira.dw.configuration.rest.dto.DataWarehouseRuleDTO;
import com.braronor.jira.dw.configuration.rest.dto.FieldDTO;

import java.util.List;

import org.junit.jupiter.api.Test;

class ObjectMapperServiceImplTest {
    private final ObjectMapperService mapper = new ObjectMapperServiceImpl();

    /**
     * Every test field is STRING with length 40, so only id, name and the custom flag differ
     * between fields.
     */
    private static FieldDTO field(String id, String name, boolean custom) {
        FieldDTO field = new FieldDTO();
        field.setId(id);
        field.setName(name);
        field.setType(FieldType.STRING);
        field.setLength(40);
        field.setCustom(custom);
        return field;
    }

    @Test
    void ruleWithStandardAndCustomFieldsMapsBothWays() {
        DataWarehouseRuleDTO dto = new DataWarehouseRuleDTO();
        dto.setRuleName("Rule");
        dto.setActive(true);
        dto.setProjects(List.of(10000L));
        dto.setFields(List.of(field("summary", "Summary", false), field("customfield_10000", "Team", true)));

        // The summary FieldDTO is custom false, so it maps to the Field.SUMMARY instance itself.
        DataWarehouseRule rule = mapper.map(dto, DataWarehouseRule.class);
        assertSame(Field.SUMMARY, rule.getFields().get(0));
        assertTrue(rule.getFields().get(1).isCustom());
        assertEquals(40, rule.getFields().get(1).getLength());

        // Mapping the entity back checks that plain properties and field order survive the round
        // trip.
        DataWarehouseRuleDTO back = mapper.map(rule, DataWarehouseRuleDTO.class);
        assertEquals("Rule", back.getRuleName());
        assertTrue(back.isActive());
        assertEquals(List.of(10000L), back.getProjects());
        assertFalse(back.getFields().get(0).isCustom());
        assertEquals("customfield_10000", back.getFields().get(1).getId());
    }

    @Test
    void unsupportedPairThrows() {
        // A String source has no mapping to FieldDTO, so map throws IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> mapper.map("text", FieldDTO.class));
    }
}
