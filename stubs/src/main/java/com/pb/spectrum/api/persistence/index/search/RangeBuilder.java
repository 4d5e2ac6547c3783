// Stand-in for the server's index range builder.
package com.pb.spectrum.api.persistence.index.search;

public class RangeBuilder {
    private Object from;
    private Object to;

    public static RangeBuilder builder() {
        return new RangeBuilder();
    }

    public RangeBuilder gte(Object value) {
        from = value;
        return this;
    }

    public RangeBuilder lte(Object value) {
        to = value;
        return this;
    }

    public Range build() {
        return new Range(from, to);
    }
}
