// Stand-in for the server's licence: what a deployed key grants; here always the empty licence.
package com.pb.spectrum.platform.server.config.api.license;

import java.util.ArrayList;
import java.util.Collection;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "license")
@XmlAccessorType(XmlAccessType.FIELD)
public class License {
    private String name;
    private String creationDate;
    private String version;
    private String osType;
    private String hostName;
    private int cpuLimit;
    private String info;
    private Collection<Module> modules = new ArrayList<>();

    public String getName() {
        return name;
    }

    public String getCreationDate() {
        return creationDate;
    }

    public String getVersion() {
        return version;
    }

    public String getOsType() {
        return osType;
    }

    public String getHostName() {
        return hostName;
    }

    public int getCpuLimit() {
        return cpuLimit;
    }

    public String getInfo() {
        return info;
    }

    public Collection<Module> getModules() {
        return modules;
    }
}
