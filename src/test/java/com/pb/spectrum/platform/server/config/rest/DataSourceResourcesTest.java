/*
 * Exercises the data source REST endpoints for JDBC drivers, database connections, file servers
 * and resource connections, plus the file system browser, over HTTP through the static helpers
 * call and get. JSON bodies are written with single quotes and turned into real JSON by post and
 * put, and generated ids are read back out of response bodies with field. Database tests register
 * an H2 driver under their own name first, so each test has its own driver. Later requests in each
 * test depend on the records created earlier in it, for example renames, imports that overwrite an
 * existing id, and deletes blocked by dependent connections.
 */
package com.pb.spectrum.platform.server.config.rest;

import static com.pb.spectrum.platform.server.config.rest.TestServer.call;
import static com.pb.spectrum.platform.server.config.rest.TestServer.get;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.Test;

class DataSourceResourcesTest {
    private static final String JSON = "application/json";
    private static final String DS = "/manager/datasources";

    /**
     * Turns every single quote into a double quote so the JSON can be written inline; a value that
     * really needs an apostrophe cannot be expressed this way.
     */
    private static HttpResponse<String> post(String path, String body) throws Exception {
        return call("POST", path, JSON, body.replace('\'', '"'));
    }

    private static HttpResponse<String> put(String path, String body) throws Exception {
        return call("PUT", path, JSON, body.replace('\'', '"'));
    }

    /**
     * Returns the string value of the first "name":"..." pair in the body. The offset 4 covers the
     * two quotes around the name, the colon and the opening quote of the value: for "id" the start
     * lands 6 characters after the match, just past "id":". The field must be present with a
     * string value.
     */
    private static String field(String body, String name) {
        int start = body.indexOf("\"" + name + "\":\"") + name.length() + 4;
        return body.substring(start, body.indexOf('"', start));
    }

    /** Registers an H2 driver whose jar is the H2 jar of the test class path. */
    private static void registerH2(String name) throws Exception {
        // The jar path comes from the code source of the H2 driver class on the test class path,
        // turned from a URL into a file system path.
        String jar = Paths.get(org.h2.Driver.class.getProtectionDomain().getCodeSource().getLocation().toURI()).toString();
        // The connection string template has a ${db} token, filled from the connection option
        // named db.
        assertEquals(200, post(DS + "/drivers", "{'name':'" + name + "','jdbcDriverClassName':'org.h2.Driver',"
                + "'connectionStringTemplate':'jdbc:h2:mem:${db}','parameters':[{'name':'db','token':'${db}'}],"
                + "'driverURLs':['" + jar + "']}").statusCode());
    }

    @Test
    void databaseConnectionsConnectThroughTheRegisteredDriver() throws Exception {
        registerH2("H2");
        assertTrue(get(DS + "/drivers/H2").body().contains("\"jdbcDriverClassName\":\"org.h2.Driver\""));
        // The name is sent with spaces around it and listed as "sales", so names are trimmed on
        // save.
        assertEquals(200, post(DS + "/connections/databases", "{'name':' sales ','dataSourceDriverName':'H2',"
                + "'connectionOptions':[{'name':'db','value':'sales'},{'name':'user','value':'sa'}]}").statusCode());
        assertTrue(get(DS + "/connections/databases").body().contains("\"name\":\"sales\""));
        assertTrue(get(DS + "/connections/databases/sales").body().contains("{\"name\":\"user\",\"value\":\"sa\"}"));
        assertTrue(get(DS + "/connections").body().contains("\"name\":\"sales\",\"connectionType\":\"Database\""));

        // A saved connection is tested by name and answers with this message.
        assertEquals("Connection Successful", get(DS + "/connections/databases/test/sales").body());
        assertEquals(200, post(DS + "/connections/test", "{'name':'sales','connectionType':'Database'}").statusCode());
        // An unsaved connection can be tested from its body alone, using the registered driver.
        assertEquals(200, post(DS + "/connections/databases/test",
                "{'dataSourceDriverName':'H2','connectionOptions':[{'name':'db','value':'unsaved'}]}").statusCode());
        // An unknown H2 URL setting makes the connection fail; the result is 404 with the driver's
        // error message, naming the setting, in the body.
        HttpResponse<String> wrongUrl = post(DS + "/connections/databases/test",
                "{'dataSourceDriverName':'H2','connectionOptions':[{'name':'db','value':'x;NO_SUCH_SETTING=1'}]}");
        assertEquals(404, wrongUrl.statusCode());
        assertTrue(wrongUrl.body().contains("NO_SUCH_SETTING"));
    }

