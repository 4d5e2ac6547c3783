// Stand-in for the server's report store: the reports runs left in a folder, one file <report id>.<output format> each.
package com.pb.spectrum.platform.server.transaction.api.report;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class ReportTransactionProvider {
    private final File reports;

    public ReportTransactionProvider(File reports) {
        this.reports = reports;
    }

    public Report getReport(String id) throws ReportTransactionException {
        File[] files = reports.listFiles((folder, name) -> name.startsWith(id + ".") && name.indexOf('.', id.length() + 1) < 0);
        if (files == null || files.length == 0) {
            return null;
        }
        try {
            return new Report(files[0].getName().substring(id.length() + 1), Files.readAllBytes(files[0].toPath()));
        } catch (IOException e) {
            throw new ReportTransactionException(e.getMessage());
        }
    }
}
