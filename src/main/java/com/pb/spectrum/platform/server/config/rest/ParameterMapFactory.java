package com.pb.spectrum.platform.server.config.rest;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds the parameter map of a localized message from named values, in the order given.
 */
public final class ParameterMapFactory {

    private ParameterMapFactory() {
    }

    public static Map<String, Object> create(Parameter... parameters) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (Parameter parameter : parameters) {
            map.put(parameter.getName(), parameter.getValue());
        }
        return map;
    }

    /**
     * One named value of a message.
     */
    public static class Parameter {
        private final String name;
        private final Object value;

        public Parameter(String name, Object value) {
            this.name = name;
            this.value = value;
        }

        public String getName() {
            return name;
        }

        public Object getValue() {
            return value;
        }
    }
}
