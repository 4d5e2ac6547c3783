/*
 * Jackson mixin for License, registered in LicenseConfigurationJAXRSService.start(). The listed
 * fields become JSON properties, with modules written as a nested list.
 */
package com.pb.spectrum.platform.server.config.rest.managers.license;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonTypeName;

import java.util.List;
import java.util.Map;

@JsonTypeName("license")
/**
 * This mixin adds the JSON annotations to the <code>License</code> class.
 */
public abstract class LicenseMixin  {
    @JsonProperty
    private String name;

    @JsonProperty
    private String creationDate;

    @JsonProperty
    private String version;

    @JsonProperty
    private String osType;

    @JsonProperty
    private String hostName;

    @JsonProperty
    private int cpuLimit;

    @JsonProperty
    private String info = null;

    @JsonProperty
    private List<Module> modules;

    /**
     * A field named moduleMap is left out, so modules reach the JSON only once, through the list.
     */
    @JsonIgnore
    private Map<String, Module> moduleMap;
}
