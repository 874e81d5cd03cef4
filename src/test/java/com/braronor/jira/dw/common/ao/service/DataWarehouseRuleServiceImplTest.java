/*
 * Checks the string form in which a rule's fields are stored. A custom field is written as
 * C1::id::name::type::length; a standard field as S1::id, which reads back as the shared Field
 * constant. Unreadable entries must throw IllegalArgumentException. The service gets null for its
 * constructor argument, and only these two conversions are run.
 */
package com.braronor.jira.dw.common.ao.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.braronor.jira.core.api.model.Field;
import com.braronor.jira.core.api.model.FieldType;

import org.junit.jupiter.api.Test;

class DataWarehouseRuleServiceImplTest {
    private final DataWarehouseRuleServiceImpl service = new DataWarehouseRuleServiceImpl(null);

    @Test
    void customFieldRoundTrips() {
        // Team with STRING and 40 gives C1::customfield_10000::Team::STRING::40.
        String store = service.fieldToStore(new Field("customfield_10000", "Team", FieldType.STRING, 40));
        assertEquals("C1::customfield_10000::Team::STRING::40", store);
        Field field = service.fieldFromStore(store);
        assertEquals("customfield_10000", field.getId());
        assertEquals("Team", field.getName());
        assertEquals(FieldType.STRING, field.getType());
        assertEquals(40, field.getLength());
        assertTrue(field.isCustom());
    }

    @Test
    void standardFieldRoundTripsToItsConstant() {
        assertEquals("S1::summary", service.fieldToStore(Field.SUMMARY));
        // assertSame checks that reading yields the same constant, not an equal copy.
        assertSame(Field.SUMMARY, service.fieldFromStore("S1::summary"));
    }

    @Test
    void unreadableEntriesThrow() {
        // Three distinct failures: an unknown standard id, a length that is not a number, and an
        // unknown prefix C2.
        assertThrows(IllegalArgumentException.class, () -> service.fieldFromStore("S1::nope"));
        assertThrows(IllegalArgumentException.class, () -> service.fieldFromStore("C1::customfield_10000::Team::STRING::long"));
        assertThrows(IllegalArgumentException.class, () -> service.fieldFromStore("C2::customfield_10000"));
    }
}
