/*
 * Builds an integer comparison query on the configured field from an EqualsOperator name. The
 * "from" value is parsed for every operator and "to" only for between. Equals uses an exact term;
 * the other operators set one or two range bounds, strict or inclusive as their names say.
 */
package com.pb.spectrum.platform.server.config.rest.managers.flows.search;

import com.pb.spectrum.api.persistence.index.search.Query;
import com.pb.spectrum.api.persistence.index.search.QueryBuilder;
import com.pb.spectrum.api.persistence.index.search.RangeBuilder;
import com.pb.spectrum.platform.server.common.api.SpectrumLocalizedException;
import com.pb.spectrum.platform.server.config.rest.managers.flows.types.EqualsOperator;

import javax.ws.rs.core.MultivaluedMap;

public class NumericFlowQueryFactory extends FlowQueryFactory {

    public NumericFlowQueryFactory(String fieldname) {
        super(fieldname);
    }

    @Override
    Query create(String operator, MultivaluedMap values) throws SpectrumLocalizedException {
        // "from" must be present and parse as an int, or Integer.valueOf throws
        // NumberFormatException.
        int fromParamValue = Integer.valueOf(values.getFirst(FROM).toString());

        QueryBuilder queryBuilder = QueryBuilder.builder();

        // Enum valueOf rejects unknown operator names with IllegalArgumentException before the
        // switch.
        switch (EqualsOperator.valueOf(operator)) {
            case equals:
                queryBuilder.term(getFieldname(), fromParamValue);
                break;
            case greaterThan:
                queryBuilder.range(getFieldname(),
                        RangeBuilder.builder().gt(fromParamValue).build());
                break;
            case greaterThanEquals:
                queryBuilder.range(getFieldname(),
                        RangeBuilder.builder().gte(fromParamValue).build());
                break;
            case lessThan:
                queryBuilder.range(getFieldname(),
                        RangeBuilder.builder().lt(fromParamValue).build());
                break;
            case lessThanEquals:
                queryBuilder.range(getFieldname(),
                        RangeBuilder.builder().lte(fromParamValue).build());
                break;
            // Both ends inclusive: from 10 and to 20 match 10 through 20.
            case between:
                // the upper bound is only needed for a range
                int toParamValue = Integer.valueOf(values.getFirst(TO).toString());
                queryBuilder.range(getFieldname(),
                        RangeBuilder.builder().gte(fromParamValue).lte(toParamValue).build());
                break;
            default:
                throw new IllegalArgumentException("Invalid operator: "+operator);
        }

        return queryBuilder.build();
    }
}
