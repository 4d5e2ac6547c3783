package com.pb.spectrum.platform.server.config.rest.managers.flows.types;

/**
 * Comparisons of a date field with the "from" (and for between also "to") date of a history search.
 */
public enum DateOperator {
    on,
    onOrAfter,
    onOrBefore,
    between
}
