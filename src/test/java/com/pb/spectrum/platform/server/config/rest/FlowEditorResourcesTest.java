/*
 * Drives the flow editor REST endpoints under /manager/flows through TestServer's call, callAs and
 * get helpers, and checks status codes and raw JSON fragments. Small helpers build a one-stage job
 * model, resolve a flow's editor id by type and name, and format the id/type entries sent to
 * check-in and delete. The tests create flows from templates and then save, lock, validate,
 * expose, export and delete them. They also submit runs and read, control, export and delete the
 * run history. Each test uses its own flow names, and checkinall runs after every test so locks
 * held by admin do not carry into the next one.
 */
package com.pb.spectrum.platform.server.config.rest;

import static com.pb.spectrum.platform.server.config.rest.TestServer.call;
import static com.pb.spectrum.platform.server.config.rest.TestServer.callAs;
import static com.pb.spectrum.platform.server.config.rest.TestServer.get;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.net.http.HttpResponse;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Sheet;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The flow editor and the run history under /flows.
 */
class FlowEditorResourcesTest {
    private static final String JSON = "application/json";
    private static final String TEXT = "text/plain";
    /**
     * Base path that every editor request in this class extends.
     */
    private static final String F = "/manager/flows";

    /**
     * Builds a job whose single stage is labelled A and uses the given stageName. Passing another
     * flow's name as stageName makes this flow depend on that one, which the delete test relies
     * on. Values are concatenated without escaping, so they must not contain quotes.
     */
    private static String model(String name, String stageName) {
        return "{\"flowType\":\"job\",\"name\":\"" + name + "\",\"stages\":[{\"label\":\"A\",\"stageName\":\"" + stageName + "\"}]}";
    }

    /**
     * Returns the flowid endpoint's body unchanged as the editor id. The type segment here is
     * lower case ("job", "subflow", "processflow"), while create paths use "Job" or "Subflow". An
     * unknown name yields 404, and its body is then not an id.
     */
    private static String id(String type, String name) throws Exception {
        return get(F + "/" + type + "/" + name + "/flowid").body();
    }

    /**
     * One element of the JSON arrays that the checkin and DELETE endpoints take.
     */
    private static String entry(String id, String type) {
        return "{\"id\":\"" + id + "\",\"type\":\"" + type + "\"}";
    }

    /**
     * Releases whatever admin still holds, so a flow left checked out cannot make a later test's
     * load or delete report 423.
     */
    @AfterEach
    void checkInAll() throws Exception {
        call("PUT", F + "/checkinall", null, null);
    }

    @Test
    void flowIsCreatedSavedCheckedInAndListed() throws Exception {
        // Creating from the CopyFile template returns the model already locked by admin and
        // containing the template's ReadFromFile stage.
        String created = call("PUT", F + "/create/Job/EdCopy?template=CopyFile", null, null).body();
        assertTrue(created.contains("\"stageName\":\"ReadFromFile\""));
        assertTrue(created.contains("\"lockedByUser\":\"admin\""));
        assertTrue(created.contains("\"Platform.Dataflow\":{"));
        assertEquals(200, call("POST", F, JSON, model("EdCopy", "Sorter")).statusCode());
        // saveAs succeeds the first time and returns 409 the second, because EdCopy2 then exists.
        assertEquals(200, call("POST", F + "?saveAs=EdCopy2", JSON, model("EdCopy", "Sorter")).statusCode());
        assertEquals(409, call("POST", F + "?saveAs=EdCopy2", JSON, model("EdCopy", "Sorter")).statusCode());
        assertEquals("true", get(F + "/exist/job/EdCopy2").body());
        // Checking in the one valid entry answers with an empty array.
        assertEquals("[]", call("PUT", F + "/checkin", JSON, "[" + entry(id("job", "EdCopy"), "job") + "]").body());
        // "edcopy" matches both EdCopy and EdCopy2, so the search ignores case. With limit 1 the
        // total of 2 gives pages 2, and page=1 gives skip 1 (page times limit, so pages count from
        // 0). Sorting by name descending, the single row on that page is EdCopy, and its lockedBy
        // is null after check-in.
        String page = get(F + "/list?search=edcopy&limit=1&page=1&sort=name&ascending=false").body();
        assertTrue(page.startsWith("{\"flows\":[{\"id\":\"" + id("job", "EdCopy") + "\",\"name\":\"EdCopy\",\"type\":\"job\",\"lockedBy\":null"));
        assertTrue(page.endsWith("\"page\":{\"page\":1,\"limit\":1,\"total\":2,\"pages\":2,\"skip\":1}}"));
        // Loading without checkout shows the Sorter stage, so the earlier POST replaced the
        // template's content.
        assertTrue(call("PUT", F + "/load/job/" + id("job", "EdCopy") + "?checkOut=false", null, null).body().contains("\"stageName\":\"Sorter\""));
        assertEquals(400, call("PUT", F + "/create/Job/EdNone?template=Unknown", null, null).statusCode());
        assertEquals(404, get(F + "/job/Unknown/flowid").statusCode());
    }

