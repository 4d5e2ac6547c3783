/*
 * Drives the licence, data expiration, expiry notification, SMTP notification, data manager and
 * product data REST endpoints of the shared test server. Settings written by one request are read
 * back through other endpoints, and some tests start from state left by others, such as the global
 * days to expire. The SMTP test starts a GreenMail server on a free local port so that a test mail
 * can be received and inspected. Upload tests also check the files written below the folder named
 * by the rest.data system property.
 */
package com.pb.spectrum.platform.server.config.rest;

import static com.pb.spectrum.platform.server.config.rest.TestServer.call;
import static com.pb.spectrum.platform.server.config.rest.TestServer.callAs;
import static com.pb.spectrum.platform.server.config.rest.TestServer.get;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;

import javax.mail.internet.MimeMessage;

import org.junit.jupiter.api.Test;

class LicenseExpirationNotificationDataTest {
    private static final String JSON = "application/json";
    private static final String TEXT = "text/plain";
    /**
     * Left open on purpose: callers append a comma or further fields and the closing brace, so
     * STREETS + "," matches the start of a row and STREETS plus the notification fields makes a
     * full request body.
     */
    private static final String STREETS = "{\"moduleName\":\"World\",\"featureName\":\"Streets\",\"modeName\":\"GeoData\"";

    @Test
    void licenceViewsShowTheEmptyLicence() throws Exception {
        // With no licence installed, every field is null or zero and the module list is empty.
        assertEquals("{\"name\":null,\"creationDate\":null,\"version\":null,\"osType\":null,\"hostName\":null,"
                + "\"cpuLimit\":0,\"info\":null,\"modules\":[]}", get("/manager/license").body());
        assertEquals("[]", get("/manager/license/modules").body());
        assertEquals("[]", get("/manager/expiration/modules").body());
        // The licence download is served as an attachment named license.lic.
        assertEquals("attachment; filename=license.lic",
                get("/manager/license/license.lic").headers().firstValue("Content-Disposition").orElse(null));
        assertTrue(get("/manager/license/export").body().contains("<license>"));
    }

    @Test
    void everyLicenceKeyIsRefused() throws Exception {
        // Any key is rejected with 500, and the module list stays empty afterwards.
        assertEquals(500, call("PUT", "/manager/license/keys", "application/xml", "<key/>").statusCode());
        assertEquals("[]", get("/manager/license/modules").body());
    }

    @Test
    void dataExpirySettingsApplyToTheirPreviewRow() throws Exception {
        // Sets the global warning period to 30 days, which the rows below show while no
        // per-database setting applies.
        call("PUT", "/manager/expiration/daystoexpire", TEXT, "30");
        String rows = get("/manager/expiration/databases").body();
        assertTrue(rows.contains(STREETS + ",") && rows.contains("\"status\":\"OKAY\",\"warningPeriod\":30"));
        // The query parameter overrides the global period for this preview only; at 99999 days the
        // data falls inside the warning window.
        assertTrue(get("/manager/expiration/databases?daysToExpire=99999").body().contains("\"status\":\"WARNING\""));
        // A non-numeric daysToExpire cannot be parsed and answers 500.
        assertEquals(500, get("/manager/expiration/databases?daysToExpire=x").statusCode());

        // The path gives resource, module and name in that order, so GeoData/World/Streets reads
        // back as module World and databaseResource GeoData.
        assertEquals(200, call("PUT", "/manager/expiration/notification/GeoData/World/Streets", JSON,
                "{\"sendNotification\":true,\"warningPeriod\":99999}").statusCode());
        assertEquals("{\"module\":\"World\",\"databaseResource\":\"GeoData\",\"name\":\"Streets\",\"sendNotification\":true,"
                + "\"warningPeriod\":99999}", get("/manager/expiration/notification/GeoData/World/Streets").body());
        // The row now uses its own 99999-day period instead of the global 30 and turns to WARNING.
        assertTrue(get("/manager/expiration/databases").body().contains("\"status\":\"WARNING\",\"warningPeriod\":99999,"
                + "\"sendNotification\":true"));

        // A warningPeriod of -1 with sendNotification false makes the row fall back to the global
        // 30 days, as the next check shows.
        assertEquals(200, call("PUT", "/manager/expiration/expirationinfo", JSON,
                STREETS + ",\"sendNotification\":false,\"warningPeriod\":-1}").statusCode());
        assertTrue(get("/manager/expiration/databases").body().contains("\"status\":\"OKAY\",\"warningPeriod\":30,"
                + "\"sendNotification\":false"));
        // Data that is unknown is not a 404: the answer is an all-null setting with no
        // notification and a period of 0.
        assertEquals("{\"module\":null,\"databaseResource\":null,\"name\":null,\"sendNotification\":false,\"warningPeriod\":0}",
                get("/manager/expiration/notification/No/Such/Data").body());
    }

