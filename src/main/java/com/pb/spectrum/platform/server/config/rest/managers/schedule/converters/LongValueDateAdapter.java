/*
 * Maps a Date to its epoch milliseconds as a decimal string and back, for JAXB binding; null stays
 * null both ways.
 */
package com.pb.spectrum.platform.server.config.rest.managers.schedule.converters;

import java.util.Date;

import javax.xml.bind.annotation.adapters.XmlAdapter;

import org.apache.commons.lang3.StringUtils;

public final class LongValueDateAdapter extends XmlAdapter<String, Date> {

    @Override
    public String marshal(Date date) throws Exception {
        if (date == null) {
            return null;
        }
        return String.valueOf(date.getTime());
    }

    @Override
    public Date unmarshal(String value) throws Exception {
        // Only unsigned digits pass isNumeric, so input such as "-5" or "" yields null rather than
        // a Date.
        if (value != null && StringUtils.isNumeric(value)) {
            return new Date(Long.valueOf(value));
        }
        return null;
    }
}
