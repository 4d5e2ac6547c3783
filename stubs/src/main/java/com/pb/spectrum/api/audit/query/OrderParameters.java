// Stand-in for the server's audit order: the field to sort by and its direction.
package com.pb.spectrum.api.audit.query;

import java.util.Comparator;

public class OrderParameters {
    private final String field;
    private final boolean ascending;

    public OrderParameters(String field, boolean ascending) {
        this.field = field;
        this.ascending = ascending;
    }

    public Comparator<LogEntry> comparator() {
        Comparator<LogEntry> order = "timestamp".equals(field)
                ? Comparator.comparing(LogEntry::getTimestamp, Comparator.nullsFirst(Comparator.naturalOrder()))
                : Comparator.comparing(entry -> entry.get(field), Comparator.nullsFirst(Comparator.naturalOrder()));
        return ascending ? order : order.reversed();
    }
}
