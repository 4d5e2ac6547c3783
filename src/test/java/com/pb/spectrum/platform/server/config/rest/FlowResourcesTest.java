/*
 * Exercises the repository endpoints under /manager: dataflows, templates, process flows, jobs,
 * versions and the monitor. Each test sends XML or JSON through TestServer's call and get, then
 * checks status codes and response fragments. The dataflow helper builds a two-stage job XML,
 * importDataflow posts it with an overwrite flag and optional folder parameters, and expose sets
 * and reads back the exposed flag. Most tests follow the same order of steps: import, expose, read
 * back, run, and remove. Runs, reports and resource bundles are read for the ids sample-run and
 * sample-report, which no test here creates.
 */
package com.pb.spectrum.platform.server.config.rest;

import static com.pb.spectrum.platform.server.config.rest.TestServer.call;
import static com.pb.spectrum.platform.server.config.rest.TestServer.get;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;

/**
 * Dataflows, templates, process flows, jobs, versions and the monitor.
 */
class FlowResourcesTest {
    private static final String JSON = "application/json";
    private static final String XML = "application/xml";

    /**
     * A ReadFromFile source connected to a WriteToFile sink. sourceOptions is inserted inside the
     * source stage, for example to give it a file option.
     */
    private static String dataflow(String name, String sourceOptions) {
        return "<dataflow name=\"" + name + "\" type=\"Job\"><stage label=\"Read\" stageName=\"ReadFromFile\" role=\"SOURCE\">"
                + sourceOptions + "</stage><stage label=\"Write\" stageName=\"WriteToFile\" role=\"SINK\"/>"
                + "<connection from=\"Read\" to=\"Write\"/></dataflow>";
    }

    /**
     * The query begins with the overwrite flag. With false, a taken name gives 409; with true, the
     * import replaces the flow. Folder parameters may follow it.
     */
    private static HttpResponse<String> importDataflow(String query, String xml) throws Exception {
        return call("POST", "/manager/dataflows/" + query, XML, xml);
    }

    /**
     * Asserts that the PUT succeeded and returns the read-back flag, so callers can compare it to
     * "true".
     */
    private static String expose(String path) throws Exception {
        assertEquals(200, call("PUT", path + "/exposed", JSON, "true").statusCode());
        return get(path + "/exposed").body();
    }

    @Test
    void dataflowImportsIntoAFolderExportsAgainAndIsExposedAsAVersion() throws Exception {
        String xml = dataflow("Orders", "");
        // %2F keeps Sales/West in a single parameter, and create=true makes the folders that do
        // not exist yet.
        assertEquals("Dataflow imported", importDataflow("false?folderPath=Sales%2FWest&create=true", xml).body());
        assertTrue(get("/manager/folders/Sales%2FWest").body().contains("\"type\":\"Dataflow\",\"key\":\"Orders\""));
        assertTrue(get("/manager/dataflows/").body().contains("{\"name\":\"Orders\",\"type\":\"Job\""));
        String exported = get("/manager/dataflows/Orders/false").body();
        // Re-importing the export with overwrite replaces the flow, and the next export matches
        // byte for byte, so export and import round-trip.
        assertEquals("Dataflow imported and overwritten", importDataflow("true", exported).body());
        assertEquals(exported, get("/manager/dataflows/Orders/false").body());
        // Without the exposed flag, the GET returns the editor JSON model rather than XML.
        assertTrue(get("/manager/dataflows/Orders").body().startsWith("{\"flowType\":\"job\",\"name\":\"Orders\""));

        // The exposed export is 400 until the flow has been exposed.
        assertEquals(400, get("/manager/dataflows/Orders/true").statusCode());
        assertEquals("false", get("/manager/dataflows/Orders/exposed").body());
        assertEquals("true", expose("/manager/dataflows/Orders"));
        // After exposing, the exposed export equals the saved one, since nothing changed in
        // between.
        assertEquals(exported, get("/manager/dataflows/Orders/true").body());
        assertTrue(get("/manager/dataflows/Orders/versions").body().contains("\"comment\":\"Dataflow imported and exposed\""));
        // Lists the labels of the source and sink stages.
        assertEquals("[\"Read\",\"Write\"]", get("/manager/dataflows/Orders/sourcesink?exposed=true").body());
    }

