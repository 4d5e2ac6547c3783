/*
 * Base for factories that build an index Query on one fixed field from an operator name and the
 * request's multivalued parameters.
 */
package com.pb.spectrum.platform.server.config.rest.managers.flows.search;

import com.pb.spectrum.api.persistence.index.search.Query;
import com.pb.spectrum.platform.server.common.api.SpectrumLocalizedException;

import javax.ws.rs.core.MultivaluedMap;

public abstract class FlowQueryFactory {

    /**
     * Request parameter keys for the primary and upper operand values.
     */
    protected static final String FROM = "from";
    protected static final String TO = "to";

    private String fieldname;

    FlowQueryFactory(String fieldname) {
        this.fieldname = fieldname;
    }

    /**
     * Subclasses read operands under FROM and TO.
     */
    abstract Query create(String operator, MultivaluedMap values) throws SpectrumLocalizedException;

    protected String getFieldname() {
        return fieldname;
    }
}