    @Test
    void flowCheckedOutByAnotherUserIsLocked() throws Exception {
        // A second admin account lets callAs act as another user against admin's lock. It is
        // removed at the end of the test.
        call("POST", "/manager/security/accounts", JSON, "{\"name\":\"edna\",\"password\":\"ednapass\",\"enabled\":true,\"roles\":[\"admin\"]}");
        call("PUT", F + "/create/Job/EdLocked", null, null);
        String id = id("job", "EdLocked");
        assertTrue(call("PUT", F + "/checkout/job/" + id, null, null).body().startsWith("{\"flowType\":\"job\",\"name\":\"EdLocked\""));
        // While admin holds the checkout, edna's load answers 423 yet still returns the model, so
        // she can read a flow she cannot edit.
        HttpResponse<String> locked = callAs("edna", "ednapass", "PUT", F + "/load/job/" + id, null, null);
        assertEquals(423, locked.statusCode());
        assertTrue(locked.body().startsWith("{\"flowType\":\"job\",\"name\":\"EdLocked\""));
        assertEquals(423, callAs("edna", "ednapass", "PUT", F + "/checkout/job/" + id, null, null).statusCode());
        // Delete does not fail the whole request: the locked entry is reported in the body with
        // status 423.
        assertTrue(callAs("edna", "ednapass", "DELETE", F, JSON, "[" + entry(id, "job") + "]").body().contains("\"status\":423"));
        assertTrue(get(F + "/list?search=EdLocked").body().contains("\"lockedBy\":\"admin\""));
        assertEquals(404, call("PUT", F + "/load/job/unknown-id", null, null).statusCode());
        assertEquals(200, call("PUT", F + "/checkinall", null, null).statusCode());
        // After admin's checkinall, a plain load by edna checks the flow out to her.
        assertTrue(callAs("edna", "ednapass", "PUT", F + "/load/job/" + id, null, null).body().contains("\"lockedByUser\":\"edna\""));
        // The AfterEach check-in runs as admin, so edna must release her own lock here.
        callAs("edna", "ednapass", "PUT", F + "/checkinall", null, null);
        assertEquals(200, call("DELETE", "/manager/security/accounts/edna", null, null).statusCode());
    }

    @Test
    void flowIsValidatedExposedExportedAndUnexposed() throws Exception {
        call("PUT", F + "/create/Job/EdExposed?template=CopyFile", null, null);
        String id = id("job", "EdExposed");
        assertEquals("{\"validationErrors\":[],\"success\":true}", get(F + "/validate/job/" + id).body());
        assertTrue(call("POST", F + "/validate", JSON, "{\"flowType\":\"job\",\"name\":\"EdEmpty\"}").body()
                .contains("\"error\":\"The dataflow has no stages\""));
        // Asking for the exposed export (true) of a flow that was never exposed is refused with
        // 400.
        assertEquals(400, get(F + "/export/job/" + id + "/true").statusCode());
        assertEquals("{\"validationErrors\":[],\"success\":true}", call("PUT", F + "/expose/job/" + id, null, null).body());
        assertTrue(get("/manager/dataflows/EdExposed/versions").body().contains("\"name\":\"1.0.0\",\"comment\":\"Auto-Generated on Expose\""));
        HttpResponse<String> exported = get(F + "/export/job/" + id + "/true");
        assertEquals("attachment;filename=EdExposed.df", exported.headers().firstValue("Content-Disposition").orElse(""));
        assertTrue(exported.body().contains("<dataflow name=\"EdExposed\" type=\"Job\""));
        // Unexpose is addressed by flow name rather than by editor id.
        assertEquals(200, call("PUT", F + "/unexpose/job/EdExposed", null, null).statusCode());
        assertEquals("false", get("/manager/dataflows/EdExposed/exposed").body());
    }

