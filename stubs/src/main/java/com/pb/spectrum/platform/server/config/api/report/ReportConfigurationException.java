// Stand-in for the server's reporting failure: an unreadable, duplicate or unknown template.
package com.pb.spectrum.platform.server.config.api.report;

public class ReportConfigurationException extends Exception {
    public ReportConfigurationException(String message, Throwable cause) {
        super(message, cause);
    }
}
