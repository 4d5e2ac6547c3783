/*
 * Jackson mixin for Module: name, info and the features list become JSON properties, and
 * featureMap is ignored so features appear only in the list.
 */
package com.pb.spectrum.platform.server.config.rest.managers.license;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonTypeName;

import java.util.List;
import java.util.Map;

@JsonTypeName("module")
public abstract class ModuleMixin {
    @JsonProperty
    private String name;

    @JsonProperty
    private String info;

    @JsonProperty
    private List<Feature> features;

    @JsonIgnore
    private Map<String, Feature> featureMap;
}
