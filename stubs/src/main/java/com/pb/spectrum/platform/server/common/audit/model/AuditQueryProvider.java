// Stand-in for the server's audit log store: the entries of the audit data file, filtered, searched, ordered, paged and counted.
package com.pb.spectrum.platform.server.common.audit.model;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.pb.spectrum.api.audit.query.FilterParameters;
import com.pb.spectrum.api.audit.query.LogEntry;
import com.pb.spectrum.api.audit.query.OrderParameters;
import com.pb.spectrum.api.audit.query.SearchParameters;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class AuditQueryProvider {
    private final List<LogEntry> entries;

    public AuditQueryProvider(ObjectMapper mapper, File entriesFile) throws IOException {
        entries = List.of(mapper.readValue(entriesFile, LogEntry[].class));
    }

    public long count(FilterParameters filter) {
        return filtered(filter).count();
    }

    public long count(SearchParameters search, FilterParameters filter) {
        return filtered(filter).filter(search::accepts).count();
    }

    public long countDistinct(SearchParameters search, FilterParameters filter) {
        return selectDistinct(search, filter).size();
    }

    public List<LogEntry> select(int limit, int skip, OrderParameters order) {
        return entries.stream().sorted(order.comparator()).skip(skip).limit(limit).collect(Collectors.toList());
    }

    public List<LogEntry> select(FilterParameters filter, OrderParameters order) {
        return select(filter, 0, 0, order);
    }

    public List<LogEntry> select(SearchParameters search, FilterParameters filter, OrderParameters order) {
        return select(search, filter, 0, 0, order);
    }

    public List<LogEntry> select(FilterParameters filter, int page, int pageLength, OrderParameters order) {
        return select(new SearchParameters("id"), filter, page, pageLength, order);
    }

    /**
     * Pages count from 0; a page length of 0 or less returns every match.
     */
    public List<LogEntry> select(SearchParameters search, FilterParameters filter, int page, int pageLength,
            OrderParameters order) {
        Stream<LogEntry> matches = filtered(filter).filter(search::accepts).sorted(order.comparator());
        if (pageLength > 0) {
            matches = matches.skip((long) page * pageLength).limit(pageLength);
        }
        return matches.collect(Collectors.toList());
    }

    public List<String> selectDistinct(SearchParameters search, FilterParameters filter) {
        return List.copyOf(selectDistinctWithCounts(search, filter).keySet());
    }

    public Map<String, Integer> selectDistinctWithCounts(SearchParameters search, FilterParameters filter) {
        Map<String, Integer> counts = new TreeMap<>();
        filtered(filter).map(entry -> entry.get(search.getName())).filter(value -> value != null)
                .forEach(value -> counts.merge(value, 1, Integer::sum));
        return counts;
    }

    /**
     * The values and counts of every field that groups entries: all but the id and the timestamp.
     */
    public Map<String, Map<String, Integer>> selectDistinctWithCounts(FilterParameters filter) {
        Map<String, Map<String, Integer>> facets = new LinkedHashMap<>();
        for (String field : LogEntry.FIELDS.subList(2, LogEntry.FIELDS.size())) {
            facets.put(field, selectDistinctWithCounts(new SearchParameters(field), filter));
        }
        return facets;
    }

    private Stream<LogEntry> filtered(FilterParameters filter) {
        return entries.stream().filter(filter::accepts);
    }
}
