// Stand-in for the server's monitor settings: the names of the flows whose runs are monitored, kept in memory.
package com.pb.spectrum.platform.server.config.core.monitors;

import java.util.LinkedHashSet;
import java.util.Set;

public class MonitorConfigurationManager {
    private Set<String> includedFlowNames = new LinkedHashSet<>();

    public synchronized Set<String> getIncludedFlowNames() {
        return new LinkedHashSet<>(includedFlowNames);
    }

    public synchronized void setIncludedFlowNames(Set<String> includedFlowNames) {
        this.includedFlowNames = new LinkedHashSet<>(includedFlowNames);
    }
}
