/*
 * Drives the rule REST resource on a licensed host with its own store. It covers create, get,
 * update, deactivate and delete, and the validation errors. Update stores a new rule and marks the
 * old one with its replacement. listed scans the GET list to show which rules remain visible.
 * Rules saved without activation need no tables. Activation needs tables on both databases, so
 * that test creates them under a fresh name first.
 */
package com.braronor.jira.dw.configuration.rest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.braronor.jira.dw.HostTestSupport;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class DataWarehouseRuleRestServiceTest extends HostTestSupport {
    private static final String RULES = "/rest/dw/1.0/datawarehouserules";

    @BeforeAll
    static void startHost() throws Exception {
        // A null error gives a valid licence, so calls reach the rule service.
        host = start("rules", license(null));
    }

    /**
     * Scans the full GET list, since replaced and deleted rules must disappear from it.
     */
    private static boolean listed(int id) throws Exception {
        for (JsonNode rule : admin("GET", RULES, null)) {
            if (rule.get("id").asInt() == id) {
                return true;
            }
        }
        return false;
    }

    @Test
    void createStoresAnInactiveRule() throws Exception {
        // Without activate the rule is stored inactive and its table is not checked, so DW_CREATE
        // need not exist.
        JsonNode result = admin("POST", RULES, rule("Create", "DW_CREATE", null));
        assertTrue(result.get("succeed").asBoolean());
        assertFalse(result.get("dataWarehouseRule").get("active").asBoolean());
        assertTrue(listed(result.get("dataWarehouseRule").get("id").asInt()));
    }

    @Test
    void getReturnsTheRuleWithItsFieldsAsStored() throws Exception {
        int id = admin("POST", RULES, rule("Get", "DW_GET", null)).get("dataWarehouseRule").get("id").asInt();
        JsonNode rule = admin("GET", RULES + "/" + id, null);
        assertEquals("Get", rule.get("ruleName").asText());
        JsonNode fields = rule.get("fields");
        assertEquals("summary", fields.get(0).get("id").asText());
        assertFalse(fields.get(0).get("custom").asBoolean());
        assertEquals("customfield_10000", fields.get(1).get("id").asText());
        assertEquals("Team", fields.get(1).get("name").asText());
        assertEquals(40, fields.get(1).get("length").asInt());
        // A custom field comes back with its stored name and length 40.
        assertTrue(fields.get(1).get("custom").asBoolean());
    }

    @Test
    void updateReplacesTheRuleWithANewOne() throws Exception {
        Map<String, Object> rule = rule("Before", "DW_UPDATE", null);
        int oldId = admin("POST", RULES, rule).get("dataWarehouseRule").get("id").asInt();
        // Sending the stored id marks the request as an edit of that rule.
        rule.put("id", oldId);
        rule.put("ruleName", "After");
        JsonNode updated = admin("PUT", RULES, rule).get("dataWarehouseRule");
        int newId = updated.get("id").asInt();
        assertNotEquals(oldId, newId);
        assertEquals("After", updated.get("ruleName").asText());
        // The old rule stays fetchable by id, pointing at the new one through replacement.
        assertEquals(newId, admin("GET", RULES + "/" + oldId, null).get("replacement").asInt());
        assertFalse(listed(oldId));
        assertTrue(listed(newId));
    }

    @Test
    void deactivateTurnsAnActiveRuleOff() throws Exception {
        // A fresh table name avoids tables left by earlier runs, since activation checks the
        // tables on both databases.
        String table = newTableName();
        createTables(table, null);
        // Tables exist on both connections, so activation passes the table check.
        JsonNode active = admin("POST", RULES + "?activate=true", rule("Deactivate", table, null)).get("dataWarehouseRule");
        assertTrue(active.get("active").asBoolean());
        // Deactivate takes the whole rule JSON and answers with the rule itself, not a save
        // result.
        assertFalse(admin("PUT", RULES + "/deactivate", active).get("active").asBoolean());
    }

    @Test
    void deleteRemovesTheRule() throws Exception {
        int id = admin("POST", RULES, rule("Delete", "DW_DELETE", null)).get("dataWarehouseRule").get("id").asInt();
        // Delete answers a bare true.
        assertTrue(admin("DELETE", RULES + "/" + id, null).asBoolean());
        assertFalse(listed(id));
    }

    @Test
    void invalidRulesAreRefusedWithTheirMessageKeyAndNotStored() throws Exception {
        // Count before the attempts, to prove below that none was stored.
        int stored = admin("GET", RULES, null).size();
        // A name of one space counts as missing: RULE_REQUIRED.
        Map<String, Object> blankName = rule(" ", "DW_INVALID", null);
        Map<String, Object> noTable = rule("Invalid", null, null);
        Map<String, Object> noDatabase = rule("Invalid", "DW_INVALID", null);
        noDatabase.put("databases", java.util.List.of());
        Map<String, Object> noField = rule("Invalid", "DW_INVALID", null);
        noField.put("fields", java.util.List.of());
        Map<String, Object> noLinksTable = rule("Invalid", "DW_INVALID", null);
        noLinksTable.put("issueLinksActivated", true);
        // Map.of iterates in no set order, which is fine since each case stands alone.
        Map<String, Map<String, Object>> rulesByKey = Map.of("RULE_REQUIRED", blankName, "TABLE_NAME_REQUIRED", noTable,
                "DATABASE_CONNECTION_REQUIRED", noDatabase, "FIELD_REQUIRED", noField, "TABLE_NAME_ISSUE_LINKS_REQUIRED", noLinksTable);
        for (Map.Entry<String, Map<String, Object>> entry : rulesByKey.entrySet()) {
            // Each answer carries its validation key rather than TABLE_CHECK, though DW_INVALID
            // does not exist. This shows validation runs before the table check.
            JsonNode result = admin("POST", RULES + "?activate=true", entry.getValue());
            assertFalse(result.get("succeed").asBoolean(), entry.getKey());
            assertTrue(result.get("error").asBoolean(), entry.getKey());
            assertEquals(entry.getKey(), result.get("messageKey").asText());
        }
        assertEquals(stored, admin("GET", RULES, null).size());
    }
}
