// Stand-in for the server's licensed mode: a named mode of a feature and its restrictions.
package com.pb.spectrum.platform.server.config.api.license;

import java.util.ArrayList;
import java.util.Collection;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.FIELD)
public class Mode {
    private String name;
    private String info;
    private Collection<Restriction> restrictions = new ArrayList<>();

    public String getName() {
        return name;
    }

    public String getInfo() {
        return info;
    }

    public Collection<Restriction> getRestrictions() {
        return restrictions;
    }
}
