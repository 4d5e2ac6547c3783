/*
 * Carries the JSON body of the dataflow inspection request: a dataflow model together with the
 * input data to feed it. The public no-argument constructor and setters let a JSON binder build it
 * from the request. The inspection endpoint reads it through its two getters.
 */
package com.pb.spectrum.platform.server.config.rest.managers.dataflow;

import com.pb.spectrum.platform.server.common.api.flows.dataflow.DataflowModel;
import com.pb.spectrum.platform.server.runtime.api.dataflow.inspection.InspectionInputData;

import java.util.List;

public class Inspection {
    private DataflowModel dataflow;
    private List<InspectionInputData> inspectionInputData;

    public Inspection() {
    }

    public Inspection(DataflowModel dataflow, List<InspectionInputData> inspectionInputData) {
        this.dataflow = dataflow;
        this.inspectionInputData = inspectionInputData;
    }

    public DataflowModel getDataflow() {
        return dataflow;
    }

    public void setDataflow(DataflowModel dataflow) {
        this.dataflow = dataflow;
    }

    public List<InspectionInputData> getInspectionInputData() {
        return inspectionInputData;
    }

    public void setInspectionInputData(List<InspectionInputData> inspectionInputData) {
        this.inspectionInputData = inspectionInputData;
    }
}
