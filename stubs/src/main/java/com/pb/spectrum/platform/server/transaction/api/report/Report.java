// Stand-in for the server's report: a run's report, its name, output format and bytes.
package com.pb.spectrum.platform.server.transaction.api.report;

public class Report {
    private final String name;
    private final String outputFormat;
    private final byte[] reportBytes;

    public Report(String name, String outputFormat, byte[] reportBytes) {
        this.name = name;
        this.outputFormat = outputFormat;
        this.reportBytes = reportBytes;
    }

    public String getName() {
        return name;
    }

    public String getOutputFormat() {
        return outputFormat;
    }

    public byte[] getReportBytes() {
        return reportBytes;
    }
}
