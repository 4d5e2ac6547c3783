// Stand-in for the server's report template entry: a template known by its name.
package com.pb.spectrum.platform.server.config.api.report;

public interface ReportTemplateConfiguration {
    String getName();
}
