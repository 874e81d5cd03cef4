/*
 * Checks the lookup REST calls on one host, started with a valid license and shared by every test:
 * project search by pattern and by id, issue types by project and by id, and fields by id and by
 * project and issue type. Each test reduces the returned JSON array to one property per item
 * through values, so most assertions also fix the order the server answers in.
 */
package com.braronor.jira.dw.configuration.rest;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.braronor.jira.dw.HostTestSupport;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Projects, issue types and fields, read from the stand-in Jira's data file on a licensed host.
 */
class JiraLookupRestServiceTest extends HostTestSupport {

    @BeforeAll
    static void startHost() throws Exception {
        host = start("lookups", license(null));
    }

    /**
     * Reads one property of each array element as text, in array order; numbers and booleans come
     * back as their text, such as "10000" or "false", and an element without the property makes
     * get return null and the call fail.
     */
    private static List<String> values(JsonNode items, String property) {
        List<String> values = new ArrayList<>();
        items.forEach(item -> values.add(item.get(property).asText()));
        return values;
    }

    @Test
    void projectsLikeAPatternIgnoringCase() throws Exception {
        // An empty pattern matches both projects, and "dev" matches "Development" although the
        // case differs.
        assertEquals(List.of("Development", "Operations"), values(admin("GET", "/rest/dw/1.0/projects/like?pattern=", null), "name"));
        JsonNode development = admin("GET", "/rest/dw/1.0/projects/like?pattern=dev", null);
        assertEquals(List.of("DEV"), values(development, "key"));
        assertEquals("software", development.get(0).get("projecttype").asText());
    }

    @Test
    void projectsById() throws Exception {
        assertEquals(List.of("10000", "10001"), values(admin("GET", "/rest/dw/1.0/projects/list?ids=10000,10001", null), "id"));
        // A non-numeric id is expected to give status 500; call is used here instead of admin so
        // the status code can be read.
        assertEquals(500, call("GET", "/rest/dw/1.0/projects/list?ids=abc", "admin", null).statusCode());
    }

    @Test
    void issueTypesOfProjectsAreListedOnce() throws Exception {
        JsonNode issueTypes = admin("GET", "/rest/dw/1.0/issuetypes/find/byProject?projectIds=10000,10001", null);
        // Both projects are asked for at once, yet three distinct ids are expected; they are
        // compared as sets because this list's order is not asserted.
        assertEquals(3, issueTypes.size());
        assertEquals(new TreeSet<>(List.of("1", "2", "3")), new TreeSet<>(values(issueTypes, "id")));
    }

    @Test
    void issueTypesById() throws Exception {
        assertEquals(List.of("Bug", "Story"), values(admin("GET", "/rest/dw/1.0/issuetypes/list?ids=1,3", null), "name"));
    }

    @Test
    void fieldsByIdSkipUnknownIds() throws Exception {
        JsonNode fields = admin("GET", "/rest/dw/1.0/fields/list?ids=summary,customfield_10000,nope", null);
        // The unknown id "nope" is left out without an error, and the custom flag is read as text.
        assertEquals(List.of("summary", "customfield_10000"), values(fields, "id"));
        assertEquals(List.of("false", "true"), values(fields, "custom"));
    }

    @Test
    void fieldsOfTheScreensStandardFirstWithTheDefaultScreensAsFallback() throws Exception {
        // Both lists are in name order; type 1 is expected to bring Team and type 2 Severity, so
        // the two issue types resolve to different screens.
        List<String> bug = values(admin("GET", "/rest/dw/1.0/fields/find/byProjectAndType?projectIds=10000&issueTypeIds=1", null), "name");
        assertEquals(List.of("IssueType", "Key", "Project", "Summary", "Team"), bug);
        List<String> task = values(admin("GET", "/rest/dw/1.0/fields/find/byProjectAndType?projectIds=10000&issueTypeIds=2", null), "name");
        assertEquals(List.of("IssueType", "Key", "Project", "Summary", "Severity"), task);
    }
}
