/*
 * Exercises the audit log, logging, conversion, scheduling and reporting REST endpoints over HTTP
 * through the static helpers call, callAs and get, checking status codes and exact or partial
 * response bodies. The audit assertions depend on five entries, ids 1 to 5, from the users admin
 * and ann, being present when the tests run. Several tests change shared server state, such as log
 * levels, the conversion configuration, accounts and imported dataflows. Later reads in a test
 * depend on the writes made before them. Scheduling and reporting tests first import and expose a
 * job dataflow with importAndExposeJob.
 */
package com.pb.spectrum.platform.server.config.rest;

import static com.pb.spectrum.platform.server.config.rest.TestServer.call;
import static com.pb.spectrum.platform.server.config.rest.TestServer.callAs;
import static com.pb.spectrum.platform.server.config.rest.TestServer.get;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipInputStream;

import org.junit.jupiter.api.Test;

class AuditScheduleReportingLoggingConversionTest {
    private static final String JSON = "application/json";
    private static final String TEXT = "text/plain";
    /**
     * Base path shared by all audit requests; each test appends its own sub-path and query.
     */
    private static final String AUDIT = "/manager/auditlog";

    @Test
    void auditEntriesAreCountedFilteredAndSearched() throws Exception {
        // The total is 5 and ann owns 2 entries, so admin owns the other 3; without a user name
        // the count endpoint gives 2, which matches the two distinct users listed further down.
        assertEquals("5", get(AUDIT + "/entries/count").body());
        assertEquals("2", get(AUDIT + "/entries/count/user/ann").body());
        assertEquals("2", get(AUDIT + "/entries/count/user").body());
        // An exact filter on type and a wildcard filter on entity combine, and only one Dataflow
        // entry survives; the entities seen in the CSV report are CustomerMerge and Customers, so
        // the wildcard must match CustomerMerge.
        assertEquals("1", get(AUDIT + "/entries/count?filterBy=type:Dataflow&filterByWild=entity:*merge").body());
        // The time window is given once as an ISO instant and once as epoch milliseconds, so both
        // forms have to be accepted in the same request.
        assertEquals("2", get(AUDIT + "/entries/count?startTime=2026-03-02T09:00:00Z&endTime=1772582400000").body());
    }

    @Test
    void auditEntriesAreListedOrderedAndPaged() throws Exception {
        // ids concatenates the matched ids, so "25" means entry 2 followed by entry 5.
        assertEquals("25", ids("/entries/get/user/2/1"));
        // JSON timestamps keep milliseconds (".000Z"), while the CSV report below prints the same
        // instant without them.
        assertTrue(get(AUDIT + "/entries/all/id/4").body().startsWith("[{\"id\":\"4\",\"timestamp\":\"2026-03-04T14:30:00.000Z\","));
        // Account entries in descending order give ids 5 then 1.
        assertEquals("51", ids("/entries/all?filterBy=type:Account&ascending=false"));
        assertEquals("1", ids("/entries/all/action/Create?filterByAdditional=roles:user"));
        // Page 1 with length 2 returns ids 3 and 4, so pages count from zero: page 0 holds 1 and
        // 2.
        assertEquals("34", ids("/entries/page?page=1&pageLength=2"));
        // admin owns entries 1, 2 and 5; zero-based page 1 of length 2 skips the first two and
        // leaves only 5.
        assertEquals("5", ids("/entries/page/user/admin?page=1&pageLength=2"));
        // An unknown orderBy field is not rejected as a client error but ends as a 500.
        assertEquals(500, get(AUDIT + "/entries/all?orderBy=nope").statusCode());
    }

    /**
     * Collects every "id" string value in the response body, in order and without separators; this
     * is only readable because all ids here are single characters.
     */
    private static String ids(String path) throws Exception {
        Matcher id = Pattern.compile("\"id\":\"(\\w+)\"").matcher(get(AUDIT + path).body());
        StringBuilder ids = new StringBuilder();
        while (id.find()) {
            ids.append(id.group(1));
        }
        return ids.toString();
    }

