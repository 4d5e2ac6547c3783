/*
 * Checks the smaller /manager resources through the shared server: credential refusal, per-user
 * settings, sort configuration limits, system and cluster descriptions, stage lookup, type
 * conversions and field delimiters. Every request goes through TestServer's helpers, mostly as
 * admin. Each test asserts status codes and exact or partial bodies, and where a test changes
 * state it deletes it again.
 */
package com.pb.spectrum.platform.server.config.rest;

import static com.pb.spectrum.platform.server.config.rest.TestServer.call;
import static com.pb.spectrum.platform.server.config.rest.TestServer.callAs;
import static com.pb.spectrum.platform.server.config.rest.TestServer.get;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;

class SmallConfigurationResourcesTest {
    private static final String JSON = "application/json";

    @Test
    void wrongOrMissingCredentialsAreRefused() throws Exception {
        // A wrong password and an unknown user are both refused with 401.
        assertEquals(401, callAs("admin", "wrong", "GET", "/manager/system/version", null, null).statusCode());
        assertEquals(401, callAs("nobody", "admin", "GET", "/manager/system/version", null, null).statusCode());
    }

    @Test
    void settingsAreSetReadAndDeletedPerUser() throws Exception {
        assertEquals(204, call("PUT", "/manager/settings/grid", JSON, "{\"key\":\"rows\",\"value\":\"50\"}").statusCode());
        assertEquals("[{\"key\":\"rows\",\"value\":\"50\"}]", get("/manager/settings/grid").body());
        assertEquals("{\"key\":\"rows\",\"value\":\"50\"}", get("/manager/settings/grid/rows").body());
        // Deletes the single key; asking for it afterwards gives 204 with no body, not 404.
        call("DELETE", "/manager/settings/grid/rows", null, null);
        assertEquals(204, get("/manager/settings/grid/rows").statusCode());
        call("PUT", "/manager/settings/grid", JSON, "{\"key\":\"cols\",\"value\":\"3\"}");
        // Deleting the settings root clears every key, including cols, which was just added.
        call("DELETE", "/manager/settings", null, null);
        assertEquals("[]", get("/manager/settings/grid").body());
    }

    @Test
    void sortConfigurationIsReplacedWithinItsBounds() throws Exception {
        assertTrue(get("/manager/sorting/configuration/bounds").body().contains("\"minTempFiles\":2"));
        // The temp path is escaped for JSON so it also works on Windows.
        String tmp = System.getProperty("java.io.tmpdir").replace("\\", "\\\\");
        String config = "{\"maxRecordsInMemory\":5000,\"maxTempFiles\":20,\"compressTempFiles\":true,\"tempDirectory\":\"" + tmp + "\"}";
        assertEquals(200, call("PUT", "/manager/sorting/configuration", JSON, config).statusCode());
        assertTrue(get("/manager/sorting/configuration").body().contains("\"maxRecordsInMemory\":5000"));
        // A value far below the allowed range and a directory that does not exist both end in a
        // server error.
        assertEquals(500, call("PUT", "/manager/sorting/configuration", JSON, config.replace("5000", "5")).statusCode());
        assertEquals(500, call("PUT", "/manager/sorting/configuration", JSON,
                config.replace(tmp, "/no/such/dir")).statusCode());
        // Neither failed PUT changed the stored configuration.
        assertTrue(get("/manager/sorting/configuration").body().contains("\"maxRecordsInMemory\":5000"));
    }

    @Test
    void systemPlatformClusterAndApplicationsDescribeThisServer() throws Exception {
        // The version must start with a digit.
        assertTrue(get("/manager/system/version").body().matches("\\{\"version\":\"\\d.*\"}"));
        // TestServer sets this property to the port it chose, so the reported port can be checked
        // against it.
        String port = System.getProperty("rest.port");
        assertTrue(get("/manager/platform/").body().contains("\"port\":" + port));
        assertEquals(port, get("/manager/platform/runtimePort").body());
        assertTrue(get("/manager/cluster/nodes/Runtime").body().contains("\"port\":" + port));
        // An unknown node name gives 404.
        assertEquals(404, get("/manager/cluster/nodes/Nope").statusCode());
        assertTrue(get("/manager/applications/").body().contains("/manager\""));
        String groups = get("/manager/system/versiongroups/serversystem").body();
        // Java is listed before Operating System in the server group.
        assertTrue(groups.indexOf("\"name\":\"Java\"") < groups.indexOf("\"name\":\"Operating System\""));
        assertTrue(get("/manager/system/versiongroups/service").body().contains("ChangeCase"));
    }

    @Test
    void stagesComeFromTheCatalogue() throws Exception {
        assertTrue(get("/manager/stages/Sorter").body().contains("\"label\":\"Sorter\""));
        assertEquals(404, get("/manager/stages/Nope").statusCode());
    }

    @Test
    void typesListTheirConversions() throws Exception {
        // boolean has no child descriptors and converts only to string.
        assertTrue(get("/manager/type/list").body().contains("{\"name\":\"boolean\",\"childDescriptors\":[],\"convertsTo\":[\"string\"]}"));
        assertEquals("true", get("/manager/type/integer/long").body());
        assertEquals("false", get("/manager/type/date/integer").body());
        HttpResponse<String> unknown = get("/manager/type/nope/string");
        assertEquals(500, unknown.statusCode());
        // An unknown type gives a server error whose plain body names the type.
        assertEquals("Unknown type: nope", unknown.body());
    }

    @Test
    void delimitersAreAddedReadAndDeleted() throws Exception {
        // The value is a JSON-escaped tab.
        String tab = "{\"name\":\"tab\",\"value\":\"\\t\",\"description\":\"Tab\"}";
        assertEquals(200, call("POST", "/manager/delimiters/field", JSON, tab).statusCode());
        // A duplicate name and a delimiter with no value are both refused with 406.
        assertEquals(406, call("POST", "/manager/delimiters/field", JSON, tab).statusCode());
        assertEquals(406, call("POST", "/manager/delimiters/field", JSON, "{\"name\":\"empty\"}").statusCode());
        assertEquals("[" + tab + "]", get("/manager/delimiters/field").body());
        assertEquals(tab, get("/manager/delimiters/field/tab").body());
        assertEquals(200, call("DELETE", "/manager/delimiters/field/tab", null, null).statusCode());
        // Deleting a delimiter already gone gives 406, and reading it gives 204.
        assertEquals(406, call("DELETE", "/manager/delimiters/field/tab", null, null).statusCode());
        assertEquals(204, get("/manager/delimiters/field/tab").statusCode());
    }
}
