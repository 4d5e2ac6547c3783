// Stand-in for the server's remote server view: the id and name of a server a service can run on.
package com.pb.spectrum.platform.server.config.api.webview;

public class RemoteServer {
    private final String id;
    private final String name;

    public RemoteServer(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
