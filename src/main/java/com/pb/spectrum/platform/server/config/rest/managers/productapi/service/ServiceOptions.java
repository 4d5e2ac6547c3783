/*
 * Holds a map of service option values for JSON output together with one remote server built from
 * a default ServerDefinition.
 */
package com.pb.spectrum.platform.server.config.rest.managers.productapi.service;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.pb.spectrum.platform.server.common.remote.ServerDefinition;
import com.pb.spectrum.platform.server.config.api.webview.RemoteServer;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Both properties are read-only for Jackson: they are written out from the getters but ignored
 * when present in input.
 */
@JsonIgnoreProperties(value = { "remoteServerId", "remoteServers" }, allowGetters = true)
public class ServiceOptions {

    private Map<String, String> options;

    private RemoteServer remoteServer;

    public ServiceOptions(){
        ServerDefinition def = new ServerDefinition();
        remoteServer = new RemoteServer(def.getId(), def.getName());
    }

    // The options map is stored as given, without copying, and may be null.
    public ServiceOptions(Map<String, String> options, String remoteServerId, List<RemoteServer> remoteServers) {
        this();
        this.options = options;

    }


    public Map<String, String> getOptions() {
        return options;
    }

    public String getRemoteServerId() {
        return remoteServer.getId();
    }

    // Returns a fixed-size list holding the single server built in the no-argument constructor.
    public List<RemoteServer> getRemoteServers() {
        return Arrays.asList(remoteServer);
    }
}
