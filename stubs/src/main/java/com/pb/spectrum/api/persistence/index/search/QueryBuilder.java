// Stand-in for the server's index query builder: term, terms and range conditions that must all hold.
package com.pb.spectrum.api.persistence.index.search;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class QueryBuilder {
    private final List<Query> clauses = new ArrayList<>();

    public static QueryBuilder builder() {
        return new QueryBuilder();
    }

    public QueryBuilder term(String field, Object value) {
        clauses.add(fields -> Objects.equals(fields.get(field), value));
        return this;
    }

    public QueryBuilder terms(String field, String[] values) {
        List<String> allowed = List.of(values);
        clauses.add(fields -> allowed.contains(fields.get(field)));
        return this;
    }

    public QueryBuilder range(String field, Range range) {
        clauses.add(fields -> range.contains(fields.get(field)));
        return this;
    }

    public QueryBuilder bool() {
        return this;
    }

    public QueryBuilder must(Query... queries) {
        clauses.addAll(List.of(queries));
        return this;
    }

    public Query build() {
        List<Query> all = List.copyOf(clauses);
        return fields -> all.stream().allMatch(query -> query.matches(fields));
    }
}
