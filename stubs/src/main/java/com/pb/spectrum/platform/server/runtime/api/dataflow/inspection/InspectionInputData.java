// Stand-in for the server's inspection input: rows given to one stage of a dataflow under inspection.
package com.pb.spectrum.platform.server.runtime.api.dataflow.inspection;

import java.util.List;
import java.util.Map;

public class InspectionInputData {
    private String stageName;
    private List<Map<String, Object>> rows;

    public String getStageName() {
        return stageName;
    }

    public void setStageName(String stageName) {
        this.stageName = stageName;
    }

    public List<Map<String, Object>> getRows() {
        return rows;
    }

    public void setRows(List<Map<String, Object>> rows) {
        this.rows = rows;
    }
}
