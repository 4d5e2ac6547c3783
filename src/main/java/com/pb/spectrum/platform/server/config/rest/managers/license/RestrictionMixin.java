/*
 * Jackson mixin for Restriction. It marks the shared fields as JSON properties and declares the
 * polymorphic type id, which ties "usage" to UsageRestriction and "expiration" to
 * ExpirationRestriction.
 */
package com.pb.spectrum.platform.server.config.rest.managers.license;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import java.util.Date;

/**
 * The logical type name goes in a property called type; EXTERNAL_PROPERTY places it beside the
 * restriction object, not inside it.
 */
@JsonTypeInfo(property="type", use= JsonTypeInfo.Id.NAME, include= JsonTypeInfo.As.EXTERNAL_PROPERTY )
@JsonSubTypes({
    @JsonSubTypes.Type( name = "usage", value = UsageRestriction.class),
    @JsonSubTypes.Type( name = "expiration", value = ExpirationRestriction.class)
})
public abstract class RestrictionMixin {
    @JsonProperty
    private String id;

    @JsonProperty
    private String info;

    @JsonProperty
    private Date startDate;

    @JsonProperty
    private Date lastAppliedDate;

    @JsonProperty
    private long limit;

    @JsonProperty
    private long rolloverDuration;

    @JsonProperty
    private long rolloverAmount;

    @JsonProperty
    private long warningAmount;

    @JsonProperty
    private long graceAmount;

    // Keeps a field called type out of the JSON, leaving that name to the type id.
    @JsonIgnore
    private int type;

}
