package com.pb.spectrum.platform.server.config.rest.managers.remote;

/**
 * A remote server as listed by /remoteservers. Remote servers are not supported, so no list of
 * them is ever built.
 */
public class RemoteServerDescriptor {
}
