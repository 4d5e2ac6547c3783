// Stand-in for the server's displayed version group: a deep copy of a platform version group.
package com.g1.dcg.managers.api;

import java.util.ArrayList;
import java.util.List;

public class VersionGroup {
    private final String label;
    private final List<VersionInfo> versionInfos = new ArrayList<>();

    public VersionGroup(com.pb.spectrum.platform.server.config.api.platform.VersionGroup group) {
        this.label = group.getLabel();
        for (VersionInfo info : group.getVersionInfos()) {
            versionInfos.add(new VersionInfo(info));
        }
    }

    public String getLabel() {
        return label;
    }

    public List<VersionInfo> getVersionInfos() {
        return versionInfos;
    }
}
