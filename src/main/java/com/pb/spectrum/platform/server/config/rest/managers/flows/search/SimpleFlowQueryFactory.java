/*
 * Builds an exact term query on the configured field with the raw "from" value; the operator is
 * ignored.
 */
package com.pb.spectrum.platform.server.config.rest.managers.flows.search;

import com.pb.spectrum.api.persistence.index.search.Query;
import com.pb.spectrum.api.persistence.index.search.QueryBuilder;

import java.io.Serializable;

import javax.ws.rs.core.MultivaluedMap;

public class SimpleFlowQueryFactory extends FlowQueryFactory {

    public SimpleFlowQueryFactory(String fieldname) {
        super(fieldname);
    }

    @Override
    public Query create(String operator, MultivaluedMap values) {
        // The value is matched exactly as given in the request.
        Serializable value = (Serializable) values.getFirst(FROM);
        return QueryBuilder.builder().term(getFieldname(), value).build();
    }
}
