// Stand-in for the server's report template: an imported template, known by its name.
package com.pb.spectrum.platform.server.common.reporting;

import com.pb.spectrum.platform.server.config.api.report.ReportTemplateConfiguration;

public class ReportTemplateDefinition implements ReportTemplateConfiguration {
    private final String id;

    public ReportTemplateDefinition(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    @Override
    public String getName() {
        return id;
    }
}
