// Stand-in for the server's index search: the query that stored records must match, the field they are sorted on and the page of them wanted.
package com.pb.spectrum.api.persistence.index.search;

public class Search {
    private final Query query;
    private final int from;
    private final int size;
    private final String sort;
    private final boolean ascending;

    public Search(Query query) {
        this(query, 0, Integer.MAX_VALUE, null, true);
    }

    Search(Query query, int from, int size, String sort, boolean ascending) {
        this.query = query;
        this.from = from;
        this.size = size;
        this.sort = sort;
        this.ascending = ascending;
    }

    public Query getQuery() {
        return query;
    }

    public int getFrom() {
        return from;
    }

    public int getSize() {
        return size;
    }

    public String getSort() {
        return sort;
    }

    public boolean isAscending() {
        return ascending;
    }
}
