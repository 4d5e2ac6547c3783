// Stand-in for the server's stage stream location: the file a job's source or sink stage reads or writes.
package com.pb.spectrum.platform.server.runtime.api.job;

public class StageStreamLocation {
    private String stageName;
    private String direction;
    private String location;

    public StageStreamLocation() {
    }

    public StageStreamLocation(String stageName, String direction, String location) {
        this.stageName = stageName;
        this.direction = direction;
        this.location = location;
    }

    public String getStageName() {
        return stageName;
    }

    public void setStageName(String stageName) {
        this.stageName = stageName;
    }

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }
}
