package com.pb.spectrum.platform.server.config.rest.managers.metadata.gojs;

/**
 * A diagram link between two nodes, named by their ids.
 */
public class GoEdge {

    private final String from;
    private final String to;

    public GoEdge(String from, String to) {
        this.from = from;
        this.to = to;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }
}
