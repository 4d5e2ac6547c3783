// Stand-in for the server's report: a run's report, its output format and its bytes.
package com.pb.spectrum.platform.server.transaction.api.report;

public class Report {
    private final String outputFormat;
    private final byte[] reportBytes;

    public Report(String outputFormat, byte[] reportBytes) {
        this.outputFormat = outputFormat;
        this.reportBytes = reportBytes;
    }

    public String getOutputFormat() {
        return outputFormat;
    }

    public byte[] getReportBytes() {
        return reportBytes;
    }
}
