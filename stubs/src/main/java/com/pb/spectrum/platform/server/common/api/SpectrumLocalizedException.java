// Stand-in for the server's localized exception: keeps the message of the failure it wraps, with the message key and parameters clients show.
package com.pb.spectrum.platform.server.common.api;

import java.util.LinkedHashMap;
import java.util.Map;

public class SpectrumLocalizedException extends SpectrumException {
    private final String key;
    private final Map<String, Object> params;

    public SpectrumLocalizedException(Throwable cause) {
        this(cause, null, new LinkedHashMap<>());
    }

    public SpectrumLocalizedException(Throwable cause, String key, Map<String, Object> params) {
        super(cause);
        this.key = key;
        this.params = params;
    }

    public String getKey() {
        return key;
    }

    public Map<String, Object> getParams() {
        return params;
    }
}