    @Test
    void expiryNotificationSettingsAndDestinations() throws Exception {
        assertEquals(200, call("PUT", "/manager/expiration/daystoexpire", TEXT, "45").statusCode());
        assertEquals("45", get("/manager/expiration/daystoexpire").body());
        // A value that is not a number is refused with 500, and the 45 set above is kept.
        assertEquals(500, call("PUT", "/manager/expiration/daystoexpire", TEXT, "soon").statusCode());
        assertEquals(200, call("PUT", "/manager/expiration/destinations/enabled", TEXT, "true").statusCode());
        assertEquals("true", get("/manager/expiration/destinations/enabled").body());

        // The list starts as b and a; c is added, adding a again conflicts, and b is removed once,
        // its second removal being 404, which leaves a and c.
        assertEquals(200, call("PUT", "/manager/expiration/destinations", JSON, "[\"b@x.org\",\"a@x.org\"]").statusCode());
        assertEquals(200, call("PUT", "/manager/expiration/destinations/c@x.org", null, null).statusCode());
        assertEquals(409, call("PUT", "/manager/expiration/destinations/a@x.org", null, null).statusCode());
        assertEquals(200, call("DELETE", "/manager/expiration/destinations/b@x.org", null, null).statusCode());
        assertEquals(404, call("DELETE", "/manager/expiration/destinations/b@x.org", null, null).statusCode());
        assertEquals("[\"a@x.org\",\"c@x.org\"]", get("/manager/expiration/destinations").body());
        assertEquals("{\"notificationEnabled\":true,\"daysToExpire\":45,\"destinationEmails\":[\"a@x.org\",\"c@x.org\"]}",
                get("/manager/expiration/notification").body());

        assertEquals(400, call("PUT", "/manager/expiration/notification", JSON,
                "{\"notificationEnabled\":false,\"daysToExpire\":9,\"destinationEmails\":[\"d@x.org\",\" d@x.org\"]}").statusCode());
        assertEquals(200, call("PUT", "/manager/expiration/notification", JSON,
                "{\"notificationEnabled\":false,\"daysToExpire\":30,\"destinationEmails\":[\"d@x.org\"]}").statusCode());
        assertEquals("{\"notificationEnabled\":false,\"daysToExpire\":30,\"destinationEmails\":[\"d@x.org\"]}",
                get("/manager/expiration/notification").body());
    }