    @Test
    void databaseConnectionsAreUpdatedImportedAndDeleted() throws Exception {
        registerH2("H2 edit");
        // The result is not checked here; the connection's generated id is read back on the next
        // line.
        post(DS + "/connections/databases", "{'name':'orders','dataSourceDriverName':'H2 edit'}");
        String id = field(get(DS + "/connections/databases/orders").body(), "connectionId");
        // The path segment "any" is not used for lookup: the connectionId in the body picks the
        // record, which is renamed to orders2.
        assertEquals(200, put(DS + "/connections/databases/any", "{'connectionId':'" + id + "','name':'orders2',"
                + "'dataSourceDriverName':'H2 edit'}").statusCode());
        assertEquals(404, get(DS + "/connections/databases/orders").statusCode());

        // Import with false refuses a name that already exists with 409.
        assertEquals(409, post(DS + "/connections/databases/import/false", "{'name':'orders2','dataSourceDriverName':'H2 edit'}").statusCode());
        // Import with true overwrites the existing connection; it keeps the original connectionId
        // and takes the new options.
        assertEquals(200, post(DS + "/connections/databases/import/true", "{'name':'orders2','dataSourceDriverName':'H2 edit',"
                + "'connectionOptions':[{'name':'db','value':'imported'}]}").statusCode());
        String imported = get(DS + "/connections/databases/orders2").body();
        assertEquals(id, field(imported, "connectionId"));
        assertTrue(imported.contains("\"value\":\"imported\""));

        assertEquals(200, call("DELETE", DS + "/connections/databases/orders2", null, null).statusCode());
        // Deleting a connection that is gone gives 404.
        assertEquals(404, call("DELETE", DS + "/connections/databases/orders2", null, null).statusCode());
    }

    @Test
    void databaseConnectionErrors() throws Exception {
        registerH2("H2 errors");
        post(DS + "/connections/databases", "{'name':'dup','dataSourceDriverName':'H2 errors'}");
        assertEquals(409, post(DS + "/connections/databases", "{'name':'dup','dataSourceDriverName':'H2 errors'}").statusCode());
        HttpResponse<String> unknownDriver = post(DS + "/connections/databases", "{'name':'x','dataSourceDriverName':'Nope'}");
        // A connection naming an unregistered driver is refused with 400 and this exact message.
        assertEquals(400, unknownDriver.statusCode());
        assertEquals("Unable to find data source driver: Nope", unknownDriver.body());
        // Testing an unsaved connection with an unknown driver gives 404 rather than 400.
        assertEquals(404, post(DS + "/connections/databases/test", "{'dataSourceDriverName':'Nope'}").statusCode());
        assertEquals(404, get(DS + "/connections/databases/test/nope").statusCode());
        assertEquals(404, post(DS + "/connections/test", "{'name':'nope','connectionType':'Database'}").statusCode());
        assertEquals(404, post(DS + "/connections/test", "{'name':'nope','connectionType':'FileServer'}").statusCode());
        // A test request without a connectionType fails with 500.
        assertEquals(500, post(DS + "/connections/test", "{'name':'dup'}").statusCode());
    }

