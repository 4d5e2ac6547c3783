// Stand-in for the server's access control entry: the permissions granted on one entity of a type.
package com.pb.spectrum.api.security;

public class Ace {
    private String id;
    private String typeName;
    private int grantMask;

    public Ace() {
    }

    public Ace(String id, String typeName, int grantMask) {
        this.id = id;
        this.typeName = typeName;
        this.grantMask = grantMask;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public int getGrantMask() {
        return grantMask;
    }

    public void setGrantMask(int grantMask) {
        this.grantMask = grantMask;
    }
}
