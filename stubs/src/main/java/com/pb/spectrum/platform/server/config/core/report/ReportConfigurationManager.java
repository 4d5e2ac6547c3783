// Stand-in for the server's reporting settings: the system report configuration and the imported templates, in memory.
package com.pb.spectrum.platform.server.config.core.report;

import com.pb.spectrum.platform.server.common.reporting.ReportTemplateDefinition;
import com.pb.spectrum.platform.server.config.api.report.ReportConfiguration;
import com.pb.spectrum.platform.server.config.api.report.ReportConfigurationException;
import com.pb.spectrum.platform.server.config.api.report.ReportTemplateConfiguration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ReportConfigurationManager {
    private final Map<String, ReportTemplateDefinition> templates = new LinkedHashMap<>();
    private ReportConfiguration systemReportConfiguration;

    public ReportConfigurationManager(ReportConfiguration systemReportConfiguration) {
        this.systemReportConfiguration = systemReportConfiguration;
    }

    public synchronized ReportConfiguration getSystemReportConfiguration() {
        return systemReportConfiguration;
    }

    public synchronized void setSystemReportConfiguration(ReportConfiguration systemReportConfiguration) {
        this.systemReportConfiguration = systemReportConfiguration;
    }

    public synchronized List<ReportTemplateConfiguration> listReportTemplates() {
        return new ArrayList<>(templates.values());
    }

    public synchronized void addReportTemplate(ReportTemplateDefinition template) throws ReportConfigurationException {
        if (templates.putIfAbsent(template.getId(), template) != null) {
            throw new ReportConfigurationException("Report template " + template.getId() + " already exists", null);
        }
    }

    public synchronized void removeReportTemplate(String name) throws ReportConfigurationException {
        if (templates.remove(name) == null) {
            throw new ReportConfigurationException("Unknown report template: " + name, null);
        }
    }
}