    @Test
    void dataflowImportRefusesATakenNameAMissingFolderAndAnInvalidFlow() throws Exception {
        importDataflow("false", dataflow("Taken", ""));
        assertEquals(409, importDataflow("false", dataflow("Taken", "")).statusCode());
        // Even with overwrite, a folder that does not exist is refused with 404 and a readable
        // message.
        HttpResponse<String> missing = importDataflow("true?folderPath=NoSuchFolder", dataflow("Taken", ""));
        assertEquals(404, missing.statusCode());
        assertEquals("Folder NoSuchFolder does not exist", missing.body());
        assertEquals(404, importDataflow("false?folderPath=NoSuchFolder", dataflow("Stray", "")).statusCode());
        // The refused import left no Stray flow behind.
        assertEquals(404, get("/manager/dataflows/Stray/false").statusCode());
        HttpResponse<String> invalid = importDataflow("false", "<dataflow name=\"Empty\" type=\"Job\"/>");
        // A flow with no stages fails validation with 417, while input that is not XML gives 500.
        assertEquals(417, invalid.statusCode());
        assertTrue(invalid.body().contains("The dataflow has no stages"));
        assertEquals(500, importDataflow("false", "not xml").statusCode());
        assertEquals(404, get("/manager/dataflows/Unknown/false").statusCode());
        assertEquals(404, call("PUT", "/manager/dataflows/Unknown/exposed", JSON, "true").statusCode());
    }

    @Test
    void dataflowIsUnpublishedUnlockedAndDeleted() throws Exception {
        importDataflow("false?folderPath=Gone&create=true", dataflow("Doomed", ""));
        expose("/manager/dataflows/Doomed");
        // Unpublishing by stage name unexposes the flows that use WriteToFile, Doomed among them,
        // and lists them.
        assertTrue(call("POST", "/manager/dataflows/WriteToFile/unpublishConnected", null, null).body().contains("\"name\":\"Doomed\""));
        assertEquals("false", get("/manager/dataflows/Doomed/exposed").body());
        // No flow is locked here, yet unlocking an existing flow still answers 200; only an
        // unknown name gives 404.
        assertEquals("[]", get("/manager/dataflows/lock").body());
        assertEquals(200, call("POST", "/manager/dataflows/unlock/Doomed", null, null).statusCode());
        assertEquals(404, call("POST", "/manager/dataflows/unlock/Unknown", null, null).statusCode());
        assertEquals(200, call("DELETE", "/manager/dataflows/Doomed", null, null).statusCode());
        // Deleting the flow also removes it from its folder.
        assertEquals("[]", get("/manager/folders/Gone").body());
        assertEquals(404, call("DELETE", "/manager/dataflows/Doomed", null, null).statusCode());
    }

    @Test
    void inspectionPassesRowsToTheStagesDownstream() throws Exception {
        String flow = "{\"flowType\":\"job\",\"name\":\"Look\",\"stages\":[{\"label\":\"A\"},{\"label\":\"B\"},{\"label\":\"C\","
                + "\"options\":{\"file\":\"/tmp/c.csv\"}}],\"connections\":[{\"from\":\"A\",\"to\":\"B\"}]}";
        String body = "{\"dataflow\":" + flow + ",\"inspectionInputData\":[{\"stageName\":\"A\",\"rows\":[{\"n\":1}]}]}";
        // B is fed from A and receives A's rows, while C has no incoming connection and gets an
        // empty list.
        assertEquals("{\"stageRows\":{\"A\":[{\"n\":1}],\"B\":[{\"n\":1}],\"C\":[]}}",
                call("POST", "/manager/dataflows/inspect", JSON, body).body());
        // The same request answers 501 when the client says it cannot supply files, because C has
        // a file option.
        assertEquals(501, call("POST", "/manager/dataflows/inspect?isClientFileSupported=false", JSON, body).statusCode());
        // Input rows for a stage label that is not in the flow give 400.
        assertEquals(400, call("POST", "/manager/dataflows/inspect", JSON, body.replace("\"stageName\":\"A\"", "\"stageName\":\"Z\"")).statusCode());
    }

