// Stand-in for the server's report store: the reports runs left in a folder, one file <report id>.<output format> each; a run's reports have the ids <run id>.<report name>.
package com.pb.spectrum.platform.server.transaction.api.report;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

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
            return new Report(id.substring(id.lastIndexOf('.') + 1), files[0].getName().substring(id.length() + 1),
                    Files.readAllBytes(files[0].toPath()));
        } catch (IOException e) {
            throw new ReportTransactionException(e.getMessage());
        }
    }

    public Collection<ReportDescriptor> listReports(String runId) throws ReportTransactionException {
        List<ReportDescriptor> found = new ArrayList<>();
        File[] files = reports.listFiles((folder, name) -> name.startsWith(runId + "."));
        for (File file : files == null ? new File[0] : files) {
            String[] nameAndFormat = file.getName().substring(runId.length() + 1).split("\\.");
            if (nameAndFormat.length == 2) {
                found.add(new ReportDescriptor(runId + "." + nameAndFormat[0], nameAndFormat[0], nameAndFormat[1]));
            }
        }
        return found;
    }
}
