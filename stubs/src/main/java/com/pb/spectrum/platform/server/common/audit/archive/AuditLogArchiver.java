// Stand-in for the server's audit export: the selected entries as a CSV file, zipped on request.
package com.pb.spectrum.platform.server.common.audit.archive;

import com.pb.spectrum.api.audit.query.FilterParameters;
import com.pb.spectrum.api.audit.query.LogEntry;
import com.pb.spectrum.api.audit.query.OrderParameters;
import com.pb.spectrum.platform.server.common.audit.model.AuditQueryProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class AuditLogArchiver {
    /**
     * Writes the entries to out; zipped, the CSV is its one entry, named after out with ".csv".
     */
    public void archive(String format, AuditQueryProvider provider, File out, FilterParameters filter,
            OrderParameters order, boolean zip) throws IOException {
        if (!"csv".equalsIgnoreCase(format)) {
            throw new IllegalArgumentException("Unsupported audit report format: " + format);
        }
        try (OutputStream file = new FileOutputStream(out)) {
            OutputStream target = file;
            if (zip) {
                ZipOutputStream zipped = new ZipOutputStream(file);
                zipped.putNextEntry(new ZipEntry(out.getName().replaceFirst("\\.[^.]*$", "") + ".csv"));
                target = zipped;
            }
            Writer writer = new OutputStreamWriter(target, StandardCharsets.UTF_8);
            List<String> header = new ArrayList<>(LogEntry.FIELDS);
            header.add("additional");
            writer.write(row(header));
            for (LogEntry entry : provider.select(filter, order)) {
                List<String> values = new ArrayList<>();
                for (String field : LogEntry.FIELDS) {
                    values.add("timestamp".equals(field) ? entry.getTimestamp().toInstant().toString() : entry.get(field));
                }
                values.add(entry.getAdditional().toString());
                writer.write(row(values));
            }
            writer.flush();
            if (zip) {
                ((ZipOutputStream) target).finish();
            }
        }
    }

    private static String row(List<String> values) {
        List<String> cells = new ArrayList<>();
        for (String value : values) {
            cells.add(value == null ? "" : "\"" + value.replace("\"", "\"\"") + "\"");
        }
        return String.join(",", cells) + "\r\n";
    }
}
