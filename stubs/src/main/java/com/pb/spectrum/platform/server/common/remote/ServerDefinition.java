// Stand-in for the server's server definition: here always this local server, named by its host name.
package com.pb.spectrum.platform.server.common.remote;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class ServerDefinition {
    private final String name;

    public ServerDefinition() {
        String host;
        try {
            host = InetAddress.getLocalHost().getHostName();
        } catch (UnknownHostException e) {
            host = "localhost";
        }
        name = host;
    }

    /**
     * The local server is the only one, and its id is "local".
     */
    public String getId() {
        return "local";
    }

    public String getName() {
        return name;
    }
}
