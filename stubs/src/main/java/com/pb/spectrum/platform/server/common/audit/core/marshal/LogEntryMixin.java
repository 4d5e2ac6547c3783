// Stand-in for the server's audit entry JSON form: the timestamp as an ISO-8601 instant.
package com.pb.spectrum.platform.server.common.audit.core.marshal;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.util.Date;

public abstract class LogEntryMixin {
    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd'T'HH:mm:ss.SSSX", timezone = "UTC")
    abstract Date getTimestamp();
}
