/*
 * Drives the database resource, service option, service configuration and product service REST
 * endpoints under both the manager and the product API paths. Resources and options written
 * through one path are read back through the other, and server state carries over between tests
 * and between loop passes. The ChangeCase service and the Geocoder module of the Location product
 * are the main subjects; Sorter and Nope serve as names that the calls here refuse.
 */
package com.pb.spectrum.platform.server.config.rest;

import static com.pb.spectrum.platform.server.config.rest.TestServer.call;
import static com.pb.spectrum.platform.server.config.rest.TestServer.get;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class ResourceAndServiceResourcesTest {
    private static final String JSON = "application/json";
    /**
     * Path fragment for the Geocoder module of the Location product, appended to both the manager
     * and the product API resource paths.
     */
    private static final String DB = "/dbresources/Location/Geocoder";

    /**
     * Builds a one-element JSON array holding a single Geocoder database resource with the given
     * pool size and memory bounds.
     */
    private static String resource(String name, int maxActive, int minimumMemory, int maximumMemory) {
        return "[{\"product\":\"Location\",\"module\":\"Geocoder\",\"name\":\"" + name + "\",\"maxActive\":" + maxActive
                + ",\"minimumMemory\":" + minimumMemory + ",\"maximumMemory\":" + maximumMemory + "}]";
    }

    @Test
    void resourceManagersListNonSingletonModulesWithTheirDefaults() throws Exception {
        String managers = get("/manager/resource/managers").body();
        assertTrue(managers.contains("\"name\":\"Geocoder\""));
        // Boundaries is left out of the managers list, as the test name says only non-singleton
        // modules are listed.
        assertFalse(managers.contains("Boundaries"));
        assertTrue(get("/manager/resource" + DB + "/defaults").body().contains("\"replyDefaults\":60"));
        // An unknown module answers 500 here, not 404.
        assertEquals(500, get("/manager/resource/dbresources/Location/Nope/defaults").statusCode());
    }

    @Test
    void databaseResourceIsCreatedListedChangedAndDeleted() throws Exception {
        String p = "/productapi/resource";
        // wait=true is passed on this create; the listing that follows shows the resource as
        // Available.
        assertEquals(200, call("POST", p + "/dbresources?wait=true", JSON, resource("orders", 2, 256, 512)).statusCode());
        String all = get("/manager/resource/dbresources").body();
        assertTrue(all.contains("\"name\":\"orders\"") && all.contains("\"status\":\"Available\""));
        assertTrue(all.contains("\"ADMINISTRATION\""));
        assertTrue(get("/manager/resource" + DB + "/names").body().contains("\"orders\""));
        assertTrue(get(p + DB).body().contains("\"name\":\"orders\""));
        // The pool size is sent as a bare number and shows up as maxActive.
        assertEquals(200, call("PUT", p + DB + "/orders/poolsize", JSON, "5").statusCode());
        assertEquals(200, call("PUT", p + DB + "/orders/memory", JSON, "{\"minimumMemory\":300,\"maximumMemory\":800}").statusCode());
        String one = get("/manager/resource" + DB + "/orders").body();
        assertTrue(one.contains("\"maxActive\":5") && one.contains("\"minimumMemory\":300") && one.contains("\"maximumMemory\":800"));
        // A full update replaces the earlier settings, so maxActive becomes 3 again.
        assertEquals(200, call("PUT", p + "/dbresources?wait=true", JSON, resource("orders", 3, 100, 200)).statusCode());
        assertTrue(get(p + DB + "/orders").body().contains("\"maxActive\":3"));
        assertEquals(200, call("DELETE", p + DB + "/orders", null, null).statusCode());
        assertEquals(404, get(p + DB + "/orders").statusCode());
        // After deletion the resource itself answers 404, while its status answers 204 with no
        // content.
        assertEquals(204, get(p + DB + "/orders/status").statusCode());
    }

    @Test
    void databaseResourceErrors() throws Exception {
        String m = "/manager/resource";
        assertEquals(200, call("POST", m + "/dbresources", JSON, resource("stock", 2, 256, 512)).statusCode());
        // A second create with the same name conflicts.
        assertEquals(409, call("POST", m + "/dbresources", JSON, resource("stock", 2, 256, 512)).statusCode());
        // A maxActive of 0 makes a create answer 404, while the same value on update below answers
        // 406.
        assertEquals(404, call("POST", m + "/dbresources", JSON, resource("other", 0, 256, 512)).statusCode());
        assertEquals(406, call("PUT", m + "/dbresources", JSON, resource("stock", 0, 256, 512)).statusCode());
        assertEquals(404, call("PUT", m + "/dbresources", JSON, resource("nope", 2, 256, 512)).statusCode());
        assertEquals(404, call("PUT", m + DB + "/stock/poolsize", JSON, "0").statusCode());
        assertEquals(404, call("PUT", m + DB + "/nope/poolsize", JSON, "3").statusCode());
        assertEquals(404, call("DELETE", m + DB + "/nope", null, null).statusCode());
        assertEquals(500, call("PUT", "/productapi/resource" + DB + "/nope/memory", JSON, "{\"minimumMemory\":1}").statusCode());
        // The minimum of 900 lies above the maximum of 100; the update fails with 500 and leaves
        // the resource Unavailable.
        assertEquals(500, call("PUT", m + "/dbresources?wait=true", JSON, resource("stock", 2, 900, 100)).statusCode());
        assertTrue(get(m + DB + "/stock/status").body().contains("\"status\":\"Unavailable\""));
        // Swapping the module name in the JSON points the resource at an unknown module, which
        // answers 500.
        assertEquals(500, call("POST", m + "/dbresources", JSON, resource("stock", 2, 256, 512)
                .replace("Geocoder", "Nope")).statusCode());
    }

    @Test
    void serviceOptionsAndPoolSizesOnBothApis() throws Exception {
        // The same checks run on both API paths; the values set in the first pass are still in
        // place when the second pass starts.
        for (String api : new String[] { "/manager", "/productapi" }) {
            String s = api + "/serviceoptions";
            assertTrue(get(s + "/").body().startsWith("[{\"name\":\"ChangeCase\""));
            // The option value is sent as the raw body with no content type.
            assertEquals(200, call("POST", s + "/ChangeCase/options/casing", null, "lower").statusCode());
            assertTrue(get(s + "/ChangeCase/options").body().contains("{\"name\":\"casing\",\"value\":\"lower\"}"));
            // middle is not a legal casing, so it is refused with 406.
            assertEquals(406, call("POST", s + "/ChangeCase/options/casing", null, "middle").statusCode());
            assertEquals(404, call("POST", s + "/ChangeCase/options/nope", null, "x").statusCode());
            assertEquals(404, call("POST", s + "/Nope/options/casing", null, "x").statusCode());
            assertEquals(404, get(s + "/Nope/options").statusCode());
            assertEquals(200, call("POST", s + "/ChangeCase/poolSize", JSON, "4").statusCode());
            assertEquals("4", get(s + "/ChangeCase/poolSize").body());
            assertEquals(404, get(s + "/Nope/poolSize").statusCode());
            assertEquals(404, call("POST", s + "/Nope/poolSize", JSON, "4").statusCode());
            // A pool size of 0 answers 500, while an unknown service answers 404.
            assertEquals(500, call("POST", s + "/ChangeCase/poolSize", JSON, "0").statusCode());
            assertEquals(200, call("POST", s + "/defaultPoolSize", JSON, "3").statusCode());
            assertEquals("3", get(s + "/defaultPoolSize").body());
        }
    }

    @Test
    void serviceConfigurationIsSetAndReadBackOnBothApis() throws Exception {
        String s = "/manager/services/ChangeCase";
        String read = get(s).body();
        // Reads the configuration, swaps whatever casing value it holds (matched by \w+) for
        // upper, and writes the whole document back.
        assertEquals(204, call("PUT", s, JSON, read.replaceAll("\"casing\":\"\\w+\"", "\"casing\":\"upper\"")).statusCode());
        assertTrue(get(s).body().contains("\"casing\":\"upper\""));
        // The product API sees the change made through the manager path, so both share one
        // configuration.
        assertTrue(get("/productapi/serviceoptions/ChangeCase/options").body().contains("{\"name\":\"casing\",\"value\":\"upper\"}"));
        assertEquals(406, call("PUT", s, JSON, "{\"options\":{\"casing\":\"middle\"}}").statusCode());
        assertEquals(406, call("PUT", s, JSON, "{\"options\":{\"nope\":\"x\"}}").statusCode());
        assertEquals(404, call("PUT", "/manager/services/Nope", JSON, "{\"options\":{}}").statusCode());
        assertEquals(404, get("/manager/services/Nope").statusCode());
    }

    @Test
    void serviceOptionListTakesDatabaseResourcesAsLegalValues() throws Exception {
        // Creating the lookup resource makes it one of the legal values of the service's database
        // option.
        call("POST", "/manager/resource/dbresources", JSON, resource("lookup", 2, 256, 512));
        String s = "/manager/services/ChangeCase/options";
        String options = get(s).body();
        assertTrue(options.contains("{\"value\":\"lookup\",\"label\":\"lookup\",\"description\":\"lookup\"}"));
        // Every empty currentValue in the option list is set to lookup before the list is written
        // back.
        assertEquals(204, call("PUT", s, JSON, options.replace("\"currentValue\":\"\"", "\"currentValue\":\"lookup\"")).statusCode());
        assertTrue(get(s).body().contains("\"currentValue\":\"lookup\""));
        // A resource name that does not exist is not a legal value and is refused with 406.
        assertEquals(406, call("PUT", s, JSON, "[{\"option\":{\"name\":\"database\"},\"currentValue\":\"nope\"}]").statusCode());
    }

    @Test
    void inputSchemaOfAService() throws Exception {
        assertTrue(get("/manager/services/ChangeCase/inputschema").body()
                .contains("\"text\":{\"kind\":\"concrete\",\"name\":\"string\"}"));
        assertEquals(404, get("/manager/services/Nope/inputschema").statusCode());
        // Sorter answers 404 here just as an unknown name does.
        assertEquals(404, get("/manager/services/Sorter/inputschema").statusCode());
    }

    @Test
    void productServicesAreListedDescribedAndExecuted() throws Exception {
        assertEquals("[{\"name\":\"ChangeCase\"}]", get("/productapi/services").body());
        call("PUT", "/manager/services/ChangeCase", JSON, "{\"options\":{\"casing\":\"lower\"}}");
        String metadata = get("/productapi/services/ChangeCase").body();
        assertTrue(metadata.contains("\"label\":\"Change Case\"") && metadata.contains("\"casing\":\"lower\""));
        // Sorter is not among the listed product services; describing it answers 204 and executing
        // it below answers 500.
        assertEquals(204, get("/productapi/services/Sorter").statusCode());
        String rows = "\"rows\":[{\"text\":\"hello\"}]";
        // Without options in the request, execution uses the stored casing of lower, and the reply
        // echoes the rows sent.
        String stored = call("POST", "/productapi/services/ChangeCase/execute", JSON, "{" + rows + "}").body();
        assertTrue(stored.contains(rows) && stored.contains("\"casing\":\"lower\""));
        // Options in the request override the stored ones for that call only, giving upper.
        String requested = call("POST", "/productapi/services/ChangeCase/execute", JSON,
                "{\"options\":{\"casing\":\"upper\"}," + rows + "}").body();
        assertTrue(requested.contains("\"casing\":\"upper\""));
        assertEquals(500, call("POST", "/productapi/services/Sorter/execute", JSON, "{" + rows + "}").statusCode());
    }
}
