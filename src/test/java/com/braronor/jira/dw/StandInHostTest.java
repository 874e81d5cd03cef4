/*
 * Runs the host with a licence manager that finds no licence and checks how each entry point
 * reacts. It captures what startup prints to check the reported component state. It then checks
 * that the configuration page and action show the licence message, and that REST calls fail in
 * order: no login, then no admin rights, then no licence.
 */
package com.braronor.jira.dw;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.atlassian.upm.api.util.Option;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.http.HttpResponse;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The host as started by its main method: with the store's answer, no licence.
 */
class StandInHostTest extends HostTestSupport {
    /**
     * Exact text expected both on pages and as the message of the REST error body.
     */
    private static final String NO_LICENSE = "No license found for the Acme Data Warehouse plugin. Please get a license and try again.";
    private static String startOutput;

    @BeforeAll
    static void startHost() throws Exception {
        // System.out is swapped to catch startup output; finally restores it even if start throws.
        PrintStream out = System.out;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        System.setOut(new PrintStream(captured, true));
        try {
            // Option::none means no licence at all, unlike license(error), which returns a licence
            // carrying an error.
            host = start("unlicensed", Option::none);
        } finally {
            System.setOut(out);
        }
        startOutput = captured.toString();
    }

    @Test
    void startListsTheExportedComponent() {
        // Without a licence the component is reported with isActive=false.
        assertTrue(startOutput.contains("Exported service BraroNorDataWarehousePluginComponent:Jira isActive=false"), startOutput);
    }

    @Test
    void configurationPageShowsTheLicenseMessage() throws Exception {
        HttpResponse<String> page = call("GET", "/plugins/servlet/dw/configuration", "admin", null);
        assertEquals(200, page.statusCode());
        assertTrue(page.body().contains(NO_LICENSE), page.body());
    }

    @Test
    void actionRendersTheInputViewForGetOnly() throws Exception {
        // Both the plain action path and its !default command render the same view.
        for (String path : new String[] {"/secure/admin/BraroNorDwConfiguration.jspa", "/secure/admin/BraroNorDwConfiguration!default.jspa"}) {
            HttpResponse<String> view = call("GET", path, "admin", null);
            assertEquals(200, view.statusCode());
            assertTrue(view.body().contains(NO_LICENSE), view.body());
        }
        // The action answers POST with 405.
        assertEquals(405, call("POST", "/secure/admin/BraroNorDwConfiguration.jspa", "admin", null).statusCode());
    }

    @Test
    void restNeedsALoginAnAdministratorAndALicense() throws Exception {
        // No credentials give 401 and a non-admin user gives 403. Only an admin gets past these
        // checks, to the licence check's 500 with an ErrorDto message.
        assertEquals(401, call("GET", "/rest/dw/1.0/databases", null, null).statusCode());
        assertEquals(403, call("GET", "/rest/dw/1.0/databases", "user", null).statusCode());
        HttpResponse<String> admin = call("GET", "/rest/dw/1.0/databases", "admin", null);
        assertEquals(500, admin.statusCode());
        assertEquals(NO_LICENSE, JSON.readTree(admin.body()).get("message").asText());
    }
}
