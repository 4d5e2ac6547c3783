/*
 * Jackson mixin for Feature, registered in LicenseConfigurationJAXRSService.start(). The id,
 * enabled flag, name, info and modes list become JSON properties, and modeMap is ignored so modes
 * are written only once, as the list.
 */
package com.pb.spectrum.platform.server.config.rest.managers.license;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonTypeName;

import java.util.List;
import java.util.Map;

@JsonTypeName("feature")
public abstract class FeatureMixin {
    @JsonProperty
    private String id;

    @JsonProperty
    private boolean enabled;

    @JsonProperty
    private String name;

    @JsonProperty
    private String info;

    @JsonProperty
    private List<Mode> modes;

    @JsonIgnore
    private Map<String, Mode> modeMap;
}
