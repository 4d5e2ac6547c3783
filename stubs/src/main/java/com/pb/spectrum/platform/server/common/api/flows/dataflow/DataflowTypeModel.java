// Stand-in for the server's dataflow type model: the JSON view of a dataflow type, one constant per DataflowType.
package com.pb.spectrum.platform.server.common.api.flows.dataflow;

public enum DataflowTypeModel {
    Job, Service, Subflow
}
