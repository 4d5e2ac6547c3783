// Stand-in for the server's audit search: a field, and the value it must equal when one is given.
package com.pb.spectrum.api.audit.query;

public class SearchParameters {
    private final String name;
    private final String value;

    public SearchParameters(String name) {
        this(name, null);
    }

    public SearchParameters(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public boolean accepts(LogEntry entry) {
        return value == null || value.equals(entry.get(name));
    }
}
