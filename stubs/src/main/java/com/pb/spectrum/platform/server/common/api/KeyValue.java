// Stand-in for the server's key/value pair: a parameter of a localized error.
package com.pb.spectrum.platform.server.common.api;

public class KeyValue {
    private final String key;
    private final Object value;

    public KeyValue(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public Object getValue() {
        return value;
    }
}