    @Test
    void deleteRespectsConnectionsOutsideTheRequest() throws Exception {
        call("PUT", F + "/create/Subflow/EdSub", null, null);
        // EdMain's only stage names EdSub, which makes EdMain a flow connected to EdSub.
        call("POST", F + "?saveAs=EdMain", JSON, model("EdMain", "EdSub"));
        String sub = entry(id("subflow", "EdSub"), "subflow");
        // Each entry is judged on its own: EdSub gets 406 naming its dependent, and the unknown id
        // gets 404 with that id echoed as name.
        String refused = call("DELETE", F, JSON, "[" + sub + "," + entry("unknown-id", "job") + "]").body();
        assertTrue(refused.contains("\"status\":406,\"message\":\"subflow [EdSub] is connected to: EdMain\""));
        assertTrue(refused.contains("\"status\":404,\"message\":\"Flow does not exist\",\"name\":\"unknown-id\""));
        // Once the dependent EdMain is part of the same request, both are deleted and no failures
        // are listed.
        assertEquals("[]", call("DELETE", F, JSON, "[" + sub + "," + entry(id("job", "EdMain"), "job") + "]").body());
        assertEquals("false", get(F + "/exist/job/EdMain").body());
        call("PUT", F + "/create/Subflow/EdSub", null, null);
        call("POST", F + "?saveAs=EdMain", JSON, model("EdMain", "EdSub"));
        // force=true deletes EdSub even though a recreated EdMain still uses it.
        assertEquals("[]", call("DELETE", F + "?force=true", JSON, "[" + entry(id("subflow", "EdSub"), "subflow") + "]").body());
        call("PUT", F + "/create/Job/EdChainA", null, null);
        // Builds a chain where C uses B and B uses A.
        call("POST", F + "?saveAs=EdChainB", JSON, model("EdChainB", "EdChainA"));
        call("POST", F + "?saveAs=EdChainC", JSON, model("EdChainC", "EdChainB"));
        // A is refused even though its direct dependent B is in the request, because B is itself
        // used by C, which lies outside it.
        refused = call("DELETE", F, JSON, "[" + entry(id("job", "EdChainA"), "job") + "," + entry(id("job", "EdChainB"), "job") + "]").body();
        assertTrue(refused.contains("\"status\":406,\"message\":\"job [EdChainA] is connected to: EdChainB\""));
        assertEquals("true", get(F + "/exist/job/EdChainA").body());
    }

    @Test
    void processFlowIsLoadedWithItsLockAndNotSavedTwice() throws Exception {
        // Process flows are also created already checked out to the creator.
        assertTrue(call("PUT", F + "/create/processflow/EdProcess", null, null).body().contains("\"lockedByUser\":\"admin\""));
        String pf = "{\"flowType\":\"processflow\",\"name\":\"EdProcess\",\"activities\":[{\"name\":\"EdJob\",\"type\":\"Job\"}]}";
        assertEquals(200, call("POST", F, JSON, pf).statusCode());
        // saveAs onto an existing name, here the flow's own, is refused with 409.
        assertEquals(409, call("POST", F + "?saveAs=EdProcess", JSON, pf).statusCode());
        assertTrue(get(F + "/stagedescriptors/job").body().contains("\"name\":\"ChangeCase\",\"label\":\"Change Case\""));
        // Stage descriptors exist only for jobs; the processflow type answers 501.
        assertEquals(501, get(F + "/stagedescriptors/processflow").statusCode());
    }

