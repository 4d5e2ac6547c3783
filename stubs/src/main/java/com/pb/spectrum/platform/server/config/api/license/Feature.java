// Stand-in for the server's licensed feature: a named, enabled or disabled group of modes.
package com.pb.spectrum.platform.server.config.api.license;

import java.util.ArrayList;
import java.util.Collection;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.FIELD)
public class Feature {
    private String name;
    private boolean enabled;
    private String info;
    private Collection<Mode> modes = new ArrayList<>();

    public String getName() {
        return name;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getInfo() {
        return info;
    }

    public Collection<Mode> getModes() {
        return modes;
    }
}
