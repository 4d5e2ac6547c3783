/*
 * Extends exact status matching so the request value "completed" matches any of the statuses
 * succeeded, failed or cancelled.
 */
package com.pb.spectrum.platform.server.config.rest.managers.flows.search;

import com.pb.spectrum.api.persistence.index.search.Query;
import com.pb.spectrum.api.persistence.index.search.QueryBuilder;

import java.io.Serializable;

import javax.ws.rs.core.MultivaluedMap;

public class StatusFlowQueryFactory extends SimpleFlowQueryFactory {

    public StatusFlowQueryFactory(String fieldname) {
        super(fieldname);
    }

    @Override
    public Query create(String operator, MultivaluedMap values) {
        Serializable value = (Serializable) values.getFirst(FROM);
        // Only the exact lowercase "completed" expands; every other value, including null, falls
        // back to the plain term match.
        if ("completed".equals(value)) {
            return QueryBuilder.builder().
                    terms(getFieldname(), new String[]{"succeeded", "failed", "cancelled"}).build();
        }
        return super.create(operator, values);
    }
}
