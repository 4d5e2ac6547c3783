// Stand-in for the server's root directory: a named directory of this machine.
package com.pb.spectrum.platform.server.config.api.system;

public class RootDirectory {
    private String name;
    private String path;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
