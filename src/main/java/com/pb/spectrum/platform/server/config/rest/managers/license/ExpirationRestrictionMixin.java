/*
 * Gives ExpirationRestriction the JSON type name "expiration" and inherits the shared property
 * annotations from RestrictionMixin.
 */
package com.pb.spectrum.platform.server.config.rest.managers.license;

import com.fasterxml.jackson.annotation.JsonTypeName;

@JsonTypeName("expiration")
public abstract class ExpirationRestrictionMixin extends RestrictionMixin {
}