    @Test
    void templatesAreListedAndRead() throws Exception {
        assertTrue(get("/manager/templates/").body().contains("{\"name\":\"CopyFile\",\"type\":\"Job\""));
        assertTrue(get("/manager/templates/CopyFile").body().contains("\"connections\":[{\"from\":\"Read\",\"to\":\"Write\"}]"));
        // An unknown template name gives 500, not 404.
        assertEquals(500, get("/manager/templates/Unknown").statusCode());
    }

    @Test
    void processFlowIsImportedExposedRunAndDeleted() throws Exception {
        importDataflow("false", dataflow("Step", ""));
        expose("/manager/dataflows/Step");
        // The single activity refers to the Step job exposed just above.
        String xml = "<processflow name=\"Nightly\"><activity name=\"Step\" type=\"Job\"/></processflow>";
        assertEquals("Processflow imported", call("POST", "/manager/processflows/import/false?folderPath=Ops&create=true", XML, xml).body());
        assertEquals(409, call("POST", "/manager/processflows/import/false", XML, xml).statusCode());
        // A folder that does not exist refuses the import, and the following assertion confirms
        // Stray was not created.
        assertEquals(404, call("POST", "/manager/processflows/import/false?folderPath=NoSuchFolder", XML, xml.replace("Nightly", "Stray")).statusCode());
        assertFalse(get("/manager/processflows/").body().contains("\"name\":\"Stray\""));
        assertTrue(get("/manager/processflows/").body().contains("\"name\":\"Nightly\""));
        String exported = get("/manager/processflows/Nightly/export").body();
        assertTrue(exported.contains("<activity name=\"Step\" type=\"Job\"/>"));
        // The exposed export fails until the process flow has been exposed.
        assertEquals(500, get("/manager/processflows/Nightly/exportexposed").statusCode());

        assertEquals("true", expose("/manager/processflows/Nightly"));
        // Exposing an already exposed process flow gives 400; unexposing twice behaves the same
        // way below.
        assertEquals(400, call("PUT", "/manager/processflows/Nightly/exposed", JSON, "true").statusCode());
        assertTrue(get("/manager/processflows/Nightly/versions").body().contains("\"name\":\"1.0.0\""));
        assertEquals(exported, get("/manager/processflows/Nightly/exportexposed").body());
        String activities = get("/manager/processflows/activities").body();
        assertTrue(activities.contains("{\"name\":\"Step\",\"type\":\"Job\"}") && activities.contains("{\"name\":\"Nightly\",\"type\":\"ProcessFlow\"}"));
        assertEquals("{\"name\":\"Nightly\",\"type\":\"ProcessFlow\"}", get("/manager/processflows/activities/Nightly/ProcessFlow").body());
        // Lookup needs both the name and the type to match, so Nightly as a Job is 404.
        assertEquals(404, get("/manager/processflows/activities/Nightly/Job").statusCode());

        // The run starts after this moment, so the window from before to Long.MAX_VALUE contains
        // it and a window ending at before minus 1 does not.
        long before = System.currentTimeMillis();
        String run = call("PUT", "/manager/processflows/Nightly/submit", null, null).body();
        assertTrue(get("/manager/processflows/" + run + "/snapshot").body().contains("\"activities\":[{\"name\":\"Step\",\"type\":\"Job\"}]"));
        assertTrue(get("/manager/processflows/Nightly/status/" + before + "/" + Long.MAX_VALUE).body().contains("\"id\":\"" + run + "\""));
        assertEquals("[]", get("/manager/processflows/Nightly/status/0/" + (before - 1)).body());
        String adhoc = "{\"flowType\":\"processflow\",\"name\":\"Adhoc\",\"activities\":[{\"name\":\"Step\",\"type\":\"Job\"}]}";
        // An unsaved process flow can be submitted inline.
        String adhocRun = call("POST", "/manager/processflows/submit", JSON, adhoc).body();
        assertTrue(get("/manager/processflows/" + adhocRun + "/snapshot").body().contains("\"name\":\"Adhoc\""));
        // Removing its only activity leaves an empty list, and that submission fails with 500.
        assertEquals(500, call("POST", "/manager/processflows/submit", JSON, adhoc.replace("{\"name\":\"Step\",\"type\":\"Job\"}", "")).statusCode());

        assertEquals(200, call("PUT", "/manager/processflows/Nightly/exposed", JSON, "false").statusCode());
        assertEquals(400, call("PUT", "/manager/processflows/Nightly/exposed", JSON, "false").statusCode());
        assertEquals(200, call("DELETE", "/manager/processflows/Nightly", null, null).statusCode());
        assertEquals("[]", get("/manager/folders/Ops").body());
        assertEquals(404, call("DELETE", "/manager/processflows/Nightly", null, null).statusCode());
    }

