// Stand-in for the server's index search builder.
package com.pb.spectrum.api.persistence.index.search;

public class SearchBuilder {
    private Query query;

    public static SearchBuilder builder() {
        return new SearchBuilder();
    }

    public SearchBuilder query(Query query) {
        this.query = query;
        return this;
    }

    public Search build() {
        return new Search(query);
    }
}
