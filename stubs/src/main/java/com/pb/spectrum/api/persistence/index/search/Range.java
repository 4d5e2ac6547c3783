// Stand-in for the server's index range: lower and upper bounds, each inclusive or not, either left open.
package com.pb.spectrum.api.persistence.index.search;

public class Range {
    private final Object from;
    private final Object to;
    private final boolean includeFrom;
    private final boolean includeTo;

    Range(Object from, boolean includeFrom, Object to, boolean includeTo) {
        this.from = from;
        this.to = to;
        this.includeFrom = includeFrom;
        this.includeTo = includeTo;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    boolean contains(Object value) {
        if (!(value instanceof Comparable)) {
            return false;
        }
        Comparable comparable = (Comparable) value;
        return (from == null || comparable.compareTo(from) > (includeFrom ? -1 : 0))
                && (to == null || comparable.compareTo(to) < (includeTo ? 1 : 0));
    }
}
