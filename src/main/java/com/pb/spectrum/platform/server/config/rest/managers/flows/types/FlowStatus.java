package com.pb.spectrum.platform.server.config.rest.managers.flows.types;

/**
 * States of a flow run, named as the run records store them.
 */
public enum FlowStatus {
    running,
    reporting,
    paused,
    succeeded,
    failed,
    cancelled
}
