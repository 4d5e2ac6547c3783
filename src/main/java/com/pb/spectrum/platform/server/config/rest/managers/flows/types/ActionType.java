package com.pb.spectrum.platform.server.config.rest.managers.flows.types;

/**
 * The actions a client can send to a running flow.
 */
public enum ActionType {
    pause,
    resume,
    cancel
}
