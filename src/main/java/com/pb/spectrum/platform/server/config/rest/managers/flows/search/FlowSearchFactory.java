/*
 * Builds a paged, sorted index Search for one filter: a request field name selects its query
 * factory, whose query is then wrapped with offset, size and sort.
 */
package com.pb.spectrum.platform.server.config.rest.managers.flows.search;

import com.pb.spectrum.api.persistence.index.search.Query;
import com.pb.spectrum.api.persistence.index.search.Search;
import com.pb.spectrum.api.persistence.index.search.SearchBuilder;
import com.pb.spectrum.platform.server.common.api.SpectrumLocalizedException;

import java.util.HashMap;
import java.util.Map;

import javax.ws.rs.core.MultivaluedMap;

public class FlowSearchFactory {

    private Map<String, FlowQueryFactory> queryFactories;

    /**
     * Request names are not always index field names: id maps to itemID and the processed* names
     * to percent* fields.
     */
    public FlowSearchFactory() {
        queryFactories = new HashMap<>();
        queryFactories.put("id", new SimpleFlowQueryFactory("itemID"));
        queryFactories.put("name", new SimpleFlowQueryFactory("name"));
        queryFactories.put("user", new SimpleFlowQueryFactory("user"));
        queryFactories.put("status", new StatusFlowQueryFactory("status"));
        queryFactories.put("type", new SimpleFlowQueryFactory("type"));
        queryFactories.put("started", new DateFlowQueryFactory("started"));
        queryFactories.put("duration", new NumericFlowQueryFactory("duration"));
        queryFactories.put("processedSucceeded", new NumericFlowQueryFactory("percentSucceeded"));
        queryFactories.put("processedFailed", new NumericFlowQueryFactory("percentFailed"));
        queryFactories.put("processedMalformed", new NumericFlowQueryFactory("percentMalformed"));
    }

    public Search create(String fieldname, String operator, MultivaluedMap<String, String> params,
                         String orderBy, int skip, int limit, boolean ascending) throws SpectrumLocalizedException {
        SearchBuilder builder = SearchBuilder.builder();

        FlowQueryFactory queryFactory = queryFactories.get(fieldname);
        if (queryFactory == null) {
            // Any name not registered in the constructor is rejected.
            throw new IllegalArgumentException("Unknown fieldname: "+fieldname);
        }
        Query filterQuery = queryFactory.create(operator, params);

        builder.query(filterQuery);

        // Skip 0 is still set; only a negative skip is left out.
        if (skip >= 0) {
            builder.from(skip);
        }
        // Zero or a negative limit leaves the size to the builder's default.
        if (limit > 0) {
            builder.size(limit);
        }
        // With no orderBy, no sort is set and ascending is ignored.
        if (orderBy != null) {
            builder.sort(orderBy, ascending);
        }

        return builder.build();
    }
}
