package com.pb.spectrum.platform.server.config.rest.managers.datasource;

/**
 * The two kinds of data-source connection.
 */
public enum ConnectionType {
    Database, FileServer
}
