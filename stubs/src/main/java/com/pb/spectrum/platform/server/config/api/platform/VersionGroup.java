// Stand-in for the server's version group: a labelled list of version entries.
package com.pb.spectrum.platform.server.config.api.platform;

import com.g1.dcg.managers.api.VersionInfo;

import java.util.ArrayList;
import java.util.List;

public class VersionGroup {
    private String label;
    private List<VersionInfo> versionInfos = new ArrayList<>();

    public VersionGroup() {
    }

    public VersionGroup(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public List<VersionInfo> getVersionInfos() {
        return versionInfos;
    }

    public void setVersionInfos(List<VersionInfo> versionInfos) {
        this.versionInfos = versionInfos;
    }
}
