/*
 * Starts a licensed host, creates an issue table and a link table, and activates a rule writing to
 * them for the rest of the class. Tests then create, update and delete issues and links through
 * the host's REST calls and poll both H2 databases until the expected rows appear or ten seconds
 * pass, since rows may land after a call returns. The tables are shared, so every check is keyed
 * by the fresh id of the issue or link that test made.
 */
package com.braronor.jira.dw.issuelogger;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.braronor.jira.dw.HostTestSupport;

import java.net.http.HttpResponse;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Issue and issue-link changes made through the host's issue calls, read back from the warehouse
 * tables of an active rule for project 10000 and issue type 1 on both databases.
 */
class IssueLoggerTest extends HostTestSupport {
    /**
     * Both JDBC URLs a rule's rows must reach; the unlicensed test reads these as well.
     */
    static final String[] DATABASES = {"jdbc:h2:./target/warehouse-a", "jdbc:h2:./target/warehouse-b"};
    static String table;
    static String linksTable;

    @BeforeAll
    static void startHost() throws Exception {
        host = start("logger", license(null));
        table = newTableName();
        linksTable = newTableName();
        createTables(table, linksTable);
        // The rule is activated in the same call; asserting succeed here stops later tests from
        // merely waiting out their timeouts against an inactive rule.
        assertTrue(admin("POST", "/rest/dw/1.0/datawarehouserules?activate=true", rule("Logger", table, linksTable)).get("succeed").asBoolean());
    }

    static long createIssue(long projectId, String issueTypeId, String summary) throws Exception {
        // Copied into a HashMap because a Map.of result cannot take the put; every issue carries
        // customfield_10000 = "Red", the third column issueRow expects.
        Map<String, Object> issue = new HashMap<>(Map.of("projectId", projectId, "issueTypeId", issueTypeId, "summary", summary));
        issue.put("customfield_10000", "Red");
        HttpResponse<String> response = call("POST", "/rest/api/2/issue", "user", issue);
        // The body is the failure message, and the new id is read from it.
        assertEquals(201, response.statusCode(), response.body());
        return JSON.readTree(response.body()).get("id").asLong();
    }

    static long createLink(long sourceId, long destinationId) throws Exception {
        // Link type 7 is fixed; expected rows hold it as 7L because List equality tells Integer
        // from Long.
        HttpResponse<String> response = call("POST", "/rest/api/2/issueLink", "user", Map.of("sourceId", sourceId, "destinationId", destinationId, "linkTypeId", 7));
        assertEquals(201, response.statusCode(), response.body());
        return JSON.readTree(response.body()).get("id").asLong();
    }

    /** The rows of the table in one database whose key column has the value, as column lists. */
    static List<List<Object>> rows(String database, String table, String keyColumn, long value) throws Exception {
        // Table and column names are joined into the SQL because they cannot be bound; only the
        // key value is a parameter.
        try (Connection connection = DriverManager.getConnection(database, "sa", "");
             PreparedStatement select = connection.prepareStatement("SELECT * FROM " + table + " WHERE " + keyColumn + " = ?")) {
            select.setLong(1, value);
            List<List<Object>> rows = new ArrayList<>();
            try (ResultSet resultSet = select.executeQuery()) {
                while (resultSet.next()) {
                    List<Object> row = new ArrayList<>();
                    // JDBC columns start at 1; each row keeps getObject values in column order, so
                    // comparisons depend on both order and Java types.
                    for (int column = 1; column <= resultSet.getMetaData().getColumnCount(); column++) {
                        row.add(resultSet.getObject(column));
                    }
                    rows.add(row);
                }
            }
            return rows;
        }
    }

    /** Waits, at most ten seconds, until both databases hold the rows. */
    static void awaitRows(String table, String keyColumn, long value, List<List<Object>> expected) throws Exception {
        // Each database gets its own ten-second deadline, so a failing check can take about twenty
        // seconds.
        for (String database : DATABASES) {
            long end = System.currentTimeMillis() + 10_000;
            // Any exception while reading counts as not written yet, so the loop keeps polling.
            BooleanSupplier written = () -> {
                try {
                    return rows(database, table, keyColumn, value).equals(expected);
                } catch (Exception exception) {
                    return false;
                }
            };
            while (!written.getAsBoolean() && System.currentTimeMillis() < end) {
                Thread.sleep(50);
            }
            // A final read after the loop reports the actual rows and the database URL on a
            // timeout, and lets a read exception fail the test.
            assertEquals(expected, rows(database, table, keyColumn, value), database);
        }
    }

    static List<List<Object>> issueRow(long id, String summary) {
        return List.of(List.of(id, summary, "Red"));
    }

    @Test
    void createdIssueIsSaved() throws Exception {
        long id = createIssue(10000, "1", "Created");
        awaitRows(table, "ISSUEID", id, issueRow(id, "Created"));
    }

    @Test
    void updatedIssueIsSavedAgain() throws Exception {
        long id = createIssue(10000, "1", "Before");
        // Waiting for the first version before updating ensures the second wait sees the update
        // rather than the creation.
        awaitRows(table, "ISSUEID", id, issueRow(id, "Before"));
        assertEquals(204, call("PUT", "/rest/api/2/issue/" + id, "user", Map.of("summary", "After")).statusCode());
        awaitRows(table, "ISSUEID", id, issueRow(id, "After"));
    }

    @Test
    void deletedIssueIsRemovedWithItsLinks() throws Exception {
        long id = createIssue(10000, "1", "Deleted");
        long otherId = createIssue(10000, "1", "Other");
        long linkId = createLink(id, otherId);
        // The link row must exist before the delete, otherwise the empty-list waits below would
        // pass at once without proving a removal.
        awaitRows(linksTable, "LINKID", linkId, List.of(List.of(linkId, id, otherId, 7L)));
        assertEquals(204, call("DELETE", "/rest/api/2/issue/" + id, "user", null).statusCode());
        awaitRows(table, "ISSUEID", id, List.of());
        awaitRows(linksTable, "LINKID", linkId, List.of());
    }

    @Test
    void createdLinkIsSaved() throws Exception {
        long sourceId = createIssue(10000, "1", "Source");
        // The destination lies outside project 10000 and type 1, yet the link row is still
        // expected.
        long destinationId = createIssue(10001, "3", "Destination");
        long linkId = createLink(sourceId, destinationId);
        awaitRows(linksTable, "LINKID", linkId, List.of(List.of(linkId, sourceId, destinationId, 7L)));
    }

    @Test
    void deletedLinkIsRemoved() throws Exception {
        long sourceId = createIssue(10000, "1", "Source");
        long destinationId = createIssue(10000, "2", "Destination");
        long linkId = createLink(sourceId, destinationId);
        awaitRows(linksTable, "LINKID", linkId, List.of(List.of(linkId, sourceId, destinationId, 7L)));
        assertEquals(204, call("DELETE", "/rest/api/2/issueLink/" + linkId, "user", null).statusCode());
        awaitRows(linksTable, "LINKID", linkId, List.of());
    }

    @Test
    void unmatchedIssuesWriteNothing() throws Exception {
        // The two unmatched issues are created before the matched one; waiting for its row first
        // gives them a chance to be handled before their empty checks, which would otherwise pass
        // immediately.
        long otherType = createIssue(10000, "2", "Task");
        long otherProject = createIssue(10001, "1", "Elsewhere");
        long matched = createIssue(10000, "1", "Matched");
        awaitRows(table, "ISSUEID", matched, issueRow(matched, "Matched"));
        awaitRows(table, "ISSUEID", otherType, List.of());
        awaitRows(table, "ISSUEID", otherProject, List.of());
    }
}