    @Test
    void auditGivesDistinctValuesWithCounts() throws Exception {
        // Distinct values of a field come back as a sorted JSON array.
        assertEquals("[\"admin\",\"ann\"]", get(AUDIT + "/entries/all/user").body());
        assertEquals("{\"Account\":2,\"Dataflow\":2,\"Role\":1}", get(AUDIT + "/entries/allwithcount/type").body());
        // Without a field name, every field gets its own value-to-count map, computed over only
        // the entries that pass both filterBy conditions (user ann and action Update, which leaves
        // entry 3).
        assertEquals("{\"user\":{\"ann\":1},\"type\":{\"Dataflow\":1},\"entity\":{\"Customers\":1},\"action\":{\"Update\":1}}",
                get(AUDIT + "/entries/allwithcount?filterBy=user:ann&filterBy=action:Update").body());
    }

    @Test
    void auditReportsAreCsvOrZippedCsv() throws Exception {
        HttpResponse<String> csv = get(AUDIT + "/report?filterBy=user:ann&ascending=false");
        // The file name is "audit" followed by fourteen digits, a timestamp-shaped stamp, so only
        // its form is checked.
        assertTrue(csv.headers().firstValue("ReportFile-Name").get().matches("audit\\d{14}\\.csv"));
        // Every field is quoted, lines end in CRLF, and the additional map is written in its
        // toString form, such as {version=2} or {} when empty.
        assertEquals("\"id\",\"timestamp\",\"user\",\"type\",\"entity\",\"action\",\"additional\"\r\n"
                + "\"4\",\"2026-03-04T14:30:00Z\",\"ann\",\"Dataflow\",\"CustomerMerge\",\"Delete\",\"{}\"\r\n"
                + "\"3\",\"2026-03-03T11:05:00Z\",\"ann\",\"Dataflow\",\"Customers\",\"Update\",\"{version=2}\"\r\n", csv.body());
        // A separate HttpClient is built here because the zip body must be read as bytes; the port
        // comes from the rest.port system property and the request carries its own basic
        // authentication header.
        HttpResponse<byte[]> zip = HttpClient.newHttpClient().send(HttpRequest.newBuilder(
                URI.create("http://localhost:" + System.getProperty("rest.port") + AUDIT + "/report/zip"))
                .header("Authorization", "Basic " + Base64.getEncoder().encodeToString("admin:admin".getBytes())).build(),
                HttpResponse.BodyHandlers.ofByteArray());
        String name = zip.headers().firstValue("ReportFile-Name").get();
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip.body()))) {
            // The single zip entry is named like the header's file name with .zip replaced by
            // .csv.
            assertEquals(name.replace(".zip", ".csv"), in.getNextEntry().getName());
            // Six lines: the header plus all five entries, since no filter was given; split drops
            // the trailing empty string after the last CRLF.
            assertEquals(6, new String(in.readAllBytes()).split("\r\n").length);
        }
        // An unsupported format value is answered with a 500, not a 400.
        assertEquals(500, get(AUDIT + "/report?format=xls").statusCode());
        // Reports asked for at once each hold their own entries.
        String admin = get(AUDIT + "/report?filterBy=user:admin&ascending=false").body();
        // Ten concurrent requests alternate between ann at even indexes and admin at odd ones;
        // each response must equal the report fetched alone for that user, which fails if
        // concurrent report runs mix their entries.
        ExecutorService pool = Executors.newFixedThreadPool(10);
        List<Future<HttpResponse<String>>> reports = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            String user = i % 2 == 0 ? "ann" : "admin";
            reports.add(pool.submit(() -> get(AUDIT + "/report?filterBy=user:" + user + "&ascending=false")));
        }
        for (int i = 0; i < 10; i++) {
            assertEquals(i % 2 == 0 ? csv.body() : admin, reports.get(i).get().body());
        }
        pool.shutdown();
    }

    @Test
    void auditNeedsReadPermission() throws Exception {
        // The account is created with an empty role list, so it holds no audit read permission.
        assertEquals(200, call("POST", "/manager/security/accounts", JSON,
                "{\"name\":\"auditless\",\"password\":\"auditless\",\"enabled\":true,\"roles\":[]}").statusCode());
        // callAs sends the request as the new account; authentication succeeds but authorization
        // fails, giving 403 rather than 401.
        assertEquals(403, callAs("auditless", "auditless", "GET", AUDIT + "/entries/count", null, null).statusCode());
    }

    @Test
    void systemLogLevelIsReadAndSet() throws Exception {
        // The level is sent as plain text in lower case and read back as DEBUG, so the name is
        // upper-cased before it is stored.
        assertEquals(200, call("PUT", "/manager/logging/system", TEXT, "debug").statusCode());
        // The System label maps to the com.g1.dcg logger.
        assertEquals("{\"name\":\"com.g1.dcg\",\"label\":\"System\",\"level\":\"DEBUG\"}", get("/manager/logging/system").body());
        // Setting the level through /logs/System changes the same logger that /logging/system
        // reads.
        assertEquals(200, call("PUT", "/manager/logging/logs/System", TEXT, "WARN").statusCode());
        assertTrue(get("/manager/logging/logs/System").body().contains("\"level\":\"WARN\""));
        // DEFAULT is refused with 400 just like an unknown name such as LOUD.
        assertEquals(400, call("PUT", "/manager/logging/system", TEXT, "DEFAULT").statusCode());
        assertEquals(400, call("PUT", "/manager/logging/system", TEXT, "LOUD").statusCode());
    }

    @Test
    void serviceLogLevelsAreListedAndSet() throws Exception {
        assertEquals(200, call("PUT", "/manager/logging/services/Sorter", TEXT, "info").statusCode());
        // The bulk update returns 200 even though the Nope label matches no service; unknown
        // labels in the list are skipped while the known ones are applied.
        assertEquals(200, call("PUT", "/manager/logging/services", JSON,
                "[{\"label\":\"ChangeCase\",\"level\":\"ERROR\"},{\"label\":\"Nope\",\"level\":\"ERROR\"},{\"label\":\"ReadFromFile\",\"level\":\"warn\"}]").statusCode());
        String services = get("/manager/logging/services").body();
        assertTrue(services.contains("{\"name\":\"com.g1.dcg.component.Sorter\",\"label\":\"Sorter\",\"level\":\"INFO\"}"));
        // The service list holds only service loggers, so the System logger is absent from it.
        assertTrue(services.contains("\"label\":\"ChangeCase\",\"level\":\"ERROR\"") && !services.contains("System"));
        assertTrue(services.contains("\"label\":\"ReadFromFile\",\"level\":\"WARN\""));
        // The full list of logs is the same body as the service list.
        assertEquals(services, get("/manager/logging/logs").body());
        assertEquals(400, call("PUT", "/manager/logging/services/Sorter", TEXT, "LOUD").statusCode());
        // A single update names its service in the path, so an unknown label gives 404 here
        // instead of being skipped.
        assertEquals(404, call("PUT", "/manager/logging/services/Nope", TEXT, "INFO").statusCode());
        assertEquals(400, call("PUT", "/manager/logging/services", JSON, "[{\"label\":\"Sorter\",\"level\":\"LOUD\"}]").statusCode());
        // A bulk entry with no level is refused with 400, just like one with an invalid level.
        assertEquals(400, call("PUT", "/manager/logging/services", JSON, "[{\"label\":\"Sorter\"}]").statusCode());
    }

    @Test
    void logLevelsAreReadAndSetByLabel() throws Exception {
        assertEquals(200, call("PUT", "/manager/logging/logs/WriteToFile", TEXT, "trace").statusCode());
        assertTrue(get("/manager/logging/logs/WriteToFile").body().contains("\"level\":\"TRACE\""));
        // Logs are looked up only by label; the full logger name is not found.
        assertEquals(404, get("/manager/logging/logs/com.g1.dcg.component.WriteToFile").statusCode());
        assertEquals(404, get("/manager/logging/logs/Nope").statusCode());
        assertEquals(404, call("PUT", "/manager/logging/logs/Nope", TEXT, "INFO").statusCode());
        // An empty level body is refused with 400.
        assertEquals(400, call("PUT", "/manager/logging/logs/WriteToFile", TEXT, "").statusCode());
    }

    @Test
    void conversionConfigurationIsReadAndReplaced() throws Exception {
        // Only some fields are sent; the whole configuration is replaced, so every field left out
        // reads back as null.
        assertEquals(200, call("PUT", "/manager/conversion/configuration", JSON, "{\"defaultAction\":\"fail\",\"defaultIntegerValue\":7,"
                + "\"defaultDateValue\":\"2020-02-29\",\"decimalsPattern\":\"0.0\",\"wholesPattern\":\"0\",\"datePattern\":\"dd.MM.yyyy\","
                + "\"locale\":\"de_DE\"}").statusCode());
        String configuration = get("/manager/conversion/configuration").body();
        assertTrue(configuration.contains("\"defaultAction\":\"fail\",\"defaultStringValue\":null,\"defaultIntegerValue\":7,"));
        assertTrue(configuration.contains("\"defaultDateValue\":\"2020-02-29\",\"defaultTimeValue\":null,\"decimalsPattern\":\"0.0\""));
        // The de_DE locale string is split into language, country and an empty variant.
        assertEquals("{\"language\":\"de\",\"country\":\"DE\",\"variant\":\"\"}", get("/manager/conversion/locale").body());
        // The date preview formats a fixed sample date, 25 December 2001, with the configured
        // dd.MM.yyyy pattern.
        assertEquals("25.12.2001", get("/manager/conversion/formatted/date").body());
        // Each locale descriptor carries an English display name next to its parts.
        assertTrue(get("/manager/conversion/locale/descriptors").body()
                .contains("{\"language\":\"de\",\"country\":\"DE\",\"variant\":\"\",\"displayName\":\"German (Germany)\"}"));
    }

    @Test
    void previewsFormatTheSampleValuesInTheGivenLocale() throws Exception {
        // Appended to preview requests to format in German; the variant parameter is present even
        // though it is empty.
        String german = "&language=de&country=DE&variant=";
        // %20 encodes spaces in the pattern; with the German locale the sample date gives German
        // day and month names.
        assertEquals("Dienstag, 25. Dezember 2001", get("/manager/conversion/formatted/date?pattern=EEEE,%20d.%20MMMM%20yyyy" + german).body());
        // The sample time has 35 minutes and 45 seconds.
        assertEquals("35:45", get("/manager/conversion/formatted/time?pattern=mm:ss").body());
        assertEquals("2001-12-25 35", get("/manager/conversion/formatted/datetime?pattern=yyyy-MM-dd%20mm").body());
        // %23 encodes '#'; with the German locale the sample whole number 123456789 is grouped
        // with dots, and each preview shows the positive and negative value separated by " ; ".
        assertEquals("123.456.789 ; -123.456.789", get("/manager/conversion/formatted/whole?pattern=%23,%23%230" + german).body());
        // With no locale parameters the decimal preview groups with commas and uses a dot for the
        // fraction.
        assertEquals("123,456,789.12 ; -123,456,789.12", get("/manager/conversion/formatted/decimal?pattern=%23,%23%230.00").body());
        HttpResponse<String> illegal = get("/manager/conversion/formatted/date?pattern=qq");
        assertEquals(400, illegal.statusCode());
        // An invalid pattern gives 400 with this exact message as the body.
        assertEquals("Illegal pattern specified.", illegal.body());
        // Language and country without a variant parameter are refused with 400, so all three
        // locale parameters have to be sent together.
        assertEquals(400, get("/manager/conversion/formatted/date?language=de&country=DE").statusCode());
    }

    /**
     * The start date carries a +01:00 offset; it is read back normalized to UTC, 02:00+01:00
     * becoming 01:00Z.
     */
    private static final String TASK = "{\"taskName\":\"NightlyOrders\",\"userName\":\"admin\",\"enabled\":true,\"runnableType\":\"JOB\","
            + "\"conditionType\":\"SCHEDULE\",\"schedule\":{\"startDate\":\"2027-01-05T02:00:00+01:00\",\"repeatInterval\":1,"
            + "\"repeatUnit\":\"DAYS\"},\"job\":{\"name\":\"ScheduledOrders\"}}";

    /**
     * Imports a Job dataflow whose one source stage, Read, reads /data/in.csv, with the caller's
     * extra XML placed inside the dataflow element, then exposes it; the tests below use this to
     * make a job available for scheduling and reporting.
     */
    private static void importAndExposeJob(String name, String extra) throws Exception {
        assertEquals(200, call("POST", "/manager/dataflows/false", "application/xml", "<dataflow name=\"" + name + "\" type=\"Job\">"
                + "<stage label=\"Read\" stageName=\"ReadFromFile\" role=\"SOURCE\"><options><entry><key>file</key>"
                + "<value>/data/in.csv</value></entry></options></stage>" + extra + "</dataflow>").statusCode());
        assertEquals(200, call("PUT", "/manager/dataflows/" + name + "/exposed", JSON, "true").statusCode());
    }

    @Test
    void scheduledTaskIsAddedReadUpdatedDisabledAndDeleted() throws Exception {
        importAndExposeJob("ScheduledOrders", "");
        // Creating a task answers 204 with no body; posting the same task again conflicts with
        // 409.
        assertEquals(204, call("POST", "/manager/schedule/tasks", JSON, TASK).statusCode());
        assertEquals(409, call("POST", "/manager/schedule/tasks", JSON, TASK).statusCode());
        // The generated id is taken from the task list by matching the id that comes just before
        // the NightlyOrders task name.
        String id = get("/manager/schedule/tasks").body().replaceAll(".*\"id\":\"([^\"]+)\",\"taskName\":\"NightlyOrders\".*", "$1");
        String task = get("/manager/schedule/tasks/" + id).body();
        assertTrue(task.contains("\"schedule\":{\"startDate\":\"2027-01-05T01:00:00Z\",\"repeatInterval\":1,\"repeatUnit\":\"DAYS\"}"));
        // The task read back gains a permissions array that the posted body did not have.
        assertTrue(task.contains("\"permissions\":[\"") && task.contains("\"job\":{\"name\":\"ScheduledOrders\"}"));
        // The update is built from the task as read, so it carries the generated id and only the
        // repeat interval changes from 1 to 2.
        String update = task.replace("\"repeatInterval\":1", "\"repeatInterval\":2");
        assertEquals(204, call("PUT", "/manager/schedule/tasks/" + id, JSON, update).statusCode());
        // The body's id differs from the path's id "other", giving 400.
        assertEquals(400, call("PUT", "/manager/schedule/tasks/other", JSON, update).statusCode());
        // Removing the schedule object from a SCHEDULE task makes it unacceptable, giving 406.
        assertEquals(406, call("PUT", "/manager/schedule/tasks/" + id, JSON, update.replaceAll("\"schedule\":\\{[^}]*},", "")).statusCode());
        assertEquals(204, call("PUT", "/manager/schedule/tasks/" + id + "/enabled", JSON, "false").statusCode());
        assertEquals(404, call("PUT", "/manager/schedule/tasks/nope/enabled", JSON, "false").statusCode());
        assertTrue(get("/manager/schedule/tasks/" + id).body().contains("\"enabled\":false,\"runnableType\":\"JOB\""));
        // Disabling the task kept the earlier interval change.
        assertTrue(get("/manager/schedule/tasks/" + id).body().contains("\"repeatInterval\":2"));
        assertEquals(204, call("DELETE", "/manager/schedule/tasks/" + id, null, null).statusCode());
        assertTrue(!get("/manager/schedule/tasks").body().contains(id));
        assertEquals(404, get("/manager/schedule/tasks/" + id).statusCode());
        // Creating a task without a schedule is refused with 406 just as an update without one is.
        assertEquals(406, call("POST", "/manager/schedule/tasks", JSON, TASK.replaceAll("\"schedule\":\\{[^}]*},", "")).statusCode());
    }

    @Test
    void rawTestTaskIsStoredWhenItsXmlIsWellFormed() throws Exception {
        // Condition and runnable are sent as raw XML strings instead of structured objects.
        String raw = "{\"name\":\"Raw\",\"userName\":\"admin\",\"conditionType\":\"SCHEDULE\",\"runnableType\":\"PROCESS\","
                + "\"conditionXml\":\"<schedule><repeatInterval>3</repeatInterval></schedule>\","
                + "\"runnableXml\":\"<processflow><name>Nightly</name></processflow>\",\"enabled\":true}";
        assertEquals(204, call("POST", "/manager/schedule/tasks/test", JSON, raw).statusCode());
        assertTrue(get("/manager/schedule/tasks").body().contains("\"taskName\":\"Raw\""));
        // The runnable XML is parsed, so the listed task shows the process flow name as a
        // structured field.
        assertTrue(get("/manager/schedule/tasks").body().contains("\"processflow\":{\"name\":\"Nightly\"}"));
        // Dropping the closing schedule tag makes the condition XML malformed, and storing fails
        // with 500.
        assertEquals(500, call("POST", "/manager/schedule/tasks/test", JSON, raw.replace("</schedule>", "")).statusCode());
    }

    @Test
    void exposedJobsAreOfferedForScheduling() throws Exception {
        importAndExposeJob("NotifyingJob", "<notification><destinations>ops@example.org</destinations></notification>");
        // Flow names for scheduling carry a .df suffix.
        assertTrue(get("/manager/schedule/flownames").body().contains("\"NotifyingJob.df\""));
        assertEquals("true", get("/manager/schedule/exposedjob/NotifyingJob").body());
        assertEquals("false", get("/manager/schedule/exposedjob/Nope").body());
        // The job detail lists the Read stage's file as an input location, and
        // notificationConfigured is true because the imported dataflow has a notification element.
        assertEquals("{\"stageStreamLocations\":[{\"stageName\":\"Read\",\"direction\":\"input\",\"location\":\"/data/in.csv\"}],"
                + "\"notificationConfigured\":true}", get("/manager/schedule/jobdetail/NotifyingJob").body());
    }

    @Test
    void reportConfigurationIsReplacedWithItsFileNameFlags() throws Exception {
        // Fields left out of the body (archiveReport, archiveOverwriteExisting,
        // outputFilenameSource) read back as false, so the configuration is replaced as a whole
        // rather than merged.
        assertEquals(200, call("PUT", "/manager/reporting/configuration", JSON, "{\"storeSnapshot\":true,\"defaultOutputFormat\":\"pdf\","
                + "\"outputFilenameDate\":true,\"outputFilenameStage\":true,\"archivePath\":\"/tmp/reports\"}").statusCode());
        assertEquals("{\"storeSnapshot\":true,\"archiveReport\":false,\"archiveOverwriteExisting\":false,\"defaultOutputFormat\":\"pdf\","
                + "\"outputFilenameDate\":true,\"outputFilenameSource\":false,\"outputFilenameStage\":true,\"archivePath\":\"/tmp/reports\"}",
                get("/manager/reporting/configuration").body());
    }

    @Test
    void reportTemplatesAreImportedListedConnectedAndRemoved() throws Exception {
        String template = "<jasperReport name=\"Summary\"><title/></jasperReport>";
        // Importing a template answers with the name taken from its name attribute.
        assertEquals("Summary", call("POST", "/manager/reporting/templates", "application/xml", template).body());
        // A second import with the same name fails with 500, as does a template that is not
        // well-formed XML.
        assertEquals(500, call("POST", "/manager/reporting/templates", "application/xml", template).statusCode());
        assertEquals(500, call("POST", "/manager/reporting/templates", "application/xml", "<jasperReport>").statusCode());
        assertTrue(get("/manager/reporting/templates/name").body().contains("\"Summary\""));
        // The report element ties the dataflow to the Summary template, so the template's dataflow
        // list names it.
        importAndExposeJob("ReportingJob", "<report name=\"Summary\"/>");
        assertEquals("[\"ReportingJob\"]", get("/manager/reporting/dataflows/Summary").body());
        assertEquals("Removed report: Summary", call("DELETE", "/manager/reporting/templates/Summary", null, null).body());
        // Removing a template that no longer exists fails with 500 rather than 404.
        assertEquals(500, call("DELETE", "/manager/reporting/templates/Summary", null, null).statusCode());
    }
}
