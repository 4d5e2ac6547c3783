// Stand-in for the server's file-server connection: a name and the URL of the server's root.
package com.pb.spectrum.platform.server.config.api.fileserver;

public class FileServerConnection {
    private final String id;
    private final String name;
    private final String url;

    public FileServerConnection(String id, String name, String url) {
        this.id = id;
        this.name = name;
        this.url = url;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