    @Test
    void notificationPreviewKeepsTheTemplatesAndChecksTheAddresses() throws Exception {
        String preview = "{\"subject\":\"Run ${name}\",\"message\":\"Done\",\"destinations\":[\"ops@example.com\"]}";
        // The preview returns the ${name} placeholder unchanged, and an invalid destination
        // address gives 500.
        assertEquals("{\"subject\":\"Run ${name}\",\"message\":\"Done\",\"destinations\":[\"ops@example.com\"]}",
                call("POST", "/manager/processflows/smtp/preview", JSON, preview).body());
        assertEquals(500, call("POST", "/manager/processflows/smtp/preview", JSON, preview.replace("ops@example.com", "not an address")).statusCode());
    }

    @Test
    void jobConfigurationKeepsTheMalformedRecordsLimit() throws Exception {
        assertEquals(200, call("PUT", "/manager/jobs/configuration", JSON, "{\"terminateJob\":true,\"maximumMalformedRecords\":5}").statusCode());
        assertEquals("{\"terminateJob\":true,\"maximumMalformedRecords\":5}", get("/manager/jobs/configuration").body());
        // A negative limit other than -1, such as -2, is refused with 406.
        assertEquals(406, call("PUT", "/manager/jobs/configuration", JSON, "{\"terminateJob\":true,\"maximumMalformedRecords\":-2}").statusCode());
        call("PUT", "/manager/jobs/configuration", JSON, "{\"terminateJob\":false,\"maximumMalformedRecords\":5}");
        // With terminateJob false, the stored limit reads back as -1 whatever value was sent, here
        // 5.
        assertEquals("{\"terminateJob\":false,\"maximumMalformedRecords\":-1}", get("/manager/jobs/configuration").body());
    }

    @Test
    void exposedJobRunsAndItsRunIsReadBack() throws Exception {
        importDataflow("false", dataflow("Copy", "<options><entry><key>file</key><value>/data/in.csv</value></entry></options>"));
        expose("/manager/dataflows/Copy");
        assertTrue(get("/manager/jobs/exposed").body().contains("\"Copy\""));
        // The source stage's file option appears as its input stream location.
        assertEquals("[{\"stageName\":\"Read\",\"direction\":\"input\",\"location\":\"/data/in.csv\"}]", get("/manager/jobs/Copy/streams").body());
        String submitted = call("POST", "/manager/jobs/submit/Copy", JSON, "{}").body();
        // Takes the last jobId in a body with no line breaks.
        String id = submitted.replaceAll(".*\"jobId\":\"([^\"]+)\".*", "$1");
        assertTrue(submitted.endsWith("\"name\":\"Copy\",\"status\":\"running\"}"));
        assertTrue(get("/manager/jobs/" + id + "/status").body().contains("\"type\":\"job\",\"status\":\"running\""));
        assertTrue(get("/manager/jobs/" + id + "/snapshot").body().contains("\"options\":{\"file\":\"/data/in.csv\"}"));
        assertEquals(200, call("PUT", "/manager/jobs/" + id + "/comments", "text/plain", "checked").statusCode());
        assertTrue(get("/manager/jobs/running").body().contains("\"comments\":[\"checked\"]"));
        assertTrue(get("/manager/jobs/Copy/status/0/" + Long.MAX_VALUE).body().contains("\"id\":\"" + id + "\""));
        // A window ending at 1000 ms after the epoch cannot contain a run submitted now.
        assertEquals("[]", get("/manager/jobs/Copy/status/0/1000").body());
        assertEquals(500, get("/manager/jobs/unknown-run/status").statusCode());
        // Submitting by name requires an exposed job; an unknown name answers 500.
        assertEquals(500, call("POST", "/manager/jobs/submit/Unexposed", JSON, "{}").statusCode());
    }

