// Stand-in for the server's inspection result: the rows that reach each stage of an inspected dataflow.
package com.pb.spectrum.platform.server.runtime.api.dataflow.inspection;

import java.util.List;
import java.util.Map;

public class InspectionInfo {
    private Map<String, List<Map<String, Object>>> stageRows;

    public Map<String, List<Map<String, Object>>> getStageRows() {
        return stageRows;
    }

    public void setStageRows(Map<String, List<Map<String, Object>>> stageRows) {
        this.stageRows = stageRows;
    }
}
