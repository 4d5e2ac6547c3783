/*
 * Turns a date operator and the "from"/"to" request values into a range query on the configured
 * field. Both values are parsed up front when present, then the operator picks which inclusive
 * bounds to set. A value that cannot be parsed becomes a localized "pb.server.error.dateParse"
 * error carrying the raw text.
 */
package com.pb.spectrum.platform.server.config.rest.managers.flows.search;

import com.pb.spectrum.api.persistence.index.search.Query;
import com.pb.spectrum.api.persistence.index.search.QueryBuilder;
import com.pb.spectrum.api.persistence.index.search.RangeBuilder;
import com.pb.spectrum.platform.server.common.api.SpectrumLocalizedException;
import com.pb.spectrum.platform.server.config.rest.ParameterMapFactory;
import com.pb.spectrum.platform.server.config.rest.managers.flows.types.DateOperator;
import com.pb.spectrum.platform.server.config.rest.managers.flows.types.DateTimeParam;

import java.text.ParseException;
import java.util.Date;
import java.util.Map;

import javax.ws.rs.core.MultivaluedMap;

import org.joda.time.DateTime;
import org.joda.time.Duration;

public class DateFlowQueryFactory extends FlowQueryFactory {

    public DateFlowQueryFactory(String fieldname) {
        super(fieldname);
    }

    @Override
    Query create(String operator, MultivaluedMap values) throws SpectrumLocalizedException {
        // Enum valueOf throws IllegalArgumentException for an operator name that is not a
        // DateOperator constant.
        DateOperator dateOperator = DateOperator.valueOf(operator);
        String fromParamValue = (String) values.getFirst(FROM);
        DateTimeParam fromDateTimeParam = null;
        // An absent value leaves the parameter null; only the operators that read it need it.
        fromDateTimeParam = getDateTimeParam(fromParamValue, fromDateTimeParam);

        String toParamValue = (String) values.getFirst(TO);
        DateTimeParam toDateTimeParam = null;
        toDateTimeParam = getDateTimeParam(toParamValue, toDateTimeParam);

        RangeBuilder rangeBuilder = RangeBuilder.builder();

        switch (dateOperator) {
            // Covers the given instant through 86399 seconds later (24*60*60-1), both inclusive; a
            // midnight value therefore spans that day up to 23:59:59.
            case on:
                DateTime onDate = new DateTime(fromDateTimeParam.getDate());
                Date fromDate = onDate.toDate();
                Date toDate = new DateTime(fromDate).
                        plus(Duration.standardSeconds(24 * 60 * 60 - 1)).
                        toDate();
                rangeBuilder.gte(fromDate).lte(toDate);
                break;
            // Inclusive lower bound only.
            case onOrAfter:
                rangeBuilder.gte(fromDateTimeParam.getDate());
                break;
            case onOrBefore:
                rangeBuilder.lte(fromDateTimeParam.getDate());
                break;
            // Both bounds are inclusive, so a single instant can match when from equals to.
            case between:
                rangeBuilder.gte(fromDateTimeParam.getDate()).lte(toDateTimeParam.getDate());
                break;
            default:
                throw new IllegalArgumentException("Invalid operation for date: "+operator);
        }

        return QueryBuilder.builder().range(getFieldname(), rangeBuilder.build()).build();
    }

    /**
     * Returns the second argument unchanged when the value is null; both callers pass null there.
     */
    private DateTimeParam getDateTimeParam(String fromParamValue, DateTimeParam fromDateTimeParam) throws SpectrumLocalizedException {
        try {
            if (fromParamValue != null) {
                fromDateTimeParam = DateTimeParam.valueOf(fromParamValue);
            }
        } catch (ParseException e) {
            Map<String, Object> messageParams = ParameterMapFactory.create(new ParameterMapFactory.Parameter("value", fromParamValue));
            throw new SpectrumLocalizedException(e, "pb.server.error.dateParse", messageParams);
        }

        return fromDateTimeParam;
    }
}
