// Stand-in for the server's notification transport: a stored way of sending, by id and name.
package com.pb.spectrum.platform.server.config.core.notification;

public abstract class Transport {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
