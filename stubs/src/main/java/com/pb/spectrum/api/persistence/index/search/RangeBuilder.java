// Stand-in for the server's index range builder.
package com.pb.spectrum.api.persistence.index.search;

public class RangeBuilder {
    private Object from;
    private Object to;
    private boolean includeFrom = true;
    private boolean includeTo = true;

    public static RangeBuilder builder() {
        return new RangeBuilder();
    }

    public RangeBuilder gte(Object value) {
        from = value;
        includeFrom = true;
        return this;
    }

    public RangeBuilder gt(Object value) {
        from = value;
        includeFrom = false;
        return this;
    }

    public RangeBuilder lte(Object value) {
        to = value;
        includeTo = true;
        return this;
    }

    public RangeBuilder lt(Object value) {
        to = value;
        includeTo = false;
        return this;
    }

    public Range build() {
        return new Range(from, includeFrom, to, includeTo);
    }
}
