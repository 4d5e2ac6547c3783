// Stand-in for the server's file-server runtime: checks that a connection URL can be reached, a file: URL by its
// folder on this machine.
package com.pb.spectrum.platform.server.runtime.api.fileserver;

import java.io.File;
import java.io.IOException;
import java.net.URL;

public class FileServerRuntimeProvider {
    public void testConnection(String url) throws IOException {
        URL location = new URL(url);
        if ("file".equals(location.getProtocol())) {
            File folder = new File(location.getPath());
            if (!folder.isDirectory() || !folder.canRead()) {
                throw new IOException("Not a readable folder: " + folder);
            }
        } else {
            location.openConnection().connect();
        }
    }
}
