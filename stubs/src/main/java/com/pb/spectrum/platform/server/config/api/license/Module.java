// Stand-in for the server's licensed module: a named group of features.
package com.pb.spectrum.platform.server.config.api.license;

import java.util.ArrayList;
import java.util.Collection;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.FIELD)
public class Module {
    private String name;
    private String info;
    private Collection<Feature> features = new ArrayList<>();

    public String getName() {
        return name;
    }

    public String getInfo() {
        return info;
    }

    public Collection<Feature> getFeatures() {
        return features;
    }
}
