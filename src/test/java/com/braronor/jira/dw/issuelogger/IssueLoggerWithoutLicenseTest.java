/*
 * Checks that without a license the issue logger writes no row and logs the no-license message. A
 * licensed host first creates the table and activates a rule, then is closed and started again
 * under the same name with no license before an issue is created.
 */
package com.braronor.jira.dw.issuelogger;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.atlassian.upm.api.util.Option;
import com.braronor.jira.dw.HostTestSupport;

import java.io.StringWriter;
import java.util.List;

import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.junit.jupiter.api.Test;

class IssueLoggerWithoutLicenseTest extends HostTestSupport {

    @Test
    void withoutLicenseNothingIsWrittenAndTheMessageIsLogged() throws Exception {
        String table = newTableName();
        host = start("logger-unlicensed", license(null));
        createTables(table, null);
        assertTrue(admin("POST", "/rest/dw/1.0/datawarehouserules?activate=true", rule("Unlicensed", table, null)).get("succeed").asBoolean());
        host.close();

        host = start("logger-unlicensed", Option::none);
        StringWriter log = new StringWriter();
        // Attached after the restart and before the issue is created, so the logger's message is
        // captured.
        Logger.getLogger(IssueLogger.class).addAppender(new WriterAppender(new SimpleLayout(), log));
        long id = IssueLoggerTest.createIssue(10000, "1", "Unlicensed");
        // Only the message's opening is matched, with the whole log as the failure text.
        assertTrue(log.toString().contains("No license found for the Acme Data Warehouse plugin."), log.toString());
        // No row is expected, so a fixed pause replaces polling, which cannot tell absence from
        // delay.
        Thread.sleep(500);
        for (String database : IssueLoggerTest.DATABASES) {
            assertEquals(List.of(), IssueLoggerTest.rows(database, table, "ISSUEID", id));
        }
    }
}
