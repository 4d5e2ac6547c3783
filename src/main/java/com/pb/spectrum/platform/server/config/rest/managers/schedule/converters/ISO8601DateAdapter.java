/*
 * Converts between Date and ISO-8601 text for JAXB properties that name this adapter.
 */
package com.pb.spectrum.platform.server.config.rest.managers.schedule.converters;

import java.util.Date;

import javax.xml.bind.DatatypeConverter;
import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * Carries a Date as ISO-8601 text: written in UTC, read with any offset.
 */
public final class ISO8601DateAdapter extends XmlAdapter<String, Date> {

    @Override
    public String marshal(Date date) throws Exception {
        if (date == null) {
            return null;
        }
        // Instant.toString writes UTC with a trailing Z and shows fractional seconds only when
        // they are nonzero.
        return date.toInstant().toString();
    }

    @Override
    public Date unmarshal(String value) throws Exception {
        // Empty text, like null, yields a null Date instead of a parse error.
        if (value == null || value.isEmpty()) {
            return null;
        }
        return DatatypeConverter.parseDateTime(value).getTime();
    }
}