    @Test
    void postedDataflowRunsAsAJobUnlessItIsInvalidOrUsesLocalFiles() throws Exception {
        String flow = "{\"flowType\":\"job\",\"name\":\"Inline\",\"stages\":[{\"label\":\"A\"}]}";
        // A posted dataflow runs without being saved or exposed, and options are sent beside it.
        assertTrue(call("POST", "/manager/jobs/submit", JSON, "{\"dataflow\":" + flow + ",\"options\":{\"k\":1}}").body().contains("\"name\":\"Inline\""));
        HttpResponse<String> invalid = call("POST", "/manager/jobs/submit", JSON, "{\"dataflow\":" + flow.replace("{\"label\":\"A\"}", "") + "}");
        assertEquals(400, invalid.statusCode());
        assertTrue(invalid.body().contains("The dataflow has no stages"));
        String local = flow.replace("{\"label\":\"A\"}", "{\"label\":\"A\",\"options\":{\"file\":\"/x\"}}");
        // A file option in the flow is refused with 501 when the client says it cannot supply
        // files.
        assertEquals(501, call("POST", "/manager/jobs/submit?isClientFileSupported=false", JSON, "{\"dataflow\":" + local + "}").statusCode());
    }

    @Test
    void resourceBundlesAndReportsAreReadFromTheRunsFiles() throws Exception {
        assertEquals("name,city\nAnn,Boston\n", get("/manager/jobs/resourcebundle/sample-run/output.csv").body());
        HttpResponse<String> report = get("/manager/jobs/report/sample-report");
        // Reports are served as plain text.
        assertEquals("text/plain", report.headers().firstValue("Content-Type").orElse(""));
        assertTrue(report.body().startsWith("Records read: 2"));
        assertEquals(500, get("/manager/jobs/report/unknown").statusCode());
    }

    @Test
    void versionsAreCommittedAndRemoved() throws Exception {
        String commit = "{\"version\":{\"flowType\":\"job\",\"name\":\"Versioned\",\"stages\":[{\"label\":\"A\"}]},\"name\":\"2.0\",\"comment\":\"second\"}";
        // The POST returns the new version's id, which the history lists under versionId together
        // with the committing user.
        String first = call("POST", "/manager/versions/", JSON, commit).body();
        call("POST", "/manager/versions/", JSON, commit.replace("2.0", "3.0"));
        String history = get("/manager/dataflows/Versioned/versions").body();
        assertTrue(history.contains("\"versionId\":\"" + first + "\",\"name\":\"2.0\",\"comment\":\"second\",\"user\":\"admin\""));
        assertTrue(history.contains("\"name\":\"3.0\""));
        assertEquals(200, call("DELETE", "/manager/versions/" + first, null, null).statusCode());
        // Deleting a version id a second time gives 404. Removal by type and name then deletes all
        // of the remaining versions.
        assertEquals(404, call("DELETE", "/manager/versions/" + first, null, null).statusCode());
        assertEquals(200, call("DELETE", "/manager/versions/Dataflow/Versioned", null, null).statusCode());
        assertEquals("[]", get("/manager/dataflows/Versioned/versions").body());
    }

    @Test
    void monitorIncludesOnlyServicesAndExposedJobs() throws Exception {
        importDataflow("false", dataflow("Watched", ""));
        expose("/manager/dataflows/Watched");
        // The exposed job and the ChangeCase name can both be monitored, while Sorter is refused
        // with 404.
        assertEquals(200, call("PUT", "/manager/monitor/dataflows/Watched/enabled", "text/plain", "true").statusCode());
        assertEquals(200, call("PUT", "/manager/monitor/dataflows/ChangeCase/enabled", "text/plain", "true").statusCode());
        assertEquals(404, call("PUT", "/manager/monitor/dataflows/Sorter/enabled", "text/plain", "true").statusCode());
        assertTrue(get("/manager/monitor/dataflows").body().contains("\"Watched\",\"ChangeCase\""));
        call("PUT", "/manager/monitor/dataflows/Watched/enabled", "text/plain", "false");
        // Disabling removes the flow from the monitored list.
        assertFalse(get("/manager/monitor/dataflows").body().contains("Watched"));
    }
}