    @Test
    void smtpSettingsPreviewAndTestMail() throws Exception {
        int port;
        // Binds port 0 to let the system pick a free port, then closes the socket so GreenMail can
        // bind that same port.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        // GreenMail listens for SMTP on the loopback address and keeps every message it receives.
        GreenMail sink = new GreenMail(new ServerSetup(port, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
        sink.start();
        try {
            assertEquals(200, call("PUT", "/manager/notification/smtp", JSON,
                    "{\"hostname\":\"127.0.0.1\",\"port\":" + port + ",\"fromAddress\":\"server@x.org\"}").statusCode());
            assertEquals(200, call("PUT", "/manager/notification/smtp", JSON, "{\"hostname\":\"\",\"port\":0}").statusCode());
            assertTrue(get("/manager/notification/smtp").body().contains("\"name\":\"SMTP\",\"hostname\":\"127.0.0.1\",\"port\":"
                    + port));

            // ${name} and ${days} in subject and message are replaced from the parameters map,
            // giving "World expires" and "In 5 days".
            assertEquals("{\"subject\":\"World expires\",\"message\":\"In 5 days\",\"destinations\":[\"ops@x.org\"]}",
                    call("POST", "/manager/notification/smtp/preview", JSON, "{\"subject\":\"${name} expires\",\"message\":"
                            + "\"In ${days} days\",\"destinations\":[\"ops@x.org\"],\"parameters\":{\"name\":\"World\",\"days\":\"5\"}}")
                            .body());
            // A destination that is not a mail address makes the preview fail with 500.
            assertEquals(500, call("POST", "/manager/notification/smtp/preview", JSON,
                    "{\"subject\":\"s\",\"message\":\"m\",\"destinations\":[\"not an address\"]}").statusCode());

            assertEquals(200, call("POST", "/manager/notification/smtp/test", JSON,
                    "{\"notification\":{\"subject\":\"Test mail\",\"message\":\"Hello\",\"destinations\":[\"ops@x.org\"]}}")
                    .statusCode());
            // Waits up to 5000 ms for a single message to arrive.
            assertTrue(sink.waitForIncomingEmail(5000, 1));
            MimeMessage mail = sink.getReceivedMessages()[0];
            assertEquals("Test mail", mail.getSubject());
            // The sender is the fromAddress from the SMTP settings stored above.
            assertEquals("server@x.org", mail.getFrom()[0].toString());
        } finally {
            // Stops the sink even when an assertion fails, so the port is freed.
            sink.stop();
        }
        // With the sink stopped nothing listens on the port, so sending the test mail fails with
        // 500.
        assertEquals(500, call("POST", "/manager/notification/smtp/test", JSON,
                "{\"notification\":{\"subject\":\"s\",\"message\":\"m\",\"destinations\":[\"ops@x.org\"]}}").statusCode());
    }

    @Test
    void dataManagerListsByPathAndDeletes() throws Exception {
        // Ids join the path parts with colons, here product, component, name and version.
        assertTrue(get("/manager/datamanager/").body().contains("\"id\":\"Census:US:Tracts:2025\""));
        // Each further path segment narrows the listing; GeoData/World/Streets/2026.12 leaves out
        // the Europe data.
        String streets = get("/manager/datamanager/GeoData/World/Streets/2026.12").body();
        assertTrue(streets.startsWith("[{\"product\":\"GeoData\",\"component\":\"World\"") && !streets.contains("Europe"));
        String geoData = get("/manager/datamanager/GeoData").body();
        assertTrue(geoData.contains("World") && !geoData.contains("Census"));
        // A path matching no data gives an empty list rather than 404.
        assertEquals("[]", get("/manager/datamanager/GeoData/World/Postal").body());
        assertEquals(204, call("DELETE", "/manager/datamanager/Census:US:Tracts:2025", null, null).statusCode());
        assertEquals("[]", get("/manager/datamanager/Census").body());
        // Deleting the already deleted data answers 500, not 404.
        assertEquals(500, call("DELETE", "/manager/datamanager/Census:US:Tracts:2025", null, null).statusCode());
    }

    @Test
    void productDataIsCheckedDeletedAndUploaded() throws Exception {
        assertTrue(get("/manager/productdata/").body().contains("\"id\":\"GeoData:Europe:Postal:2020.01\""));
        assertEquals(200, get("/manager/productdata/available/GeoData/Europe/Postal/2020.01").statusCode());
        assertEquals(204, call("DELETE", "/manager/productdata/GeoData/Europe/Postal/2020.01", null, null).statusCode());
        assertEquals(404, get("/manager/productdata/available/GeoData/Europe/Postal/2020.01").statusCode());
        assertFalse(get("/manager/productdata/").body().contains("Europe"));

        // The uploaded body is written under deploy in the rest.data folder with the name from the
        // path.
        assertEquals(200, call("POST", "/manager/productdata/update.zip", "application/octet-stream", "PK").statusCode());
        assertEquals("PK", Files.readString(new File(System.getProperty("rest.data"), "deploy/update.zip").toPath()));
        // An encoded ../ in the name would lead out of the deploy folder, and the upload is
        // refused with 500.
        assertEquals(500, call("POST", "/manager/productdata/..%2Fescape.zip", "application/octet-stream", "PK").statusCode());
        // An upload needs CREATE on product data.
        assertEquals(200, call("POST", "/manager/security/accounts", JSON,
                "{\"name\":\"dataless\",\"password\":\"dataless\",\"enabled\":true,\"roles\":[]}").statusCode());
        // The account has no roles, so the upload is forbidden and, as the next line checks, no
        // file is written.
        assertEquals(403, callAs("dataless", "dataless", "POST", "/manager/productdata/other.zip", "application/octet-stream", "PK")
                .statusCode());
        assertFalse(new File(System.getProperty("rest.data"), "deploy/other.zip").exists());
    }

    @Test
    void archiveAndExtractionLocationsAreSetListedAndRemoved() throws Exception {
        String folder = System.getProperty("rest.data");
        // Archive and extraction locations are checked the same way, one per loop pass.
        for (String kind : new String[] {"archive", "extract"}) {
            assertEquals(200, call("PUT", "/manager/productdata/" + kind + "/GeoData", TEXT, folder).statusCode());
            // A folder that does not exist is refused with 500.
            assertEquals(500, call("PUT", "/manager/productdata/" + kind + "/Census", TEXT, folder + "/none").statusCode());
            // JSON escapes each backslash, so on a system whose paths contain backslashes the
            // expected text doubles them.
            assertEquals("[{\"product\":\"GeoData\",\"path\":\"" + folder.replace("\\", "\\\\") + "\"}]",
                    get("/manager/productdata/" + kind).body());
            assertEquals(200, call("DELETE", "/manager/productdata/" + kind + "/GeoData", null, null).statusCode());
            // Removing a location that is no longer set answers 500.
            assertEquals(500, call("DELETE", "/manager/productdata/" + kind + "/GeoData", null, null).statusCode());
            assertEquals("[]", get("/manager/productdata/" + kind).body());
        }
    }
}