    @Test
    void driversAreUpdatedImportedAndRefusedWhereTheCodeSays() throws Exception {
        registerH2("H2 drivers");
        // The space in the driver name is URL-encoded as %20 in the path.
        String id = field(get(DS + "/drivers/H2%20drivers").body(), "driverId");
        assertEquals(409, post(DS + "/drivers", "{'name':'H2 drivers'}").statusCode());
        // A driver whose only jar URL is empty is refused with 406.
        assertEquals(406, post(DS + "/drivers", "{'name':'empty jar','driverURLs':['']}").statusCode());
        // As with connections, the driverId in the body selects the driver and the path segment is
        // ignored; an unknown driverId gives 404.
        assertEquals(200, put(DS + "/drivers/x", "{'driverId':'" + id + "','name':'H2 renamed'}").statusCode());
        assertEquals(404, put(DS + "/drivers/x", "{'driverId':'nope','name':'x'}").statusCode());

        assertEquals(409, post(DS + "/drivers/import/false", "{'name':'H2 renamed'}").statusCode());
        // Overwriting import keeps the existing driverId and replaces the class name.
        assertEquals(200, post(DS + "/drivers/import/true", "{'name':'H2 renamed','jdbcDriverClassName':'a.B'}").statusCode());
        String imported = get(DS + "/drivers/H2%20renamed").body();
        assertEquals(id, field(imported, "driverId"));
        assertTrue(imported.contains("\"jdbcDriverClassName\":\"a.B\""));

        post(DS + "/connections/databases", "{'name':'uses driver','dataSourceDriverName':'H2 renamed'}");
        // A driver still used by a connection cannot be deleted (409); deleting the connection
        // first lets the delete succeed.
        assertEquals(409, call("DELETE", DS + "/drivers/H2%20renamed", null, null).statusCode());
        call("DELETE", DS + "/connections/databases/uses%20driver", null, null);
        assertEquals(200, call("DELETE", DS + "/drivers/H2%20renamed", null, null).statusCode());
        assertEquals(404, call("DELETE", DS + "/drivers/H2%20renamed", null, null).statusCode());
        assertEquals(404, get(DS + "/drivers/H2%20renamed").statusCode());

        // A read-only driver refuses both update and delete with 405.
        post(DS + "/drivers", "{'name':'fixed','readOnly':true}");
        String fixed = field(get(DS + "/drivers/fixed").body(), "driverId");
        assertEquals(405, put(DS + "/drivers/fixed", "{'driverId':'" + fixed + "','name':'fixed'}").statusCode());
        assertEquals(405, call("DELETE", DS + "/drivers/fixed", null, null).statusCode());
    }

    @Test
    void fileServersAreManagedTestedAndBrowsed() throws Exception {
        get(DS + "/connections/fileservers");
        // A share directory with an "in" subfolder holding a.csv is created under the rest.data
        // directory; the server URL points at share, the parent of in.
        Path share = Files.createDirectories(Paths.get(System.getProperty("rest.data"), "share", "in"));
        Files.writeString(share.resolve("a.csv"), "a");
        String url = "file:" + share.getParent();
        assertEquals(200, post(DS + "/connections/fileservers", "{'name':'share','url':'" + url + "'}").statusCode());
        assertEquals(409, post(DS + "/connections/fileservers", "{'name':'share','url':'" + url + "'}").statusCode());
        String id = field(get(DS + "/connections/fileservers/share").body(), "connectionId");
        assertTrue(get(DS + "/connections/fileservers").body().contains("\"url\":\"" + url + "\""));
        assertTrue(get(DS + "/connections").body().contains("\"name\":\"share\",\"connectionType\":\"FileServer\""));
        assertEquals(200, post(DS + "/connections/test", "{'name':'share','connectionType':'FileServer'}").statusCode());
        // An unsaved file server is tested by URL; a URL to a missing directory gives 404.
        assertEquals(200, post(DS + "/connections/fileservers/test", "{'url':'" + url + "'}").statusCode());
        assertEquals(404, post(DS + "/connections/fileservers/test", "{'url':'" + url + "/nope'}").statusCode());
        assertEquals(404, get(DS + "/connections/fileservers/nope").statusCode());

        assertTrue(get("/manager/filesystem/list").body().contains("\"name\":\"share\",\"type\":\"SERVER\",\"directory\":true,\"url\":\"esfile://share/\""));
        assertFalse(get("/manager/filesystem/list?serverOnly=true").body().contains("esfile"));
        String folders = get("/manager/filesystem/list/esfile://share/").body();
        assertTrue(folders.contains("{\"id\":null,\"name\":\"in\",\"type\":\"FOLDER\",\"directory\":true,\"url\":\"esfile://share/in\"}"));
        // Without includeFiles the "in" folder lists no items, since it holds only a file.
        assertTrue(get("/manager/filesystem/list/esfile://share/in").body().contains("\"pathItems\":[]"));
        String files = get("/manager/filesystem/list/esfile://share/in?includeFiles=true").body();
        assertTrue(files.contains("\"name\":\"a.csv\",\"type\":\"FILE\""));
        // With files included, the listing also names the current folder itself, with a trailing
        // slash on its URL.
        assertTrue(files.contains("{\"name\":\"in\",\"type\":\"FOLDER\",\"url\":\"esfile://share/in/\"}"));
        // With restricted set, listing the share directory works but listing the root file:/ fails
        // with 500.
        assertEquals(200, get("/manager/filesystem/list/" + url + "?restricted=true").statusCode());
        assertEquals(500, get("/manager/filesystem/list/file:/?restricted=true").statusCode());
        // Listing a plain file URL includes a Server entry pointing at the root.
        assertTrue(get("/manager/filesystem/list/" + url).body().contains("{\"name\":\"Server\",\"type\":\"SERVER\",\"url\":\"file:/\"}"));

        // Update renames the server and points it at the root.
        assertEquals(200, put(DS + "/connections/fileservers/share", "{'connectionId':'" + id + "','name':'moved','url':'file:/'}").statusCode());
        assertTrue(get(DS + "/connections/fileservers/moved").body().contains("\"url\":\"file:/\""));
        assertEquals(200, call("DELETE", DS + "/connections/fileservers/moved", null, null).statusCode());
        // A second delete of a file server still answers 200, unlike database connections, which
        // give 404.
        assertEquals(200, call("DELETE", DS + "/connections/fileservers/moved", null, null).statusCode());
        assertEquals(500, get("/manager/filesystem/list/esfile://moved/").statusCode());
    }

