// Stand-in for the server's version entry: a named version with attributes and nested entries.
package com.g1.dcg.managers.api;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class VersionInfo {
    public static final Comparator<VersionInfo> nameComparator = Comparator.comparing(VersionInfo::getName);

    private String name;
    private String version;
    private List<VersionAttribute> attributes = new ArrayList<>();
    private List<VersionInfo> versionInfos = new ArrayList<>();

    public VersionInfo() {
    }

    public VersionInfo(String name, String version) {
        this.name = name;
        this.version = version;
    }

    /**
     * Deep copy.
     */
    public VersionInfo(VersionInfo other) {
        this(other.name, other.version);
        for (VersionAttribute attribute : other.attributes) {
            attributes.add(new VersionAttribute(attribute.getLabel(), attribute.getValue()));
        }
        for (VersionInfo info : other.versionInfos) {
            versionInfos.add(new VersionInfo(info));
        }
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public List<VersionAttribute> getAttributes() {
        return attributes;
    }

    public void setAttributes(List<VersionAttribute> attributes) {
        this.attributes = attributes;
    }

    public List<VersionInfo> getVersionInfos() {
        return versionInfos;
    }

    public void setVersionInfos(List<VersionInfo> versionInfos) {
        this.versionInfos = versionInfos;
    }
}
