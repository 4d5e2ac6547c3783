// Stand-in for the server's index range: inclusive lower and upper bounds, either left open.
package com.pb.spectrum.api.persistence.index.search;

public class Range {
    private final Object from;
    private final Object to;

    Range(Object from, Object to) {
        this.from = from;
        this.to = to;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    boolean contains(Object value) {
        if (!(value instanceof Comparable)) {
            return false;
        }
        Comparable comparable = (Comparable) value;
        return (from == null || comparable.compareTo(from) >= 0) && (to == null || comparable.compareTo(to) <= 0);
    }
}