    @Test
    void submittedJobAppearsInTheHistoryIsPausedAndCancelledAndExported() throws Exception {
        call("PUT", F + "/create/Job/EdRun?template=CopyFile", null, null);
        // Exposing first is required, since the job submit endpoint rejects unexposed flows.
        call("PUT", F + "/expose/job/" + id("job", "EdRun"), null, null);
        // The greedy .* keeps the last jobId in the body, and the pattern only matches a body with
        // no line breaks.
        String run = call("POST", "/manager/jobs/submit/EdRun", JSON, "{}").body().replaceAll(".*\"jobId\":\"([^\"]+)\".*", "$1");
        String history = F + "/history?field=name&from=EdRun";
        assertTrue(get(history).body().contains("\"id\":\"" + run + "\""));
        // Run control actions go as a plain-text verb to /job/{run}/{flow name}.
        assertEquals(200, call("POST", F + "/job/" + run + "/EdRun", TEXT, "pause").statusCode());
        // A count of 1 assumes no other paused run exists on the server.
        assertEquals("1", get(F + "/history/count?field=status&from=paused").body());
        // Pausing an already paused run fails with 500.
        assertEquals(500, call("POST", F + "/job/" + run + "/EdRun", TEXT, "pause").statusCode());
        assertEquals(200, call("POST", F + "/job/" + run + "/EdRun", TEXT, "resume").statusCode());
        assertEquals(200, call("POST", F + "/job/" + run + "/EdRun", TEXT, "cancel").statusCode());
        assertTrue(get(F + "/history/" + run).body().contains("\"status\":\"cancelled\""));
        // With the same filter, the segment after 10 moving from 0 to 1 passes the only matching
        // run and leaves an empty array.
        assertTrue(get(F + "/history/itemID/10/0/true?field=name&from=EdRun").body().contains("\"id\":\"" + run + "\""));
        assertEquals("[]", get(F + "/history/itemID/10/1/true?field=name&from=EdRun").body());

        // The export writes an .xls into the tmp folder under the rest.data system property, and
        // the ReportFile-Name header gives its file name.
        HttpResponse<String> export = get(F + "/history/export?field=name&from=EdRun");
        File xls = new File(new File(System.getProperty("rest.data"), "tmp"), export.headers().firstValue("ReportFile-Name").orElse(""));
        try (HSSFWorkbook workbook = new HSSFWorkbook(new FileInputStream(xls))) {
            Sheet sheet = workbook.getSheetAt(0);
            // getLastRowNum is zero-based, so 1 means a header row plus one data row; column 0
            // holds the run id and column 6 its status.
            assertEquals(1, sheet.getLastRowNum());
            assertEquals(run, sheet.getRow(1).getCell(0).getStringCellValue());
            assertEquals("cancelled", sheet.getRow(1).getCell(6).getStringCellValue());
        }
        assertEquals(200, call("DELETE", F + "/history/job/" + run, null, null).statusCode());
        // A second delete of the same run answers 422, and reading it afterwards gives 204 with no
        // body.
        assertEquals(422, call("DELETE", F + "/history/job/" + run, null, null).statusCode());
        assertEquals(204, get(F + "/history/" + run).statusCode());
    }

    @Test
    void processFlowRunShowsItsActivitiesAndIsCancelled() throws Exception {
        call("PUT", F + "/create/processflow/EdActivities", null, null);
        call("POST", F, JSON, "{\"flowType\":\"processflow\",\"name\":\"EdActivities\",\"activities\":[{\"name\":\"EdStep\",\"type\":\"Job\"}]}");
        // Submitting a process flow returns the bare run id as the body.
        String run = call("PUT", "/manager/processflows/EdActivities/submit", null, null).body();
        assertTrue(get(F + "/history/" + run + "/EdStep").body().startsWith("{\"name\":\"EdStep\""));
        // Process flow runs cannot be paused (501) but can be cancelled. Deleting their history
        // through the dataflow path also answers 501.
        assertEquals(501, call("POST", F + "/processflow/" + run + "/EdActivities", TEXT, "pause").statusCode());
        assertEquals(200, call("POST", F + "/processflow/" + run + "/EdActivities", TEXT, "cancel").statusCode());
        assertTrue(get(F + "/history?field=type&from=processflow").body().contains("\"status\":\"cancelled\""));
        assertEquals(501, call("DELETE", F + "/history/dataflow/" + run, null, null).statusCode());
    }

