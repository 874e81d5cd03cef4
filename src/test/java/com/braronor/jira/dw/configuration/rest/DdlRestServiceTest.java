/*
 * Tests the database list and the DDL resource that checks, creates and alters warehouse tables,
 * plus activation of a rule, on a licensed host. check compares the requested key and field
 * columns with the live table. It sorts them into added, unchanged, changed with the current and
 * wanted length, and columns the request does not mention. Each test uses a fresh table name, and
 * one builds its table directly in warehouse B through JDBC to produce every outcome at once.
 */
package com.braronor.jira.dw.configuration.rest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.braronor.jira.dw.HostTestSupport;
import com.fasterxml.jackson.databind.JsonNode;

import java.net.http.HttpResponse;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Warehouse databases, table DDL and rule activation, on a licensed host.
 */
class DdlRestServiceTest extends HostTestSupport {
    private static final String DDLS = "/rest/dw/1.0/ddls/tables/";

    @BeforeAll
    static void startHost() throws Exception {
        host = start("ddl", license(null));
    }

    /**
     * Accepts both field objects, read by id, and plain strings, so one helper serves every result
     * list.
     */
    private static List<String> ids(JsonNode fields) {
        List<String> ids = new ArrayList<>();
        fields.forEach(field -> ids.add(field.has("id") ? field.get("id").asText() : field.asText()));
        return ids;
    }

    @Test
    void databasesListTheConnections() throws Exception {
        // Both connections come from the host's data file; the first is Warehouse A on the H2
        // driver.
        JsonNode all = admin("GET", "/rest/dw/1.0/databases", null);
        assertEquals(2, all.size());
        assertEquals("Warehouse A", all.get(0).get("name").asText());
        assertEquals("org.h2.Driver", all.get(0).get("driver").asText());
        JsonNode second = admin("GET", "/rest/dw/1.0/databases/list?ids=2", null);
        assertEquals(1, second.size());
        assertEquals(2, second.get(0).get("id").asInt());
        // A non-numeric id answers 500.
        assertEquals(500, call("GET", "/rest/dw/1.0/databases/list?ids=x", "admin", null).statusCode());
    }

    @Test
    void checkCreateAndAlterATable() throws Exception {
        String table = newTableName();
        JsonNode missing = admin("POST", DDLS + "check", table(1, table, List.of(ISSUE_ID), List.of(SUMMARY)));
        assertFalse(missing.get("tableExists").asBoolean());
        // A missing table lists every column as added, keys first: issueid, then summary.
        assertEquals(List.of("issueid", "summary"), ids(missing.get("added")));

        assertTrue(admin("POST", DDLS + "create", table(1, table, List.of(ISSUE_ID), List.of(SUMMARY))).asBoolean());
        JsonNode created = admin("POST", DDLS + "check", table(1, table, List.of(ISSUE_ID), List.of(SUMMARY)));
        // After create, the same request finds every column unchanged.
        assertEquals(List.of("issueid", "summary"), ids(created.get("unchanged")));
        assertTrue(created.get("added").isEmpty());

        // An alter body has alterTableConfiguration and no keys.
        Map<String, Object> alter = Map.of("databaseConnection", Map.of("id", 1),
                "alterTableConfiguration", Map.of("table", table, "fields", List.of(SUMMARY, TEAM)));
        assertTrue(admin("POST", DDLS + "alter", alter).asBoolean());
        JsonNode altered = admin("POST", DDLS + "check", table(1, table, List.of(ISSUE_ID), List.of(SUMMARY, TEAM)));
        assertEquals(List.of("issueid", "summary", "customfield_10000"), ids(altered.get("unchanged")));

        // Connection 9 does not exist; the error body carries the message.
        HttpResponse<String> unknown = call("POST", DDLS + "check", "admin", table(9, table, List.of(ISSUE_ID), List.of(SUMMARY)));
        assertEquals(500, unknown.statusCode());
        assertEquals("No database connection with id 9", JSON.readTree(unknown.body()).get("message").asText());
    }

    @Test
    void checkReportsEachOutcome() throws Exception {
        String table = newTableName();
        // Opens warehouse B's file database directly, the database that connection 2 reaches in
        // the check below.
        try (Connection connection = DriverManager.getConnection("jdbc:h2:./target/warehouse-b", "sa", "")) {
            // Unquoted names are stored in upper case by H2, hence OLD in capitals below. SUMMARY
            // is made 100 long so it differs from the requested 255.
            connection.createStatement().execute("CREATE TABLE " + table + " (ISSUEID BIGINT PRIMARY KEY, SUMMARY VARCHAR(100), OLD VARCHAR(10))");
        }
        JsonNode check = admin("POST", DDLS + "check", table(2, table, List.of(ISSUE_ID), List.of(SUMMARY, TEAM)));
        assertTrue(check.get("tableExists").asBoolean());
        assertEquals(List.of("issueid"), ids(check.get("unchanged")));
        assertEquals(List.of("customfield_10000"), ids(check.get("added")));
        // SUMMARY is reported as changed from length 100 to the requested 255. TEAM is missing and
        // so added, while OLD is not requested and is listed under ununsed.
        assertEquals("100", check.get("changed").get("summary").get("currentLength").asText());
        assertEquals("255", check.get("changed").get("summary").get("length").asText());
        assertEquals(List.of("OLD"), ids(check.get("ununsed")));
    }

    @Test
    void activationNeedsSuitableTables() throws Exception {
        String table = newTableName();
        String linksTable = newTableName();
        Map<String, Object> rule = rule("Activation", table, linksTable);
        // Neither table exists yet, so activation is refused with TABLE_CHECK.
        JsonNode refused = admin("POST", "/rest/dw/1.0/datawarehouserules?activate=true", rule);
        assertFalse(refused.get("succeed").asBoolean());
        assertEquals("TABLE_CHECK", refused.get("messageKey").asText());
        // Four results, one for each of the two tables on each of the two databases.
        assertEquals(4, refused.get("checkTableResults").size());
        // The refused rule is not stored, so its id stays null.
        assertTrue(refused.get("dataWarehouseRule").get("id").isNull());

        createTables(table, linksTable);
        // The same rule map is sent again after the tables exist, and now saves as active.
        JsonNode saved = admin("POST", "/rest/dw/1.0/datawarehouserules?activate=true", rule);
        assertTrue(saved.get("succeed").asBoolean());
        assertTrue(saved.get("dataWarehouseRule").get("active").asBoolean());
    }
}
