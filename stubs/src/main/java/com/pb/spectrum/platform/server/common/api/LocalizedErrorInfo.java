// Stand-in for the server's localized error: the message, its message key and parameters sent to clients.
package com.pb.spectrum.platform.server.common.api;

import java.util.LinkedHashMap;
import java.util.Map;

public class LocalizedErrorInfo {
    private final String message;
    private final String key;
    private final Map<String, ?> params;

    public LocalizedErrorInfo(String message) {
        this(message, null);
    }

    public LocalizedErrorInfo(String message, String key) {
        this(message, key, new LinkedHashMap<String, Object>());
    }

    public LocalizedErrorInfo(String message, String key, Map<String, ?> params) {
        this.message = message;
        this.key = key;
        this.params = params;
    }

    public static Map<String, Object> params(KeyValue... keyValues) {
        Map<String, Object> params = new LinkedHashMap<>();
        for (KeyValue keyValue : keyValues) {
            params.put(keyValue.getKey(), keyValue.getValue());
        }
        return params;
    }

    public String getMessage() {
        return message;
    }

    public String getKey() {
        return key;
    }

    public Map<String, ?> getParams() {
        return params;
    }
}
