package com.pb.spectrum.platform.server.config.rest.managers.metadata;

import com.pb.spectrum.platform.server.config.rest.managers.metadata.gojs.GoGraph;

/**
 * The answer of /lia/{entityType}/{entityId}: the upstream (lineage) and downstream (impact
 * analysis) graphs of one entity.
 */
public class LineageImpactAnalysisResult {

    private GoGraph lineage;
    private GoGraph impactAnalysis;

    public GoGraph getLineage() {
        return lineage;
    }

    public void setLineage(GoGraph lineage) {
        this.lineage = lineage;
    }

    public GoGraph getImpactAnalysis() {
        return impactAnalysis;
    }

    public void setImpactAnalysis(GoGraph impactAnalysis) {
        this.impactAnalysis = impactAnalysis;
    }
}
