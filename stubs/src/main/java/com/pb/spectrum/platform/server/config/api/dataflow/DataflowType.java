// Stand-in for the server's dataflow type: what a dataflow is run as.
package com.pb.spectrum.platform.server.config.api.dataflow;

public enum DataflowType {
    Job, Service, Subflow
}
