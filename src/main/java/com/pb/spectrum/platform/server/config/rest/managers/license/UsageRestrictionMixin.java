/*
 * Adds usages as a JSON property of UsageRestriction, on top of the shared fields annotated in
 * RestrictionMixin.
 */
package com.pb.spectrum.platform.server.config.rest.managers.license;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonTypeName;

@JsonTypeName("restriction")
public abstract class UsageRestrictionMixin extends RestrictionMixin {
    @JsonProperty
    private long usages;
}
