/*
 * Starts RestServer lazily on the first request and sends each request with HTTP Basic
 * credentials. The port and data folder are handed to it through system properties before it
 * starts. Every helper goes through request(), which calls base() and so starts the server if
 * needed. One HttpClient and one server are shared by all test classes in the JVM.
 */
package com.pb.spectrum.platform.server.config.rest;

import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;

/**
 * Starts RestServer once, with its real wiring, on a free port, and sends requests to it.
 */
public final class TestServer {
    /**
     * Null until the first request starts the server; after that it holds the base URL reused by
     * all requests.
     */
    private static String base;
    private static final HttpClient client = HttpClient.newHttpClient();

    private TestServer() {
    }

    /**
     * synchronized so that concurrent first calls start only one server.
     */
    private static synchronized String base() throws Exception {
        if (base == null) {
            int port;
            // Port 0 asks the system for a free port; the socket is closed again so the port is
            // free when the server starts.
            try (ServerSocket socket = new ServerSocket(0)) {
                port = socket.getLocalPort();
            }
            System.setProperty("rest.port", String.valueOf(port));
            // A new temporary directory on every run.
            System.setProperty("rest.data", Files.createTempDirectory("config-rest").toString());
            new RestServer().start();
            base = "http://localhost:" + port;
        }
        return base;
    }

    public static HttpResponse<String> call(String method, String path, String contentType, String body) throws Exception {
        // Uses admin/admin, the credentials the tests treat as the administrator.
        return callAs("admin", "admin", method, path, contentType, body);
    }

    public static HttpResponse<String> get(String path) throws Exception {
        return call("GET", path, null, null);
    }

    /** A GET as admin with the given Accept header. */
    public static HttpResponse<String> get(String path, String accept) throws Exception {
        // Sends no Content-Type, so it only suits GET requests without a body.
        return client.send(request("admin", "admin", "GET", path, null).header("Accept", accept).build(),
                HttpResponse.BodyHandlers.ofString());
    }

    public static HttpResponse<String> callAs(String user, String password, String method, String path, String contentType,
            String body) throws Exception {
        HttpRequest.Builder request = request(user, password, method, path, body);
        // No Content-Type header is sent when none is given, as for GET and DELETE.
        if (contentType != null) {
            request.header("Content-Type", contentType);
        }
        return client.send(request.build(), HttpResponse.BodyHandlers.ofString());
    }

    private static HttpRequest.Builder request(String user, String password, String method, String path, String body)
            throws Exception {
        // Builds the Basic credentials from user:password encoded as UTF-8 then Base64; a null
        // body becomes an empty one so that any method can be sent.
        return HttpRequest.newBuilder(URI.create(base() + path))
                .header("Authorization", "Basic " + Base64.getEncoder()
                        .encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8)))
                .method(method, body == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(body));
    }
}
