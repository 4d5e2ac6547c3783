// Stand-in for the server's index search builder.
package com.pb.spectrum.api.persistence.index.search;

public class SearchBuilder {
    private Query query;
    private int from;
    private int size = Integer.MAX_VALUE;
    private String sort;
    private boolean ascending = true;

    public static SearchBuilder builder() {
        return new SearchBuilder();
    }

    public SearchBuilder query(Query query) {
        this.query = query;
        return this;
    }

    public SearchBuilder from(int from) {
        this.from = from;
        return this;
    }

    public SearchBuilder size(int size) {
        this.size = size;
        return this;
    }

    public SearchBuilder sort(String sort, boolean ascending) {
        this.sort = sort;
        this.ascending = ascending;
        return this;
    }

    public Search build() {
        return new Search(query, from, size, sort, ascending);
    }
}