    @Test
    void resourceConnectionsOfTheRegisteredTypes() throws Exception {
        String rc = "/manager/resourceconnections";
        // Type names carry a "Resource Connection." prefix, while requests below name a type by
        // its short form, such as WebService.
        assertTrue(get(rc + "/types").body().contains("{\"name\":\"Resource Connection.WebService\",\"label\":\"Web Service\"}"));
        assertTrue(post(rc + "/type/description", "{'name':'WebService'}").body().contains("\"name\":\"url\",\"label\":\"URL\",\"required\":true"));
        // An unknown type fails with 500.
        assertEquals(500, post(rc + "/type/description", "{'name':'Nope'}").statusCode());

        String api = "{'name':'api','connectionType':{'name':'WebService'},'properties':{'url':'http://localhost/'}}";
        assertEquals(200, post(rc + "/connections", api).statusCode());
        assertEquals(409, post(rc + "/connections", api).statusCode());
        assertTrue(get(rc + "/connections").body().contains("\"name\":\"api\""));
        assertTrue(get(rc + "/connections/WebService").body().contains("\"name\":\"api\""));
        // A type with no connections gives an empty JSON array.
        assertEquals("[]", get(rc + "/connections/Sftp").body());
        String id = field(get(rc + "/connection/api/WebService").body(), "id");
        // The update is posted with the looked-up id and empty properties, so the saved connection
        // loses its url.
        assertEquals(200, post(rc + "/connection", "{'id':'" + id + "','name':'api','connectionType':{'name':'WebService'},'properties':{}}").statusCode());

        // Testing the saved connection by name after its properties were emptied gives 404, while
        // testing the full unsaved body with its url gives 200.
        assertEquals(404, post(rc + "/test/api", "{'name':'WebService'}").statusCode());
        assertEquals(200, post(rc + "/test", api).statusCode());
        assertEquals(404, post(rc + "/test/nope", "{'name':'WebService'}").statusCode());
        assertEquals(200, call("DELETE", rc + "/connections/api/WebService", null, null).statusCode());
        post(rc + "/connections", "{'name':'fixed','readOnly':true,'connectionType':{'name':'Sftp'}}");
        // A read-only resource connection refuses deletion with 409, not the 405 used for
        // read-only drivers.
        assertEquals(409, call("DELETE", rc + "/connections/fixed/Sftp", null, null).statusCode());
    }

    @Test
    void remoteServersAreUnsupported() throws Exception {
        // Any request to the remote servers endpoint fails with 500.
        assertEquals(500, get("/manager/remoteservers/").statusCode());
    }
}
