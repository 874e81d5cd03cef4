/*
 * Gives each integration test class one JiraHost with its own in-memory store and a chosen licence
 * manager, plus helpers to call it over HTTP with JSON. A subclass's @BeforeAll assigns host
 * through start, and every call builds on host.getBaseUrl(). The inherited @AfterAll closes the
 * host, so it must be set before any helper runs. The rule, table and field maps follow the JSON
 * shapes the REST resources read. createTables prepares the warehouse tables a rule needs before
 * it can be activated.
 */
package com.braronor.jira.dw;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.atlassian.upm.api.license.PluginLicenseManager;
import com.atlassian.upm.api.license.entity.LicenseError;
import com.atlassian.upm.api.license.entity.LicenseType;
import com.atlassian.upm.api.license.entity.PluginLicense;
import com.atlassian.upm.api.util.Option;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpRequest.BodyPublishers;
import java.net.http.HttpResponse;
import java.net.http.HttpResponse.BodyHandlers;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;

import standin.jira.JiraHost;

/**
 * Starts the stand-in Jira host for a test class and calls it over HTTP. Users log in with their
 * name as password, as in the default data file.
 */
public abstract class HostTestSupport {
    /**
     * Shared Jackson mapper for request bodies and answers.
     */
    protected static final ObjectMapper JSON = new ObjectMapper();
    private static final HttpClient HTTP = HttpClient.newHttpClient();

    /**
     * Key column in FieldDTO JSON shape: NUMBER, no length.
     */
    protected static final Map<String, Object> ISSUE_ID = Map.of("id", "issueid", "name", "IssueId", "type", "NUMBER", "key", true);
    /**
     * Length 255 is the size the check test expects summary to be widened to.
     */
    protected static final Map<String, Object> SUMMARY = Map.of("id", "summary", "name", "Summary", "type", "STRING", "length", 255);
    /**
     * A custom field, so stored and returned with its id, name, type and length.
     */
    protected static final Map<String, Object> TEAM = Map.of("id", "customfield_10000", "name", "Team", "type", "STRING", "length", 40, "custom", true);
    /**
     * Key and columns of an issue links table: one key plus source, destination and link type ids.
     */
    protected static final List<Map<String, Object>> LINK_KEYS = List.of(Map.of("id", "linkid", "name", "LinkId", "type", "NUMBER", "key", true));
    protected static final List<Map<String, Object>> LINK_FIELDS = List.of(Map.of("id", "sourceid", "name", "SourceId", "type", "NUMBER"),
            Map.of("id", "destinationid", "name", "DestinationId", "type", "NUMBER"), Map.of("id", "linktypeid", "name", "LinkTypeId", "type", "NUMBER"));

    protected static JiraHost host;

    /** Licences are built here, in the test sources only. */
    public static PluginLicenseManager license(LicenseError error) {
        // getError yields none for a null error, else that error, so license(null) gives a valid
        // licence.
        PluginLicense license = new PluginLicense() {
            @Override
            public Option<LicenseError> getError() {
                return error == null ? Option.none() : Option.some(error);
            }

            @Override
            public String getPluginName() {
                return "Acme Data Warehouse";
            }

            @Override
            public LicenseType getLicenseType() {
                return LicenseType.COMMERCIAL;
            }
        };
        // The manager is a lambda that returns this one licence on every call.
        return () -> Option.some(license);
    }

    protected static JiraHost start(String activeObjectsDatabase, PluginLicenseManager pluginLicenseManager) throws Exception {
        // Port 0 lets the system pick a free port, which is why call reads the address from
        // host.getBaseUrl().
        System.setProperty("jira.port", "0");
        // A named in-memory H2 database per test class keeps each class's rules apart.
        // DB_CLOSE_DELAY=-1 keeps its contents while the JVM runs, even with no connection open.
        System.setProperty("jira.ao.url", "jdbc:h2:mem:" + activeObjectsDatabase + ";DB_CLOSE_DELAY=-1");
        return JiraHost.start(Path.of(JiraHost.DEFAULT_DATA_FILE), pluginLicenseManager);
    }

    @AfterAll
    static void stopHost() {
        host.close();
    }

    /**
     * A null body sends no content. A null user sends no Authorization header, which lets tests
     * see 401.
     */
    protected static HttpResponse<String> call(String method, String path, String user, Object body) throws Exception {
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(host.getBaseUrl() + path))
                .header("Accept", "application/json").header("Content-Type", "application/json")
                .method(method, body == null ? BodyPublishers.noBody() : BodyPublishers.ofString(JSON.writeValueAsString(body)));
        if (user != null) {
            // Password equals user name, so "admin" is sent as the Base64 of "admin:admin".
            request.header("Authorization", "Basic " + Base64.getEncoder().encodeToString((user + ":" + user).getBytes(StandardCharsets.UTF_8)));
        }
        return HTTP.send(request.build(), BodyHandlers.ofString());
    }

    /** A table name that no earlier run used. */
    protected static String newTableName() {
        // Base 36 keeps the name short; e.g. a nanoTime of 1295 gives DW_ZZ.
        return "DW_" + Long.toString(System.nanoTime(), 36).toUpperCase();
    }

    /** A rule for project 10000 and issue type 1 on both warehouse databases. */
    protected static Map<String, Object> rule(String name, String table, String linksTable) {
        // A mutable HashMap, because tests later put id, ruleName or other values. Map.of would
        // also reject the null table names used for invalid rules.
        Map<String, Object> rule = new HashMap<>();
        rule.put("ruleName", name);
        rule.put("projects", List.of(10000));
        rule.put("issueTypes", List.of("1"));
        rule.put("fields", List.of(SUMMARY, TEAM));
        rule.put("databases", List.of(1, 2));
        rule.put("tableName", table);
        // Links are on exactly when a links table is given; tests override this to trigger the
        // missing-table error.
        rule.put("issueLinksActivated", linksTable != null);
        rule.put("tableNameIssueLinks", linksTable);
        return rule;
    }

    /**
     * Body shape of the DDL check and create calls. Map.of throws on null, so keys and fields must
     * be non-null lists.
     */
    protected static Map<String, Object> table(int connectionId, String table, List<?> keys, List<?> fields) {
        return Map.of("databaseConnection", Map.of("id", connectionId),
                "createTableConfiguration", Map.of("table", table, "keys", keys, "fields", fields));
    }

    /** Creates a rule's issue table (and links table) on both databases. */
    protected static void createTables(String table, String linksTable) throws Exception {
        // Connection ids 1 and 2 match the databases that rule() puts in every rule.
        for (int connectionId : new int[] {1, 2}) {
            admin("POST", "/rest/dw/1.0/ddls/tables/create", table(connectionId, table, List.of(ISSUE_ID), List.of(SUMMARY, TEAM)));
            if (linksTable != null) {
                admin("POST", "/rest/dw/1.0/ddls/tables/create", table(connectionId, linksTable, LINK_KEYS, LINK_FIELDS));
            }
        }
    }

    /** Calls the host as admin and reads the JSON of an OK answer. */
    protected static JsonNode admin(String method, String path, Object body) throws Exception {
        HttpResponse<String> response = call(method, path, "admin", body);
        // Passing the body as the message shows the server's error text when the status is not
        // 200.
        assertEquals(200, response.statusCode(), response.body());
        // readTree also accepts a bare true, which is how the create, alter and delete calls
        // answer.
        return JSON.readTree(response.body());
    }
}
