// Stand-in for the server's report template reader: parses the XML and names the template after its root's name attribute.
package com.pb.spectrum.platform.server.config.core.report.impl;

import com.pb.spectrum.platform.server.common.reporting.ReportTemplateDefinition;
import com.pb.spectrum.platform.server.config.api.report.ReportConfigurationException;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

public class ReportTemplateDefinitionFactory {
    public ReportTemplateDefinition create(InputStream xml) throws ReportConfigurationException {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            String name = factory.newDocumentBuilder().parse(xml).getDocumentElement().getAttribute("name");
            if (name.isEmpty()) {
                throw new IllegalArgumentException("The template's root element has no name");
            }
            return new ReportTemplateDefinition(name);
        } catch (Exception e) {
            throw new ReportConfigurationException("Cannot read the report template: " + e.getMessage(), e);
        }
    }
}
