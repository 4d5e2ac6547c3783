// Stand-in for the server's controlled entity: an entity of an ACL type that permissions can be set on.
package com.pb.spectrum.platform.server.config.core.acl;

public class ControlledEntity {
    private String id;
    private String name;

    public ControlledEntity() {
    }

    public ControlledEntity(String id, String name) {
        this.id = id;
        this.name = name;
    }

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
