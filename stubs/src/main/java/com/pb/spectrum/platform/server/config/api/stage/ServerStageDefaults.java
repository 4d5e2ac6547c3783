// Stand-in for the server's per-server stage defaults: the option values a stage has on one server.
package com.pb.spectrum.platform.server.config.api.stage;

import com.pb.spectrum.platform.server.common.remote.ServerDefinition;

import java.util.Map;

public class ServerStageDefaults {
    private final ServerDefinition server;
    private Map<String, String> optionValues;

    public ServerStageDefaults(ServerDefinition server) {
        this.server = server;
    }

    public ServerDefinition getServer() {
        return server;
    }

    public Map<String, String> getOptionValues() {
        return optionValues;
    }

    public void setOptionValues(Map<String, String> optionValues) {
        this.optionValues = optionValues;
    }
}