    @Test
    void processFlowRunStartsItsExposedJobActivities() throws Exception {
        call("PUT", F + "/create/Job/EdOrders?template=CopyFile", null, null);
        // Only an exposed job can be started as an activity, so EdOrders is exposed before the
        // process flow runs.
        call("PUT", F + "/expose/job/" + id("job", "EdOrders"), null, null);
        call("PUT", F + "/create/processflow/EdBilling", null, null);
        call("POST", F, JSON, "{\"flowType\":\"processflow\",\"name\":\"EdBilling\",\"activities\":[{\"name\":\"EdOrders\",\"type\":\"Job\"}]}");
        String run = call("PUT", "/manager/processflows/EdBilling/submit", null, null).body();
        String child = get(F + "/history/" + run + "/EdOrders").body();
        // The reluctant .*? stops at the first "id" field, which is the started job run's id.
        String job = child.replaceFirst(".*?\"id\":\"([^\"]+)\".*", "$1");
        assertTrue(child.startsWith("{\"name\":\"EdOrders\",\"state\":\"running\""));
        assertTrue(child.contains("\"itemID\":\"" + job + "\",\"name\":\"EdOrders\",\"user\":\"admin\""));
        String running = get(F + "/history?field=status&from=running").body();
        assertTrue(running.contains("\"id\":\"" + run + "\""));
        // split with limit -1 keeps empty trailing pieces, so the piece count is occurrences plus
        // one. A count of 2 means the job id appears exactly once in the running list, nested
        // under the process flow run.
        assertEquals(2, running.split("\"id\":\"" + job + "\"", -1).length, "the job run only as the run's child");
        assertTrue(get(F + "/history?field=type&from=job").body().contains("\"id\":\"" + job + "\""));
    }

    @Test
    void processFlowIsExposedByTheEditorsId() throws Exception {
        call("PUT", F + "/create/processflow/EdExposedProcess", null, null);
        call("POST", F, JSON, "{\"flowType\":\"processflow\",\"name\":\"EdExposedProcess\",\"activities\":[{\"name\":\"EdJob\",\"type\":\"Job\"}]}");
        // Unlike unexpose, exposing a process flow takes the editor id, and it answers with the
        // validation result.
        assertEquals("{\"validationErrors\":[],\"success\":true}", call("PUT", F + "/expose/processflow/" + id("processflow", "EdExposedProcess"), null, null).body());
        assertEquals("true", get("/manager/processflows/EdExposedProcess/exposed").body());
    }

    @Test
    void deleteEntryWithoutATypeIsReported() throws Exception {
        call("PUT", F + "/create/Job/EdTypeless", null, null);
        // The entry has no type field, so the server cannot choose how to delete it and reports a
        // 500 entry.
        String refused = call("DELETE", F, JSON, "[{\"id\":\"" + id("job", "EdTypeless") + "\"}]").body();
        assertTrue(refused.contains("\"status\":500,\"message\":\"Error: Could not get type Strategy to delete\""));
        // The refused flow is left in place.
        assertEquals("true", get(F + "/exist/job/EdTypeless").body());
    }

    @Test
    void historySearchRefusesAnUnparseableDate() throws Exception {
        // An unparseable date is reported with a message key and the offending value as its
        // parameter, not as an empty result.
        HttpResponse<String> refused = get(F + "/history?field=started&operator=on&from=yesterday");
        assertEquals(500, refused.statusCode());
        assertTrue(refused.body().contains("\"key\":\"pb.server.error.dateParse\",\"params\":{\"value\":\"yesterday\"}"));
        assertEquals("0", get(F + "/history/count?field=started&operator=onOrAfter&from=2999-01-01").body());
    }

    @Test
    void runReportsAreListedAndDownloaded() throws Exception {
        // sample-run is fixture data: each report id is the run id plus "." plus the report name,
        // and the download is named name.outputFormat.
        assertEquals("[{\"id\":\"sample-run.summary\",\"name\":\"summary\",\"outputFormat\":\"txt\"}]", get(F + "/reports/sample-run").body());
        HttpResponse<String> report = get(F + "/report/sample-run.summary");
        assertEquals("summary.txt", report.headers().firstValue("ReportFile-Name").orElse(""));
        assertTrue(report.body().startsWith("Run: sample-run"));
    }
}
