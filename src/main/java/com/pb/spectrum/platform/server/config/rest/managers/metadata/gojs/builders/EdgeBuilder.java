package com.pb.spectrum.platform.server.config.rest.managers.metadata.gojs.builders;

import com.pb.spectrum.api.persistence.graph.Vertex;
import com.pb.spectrum.platform.server.config.api.metadata.entity.EntityException;
import com.pb.spectrum.platform.server.config.rest.managers.metadata.VertexUtil;
import com.pb.spectrum.platform.server.config.rest.managers.metadata.gojs.GoEdge;

public class EdgeBuilder {
    private VertexUtil vertexUtil;

    public void setVertexUtil(VertexUtil vertexUtil) {
        this.vertexUtil = vertexUtil;
    }

    /**
     * Builds the diagram link for one graph edge, naming its ends by the ids VertexBuilder gives
     * the nodes.
     */
    public GoEdge create(Vertex from, Vertex to) throws EntityException {
        return new GoEdge(this.vertexUtil.getId(from), this.vertexUtil.getId(to));
    }
}
