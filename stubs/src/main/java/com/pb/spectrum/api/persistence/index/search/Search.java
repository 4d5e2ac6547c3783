// Stand-in for the server's index search: the query that stored records must match.
package com.pb.spectrum.api.persistence.index.search;

public class Search {
    private final Query query;

    public Search(Query query) {
        this.query = query;
    }

    public Query getQuery() {
        return query;
    }
}
