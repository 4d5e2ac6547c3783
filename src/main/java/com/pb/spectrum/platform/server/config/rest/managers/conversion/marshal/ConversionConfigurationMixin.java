package com.pb.spectrum.platform.server.config.rest.managers.conversion.marshal;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.util.Date;

/**
 * Writes and reads the date, time and date-time default values of a ConversionConfiguration as
 * ISO-8601 text in UTC.
 */
public abstract class ConversionConfigurationMixin {
    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd'T'HH:mm:ss", timezone = "UTC")
    abstract Date getDefaultDateTimeValue();

    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd", timezone = "UTC")
    abstract Date getDefaultDateValue();

    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "HH:mm:ss", timezone = "UTC")
    abstract Date getDefaultTimeValue();
}
