/*
 * Jackson mixin for Mode: name, info and the restrictions list become JSON properties, and
 * restrictionMap is ignored so restrictions appear only in the list.
 */
package com.pb.spectrum.platform.server.config.rest.managers.license;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonTypeName;

import java.util.List;
import java.util.Map;

@JsonTypeName("mode")
public abstract class ModeMixin {
    @JsonProperty
    private String name;

    @JsonProperty
    private String info;

    @JsonProperty
    private List<Restriction> restrictions;

    @JsonIgnore
    private Map<String, Restriction> restrictionMap;
}
