package com.pb.spectrum.platform.server.config.rest.managers.flows.types;

/**
 * Comparisons of a numeric field with the "from" (and for between also "to") value of a history
 * search.
 */
public enum EqualsOperator {
    equals,
    greaterThan,
    greaterThanEquals,
    lessThan,
    lessThanEquals,
    between
}
