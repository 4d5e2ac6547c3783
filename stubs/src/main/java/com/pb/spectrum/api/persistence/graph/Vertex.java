// Stand-in for the server's graph store vertex: an id, labels, properties and the vertices its edges lead to and come from.
package com.pb.spectrum.api.persistence.graph;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Vertex implements VertexRef {
    private Object id;
    private List<String> labels = new ArrayList<>();
    private Map<String, Object> properties = new LinkedHashMap<>();
    private final List<VertexRef> incoming = new ArrayList<>();
    private final List<VertexRef> outgoing = new ArrayList<>();

    public Object getId() {
        return id;
    }

    public void setId(Object id) {
        this.id = id;
    }

    public List<String> getLabels() {
        return labels;
    }

    public void setLabels(List<String> labels) {
        this.labels = labels;
    }

    public Map<String, Object> getProperties() {
        return properties;
    }

    public void setProperties(Map<String, Object> properties) {
        this.properties = properties;
    }

    public Object getProperty(String name) {
        return properties.get(name);
    }

    public void setProperty(String name, Object value) {
        properties.put(name, value);
    }

    public Iterable<VertexRef> getVertices(Direction direction) {
        return direction == Direction.INCOMING ? incoming : outgoing;
    }

    /** Adds the edge from this vertex to the given one. */
    public void link(Vertex to) {
        outgoing.add(to);
        to.incoming.add(this);
    }
}
