/*
 * Exposes report settings and report templates over REST under /reporting, translating between the
 * JSON-friendly ReportConfig and the ReportConfiguration held by the report configuration manager.
 * The three collaborators arrive through setters and must be set before requests come in, because
 * every handler dereferences at least one of them. Configuration reads and writes convert three
 * filename flags to and from a bitmask (date 1, source 2, stage 4). Template routes list names,
 * import an XML body through the definition factory, and remove by name, and a separate route asks
 * the dataflow manager which dataflows use a template. Caught configuration exceptions become HTTP
 * 500 responses with the exception as the entity.
 */
package com.pb.spectrum.platform.server.config.rest.managers.reporting;

import com.g1.dcg.manager.Manager;
import com.pb.spectrum.platform.server.common.reporting.ReportTemplateDefinition;
import com.pb.spectrum.platform.server.config.api.dataflow.DataflowConfigurationException;
import com.pb.spectrum.platform.server.config.api.report.ReportConfiguration;
import com.pb.spectrum.platform.server.config.api.report.ReportConfigurationException;
import com.pb.spectrum.platform.server.config.api.report.ReportTemplateConfiguration;
import com.pb.spectrum.platform.server.config.core.dataflow.DataflowConfigurationManager;
import com.pb.spectrum.platform.server.config.core.report.ReportConfigurationManager;
import com.pb.spectrum.platform.server.config.core.report.impl.ReportTemplateDefinitionFactory;

import java.io.InputStream;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * REST interface to the {@link ReportConfigurationManager}.
 */

@Path("/reporting")
@Manager
public class ReportConfigurationJAXRSService {

    /**
     * Used only to log successful imports.
     */
    private static final Logger logger = LoggerFactory.getLogger(ReportConfigurationJAXRSService.class);
    /**
     * Reads and writes the system-wide report settings and adds, lists and removes templates; it
     * stays null until setReportConfigurationManager runs.
     */
    private ReportConfigurationManager reportConfigurationManager;
    /**
     * Used only by listDataflowsConnectedToReportTemplate.
     */
    private DataflowConfigurationManager dataflowConfigurationManager;
    /**
     * Turns the XML body of an import into a ReportTemplateDefinition.
     */
    private ReportTemplateDefinitionFactory reportTemplateDefinitionFactory;

    /**
     * Sets the report configuration manager for this jersey service
     *
     * @param reportConfigurationManager a report configuration manager
     */

    public void setReportConfigurationManager(ReportConfigurationManager reportConfigurationManager) {
        this.reportConfigurationManager = reportConfigurationManager;
    }

    /**
     * Sets the dataflow configuration manager for this jersey service
     *
     * @param dataflowConfigurationManager a dataflow configuration manager
     */

    public void setDataflowConfigurationManager(DataflowConfigurationManager dataflowConfigurationManager) {
        this.dataflowConfigurationManager = dataflowConfigurationManager;
    }

    /**
     * Must be called before importReport is used, since that handler calls the factory directly.
     */
    public void setReportTemplateDefinitionFactory(ReportTemplateDefinitionFactory reportTemplateDefinitionFactory) {
        this.reportTemplateDefinitionFactory = reportTemplateDefinitionFactory;
    }

    /**
     * Returns the current report configuration settings
     *
     * @return a {@link ReportConfig}
     */

    @GET
    @Path("/configuration")
    @Produces(MediaType.APPLICATION_JSON)
    public ReportConfig getConfiguration() {
        ReportConfiguration reportConfiguration = reportConfigurationManager.getSystemReportConfiguration();
        // Each flag tests its own bit: a stored bitmask of 5 (binary 101) gives date true, source
        // false and stage true. Bits other than 1, 2 and 4 are ignored.
        int bitmask = reportConfiguration.getArchiveOutputFilenameTemplateBitmask();
        boolean outputFilenameDate = (bitmask & 1) == 1;
        boolean outputFilenameSource = (bitmask & 2) == 2;
        boolean outputFilenameStage = (bitmask & 4) == 4;
        return new ReportConfig(reportConfiguration.getStoreSnapshot(),
                reportConfiguration.getArchiveReport(),
                reportConfiguration.getArchiveOverwriteExisting(),
                reportConfiguration.getDefaultOutputFormat(),
                outputFilenameDate, outputFilenameSource, outputFilenameStage,
                reportConfiguration.getArchivePath());
    }

    /**
     * Sets the report configuration
     *
     * @param reportConfig a {@link ReportConfig}
     * @return {@link Response#ok()}
     */

    @PUT
    @Path("/configuration")
    @Consumes(MediaType.APPLICATION_JSON)
    public Response setConfiguration(ReportConfig reportConfig) {
        // Starts from zero so that unset flags leave their bits clear: date and stage give 1 | 4 =
        // 5, which getConfiguration decodes back to the same three flags. Any other bits in the
        // previously stored mask are not carried over.
        int bitmask = 0;
        if (reportConfig.isOutputFilenameDate()) bitmask |= 1;
        if (reportConfig.isOutputFilenameSource()) bitmask |= 2;
        if (reportConfig.isOutputFilenameStage()) bitmask |= 4;
        // The new configuration is built only from reportConfig, so nothing from the stored
        // configuration survives a PUT; whatever reportConfig holds for an absent field is stored
        // as is.
        ReportConfiguration reportConfiguration = new ReportConfiguration(reportConfig.isStoreSnapshot(),
                reportConfig.isArchiveReport(),
                reportConfig.isArchiveOverwriteExisting(),
                reportConfig.getDefaultOutputFormat(),
                bitmask, reportConfig.getArchivePath());
        reportConfigurationManager.setSystemReportConfiguration(reportConfiguration);
        // Returns an empty 200 response with no entity.
        return Response.ok().build();
    }

    /**
     * Lists all configured report templates
     *
     * @return a list of report template names
     */

    @GET
    @Path("/templates/name")
    @Produces(MediaType.APPLICATION_JSON)
    public Response listTemplates() {
        // Keeps only each template's name. With no templates the response is still 200 and carries
        // an empty list.
        List<String> templateNames = reportConfigurationManager.listReportTemplates()
                .stream()
                .map(ReportTemplateConfiguration::getName)
                .collect(Collectors.toList());
        return Response.ok(templateNames).build();
    }

    /**
     * Lists all dataflows connected to a given report
     *
     * @return a list of dataflow names
     */

    @GET
    @Path("/dataflows/{templateName}")
    @Produces(MediaType.APPLICATION_JSON)
    public Response listDataflowsConnectedToReportTemplate(@PathParam("templateName") String templateName)
    {
        try {
            // The path segment is passed unchanged. The result is a Set, so each dataflow name
            // appears once.
            Set<String> dataflows = dataflowConfigurationManager.getConnectedDataflowsByReportTemplate(templateName);
            return Response.ok(dataflows).build();
        } catch (DataflowConfigurationException e) {
            // Only DataflowConfigurationException is caught here; other exceptions pass to the
            // JAX-RS runtime.
            return Response.status(Response.Status.INTERNAL_SERVER_ERROR).entity(e).build();
        }
    }

    /**
     * Importing report
     *
     * @return the id of the imported report template
     */
    @POST
    @Path("/templates")
    @Consumes(MediaType.APPLICATION_XML)
    public Response importReport(InputStream requestBody) {
        try{
            // Parsing comes before addReportTemplate, so the manager receives only a fully built
            // definition.
            ReportTemplateDefinition reportTemplateDefinition = reportTemplateDefinitionFactory.create(requestBody);

            reportConfigurationManager.addReportTemplate(reportTemplateDefinition);
            logger.info("Imported report: " + reportTemplateDefinition.getId());
            // The id is read from the definition after the add and returned as the 200 entity.
            return Response.ok(reportTemplateDefinition.getId()).build();
        } catch (ReportConfigurationException e) {
            // A ReportConfigurationException raised in this block becomes a 500 carrying the
            // exception object.
            return Response.status(Response.Status.INTERNAL_SERVER_ERROR).entity(e).build();
        }
    }

    /**
     * removing report
     *
     * @param reportName the name of the report template to remove
     */
    @DELETE
    @Path("/templates/{reportName}")
    public Response removeReport(@PathParam("reportName") String reportName) {
        try{
            reportConfigurationManager.removeReportTemplate(reportName);
            // On success the entity is a plain message that contains the removed name.
            return Response.ok().entity("Removed report: " + reportName).build();
        } catch (ReportConfigurationException e) {
            return Response.status(Response.Status.INTERNAL_SERVER_ERROR).entity(e).build();
        }
    }

    /**
     * JSON shape of the configuration routes, in which three booleans stand for the single
     * filename bitmask inside ReportConfiguration. The no-arg constructor and setters let it be
     * filled field by field, and defaultOutputFormat starts as "txt" only on that path.
     */
    public static class ReportConfig {
        private boolean storeSnapshot;
        private boolean archiveReport;
        private boolean archiveOverwriteExisting;
        private String defaultOutputFormat = "txt";
        private boolean outputFilenameDate;
        private boolean outputFilenameSource;
        private boolean outputFilenameStage;
        private String archivePath;

        public ReportConfig() {
        }

        /**
         * Used by getConfiguration. It assigns every field, so a null output format passed here
         * replaces the "txt" default.
         */
        public ReportConfig(boolean storeSnapshot, boolean archiveReport, boolean archiveOverwriteExisting,
                            String defaultOutputFormat,
                            boolean outputFilenameDate, boolean outputFilenameSource, boolean outputFilenameStage,
                            String archivePath) {
            this.storeSnapshot = storeSnapshot;
            this.archiveReport = archiveReport;
            this.archiveOverwriteExisting = archiveOverwriteExisting;
            this.defaultOutputFormat = defaultOutputFormat;
            this.outputFilenameDate = outputFilenameDate;
            this.outputFilenameSource = outputFilenameSource;
            this.outputFilenameStage = outputFilenameStage;
            this.archivePath = archivePath;
        }

        public boolean isStoreSnapshot() {
            return storeSnapshot;
        }

        public void setStoreSnapshot(boolean storeSnapshot) {
            this.storeSnapshot = storeSnapshot;
        }

        public boolean isArchiveReport() {
            return archiveReport;
        }

        public void setArchiveReport(boolean archiveReport) {
            this.archiveReport = archiveReport;
        }

        public boolean isArchiveOverwriteExisting() {
            return archiveOverwriteExisting;
        }

        public void setArchiveOverwriteExisting(boolean archiveOverwriteExisting) {
            this.archiveOverwriteExisting = archiveOverwriteExisting;
        }

        public String getDefaultOutputFormat() {
            return defaultOutputFormat;
        }

        public void setDefaultOutputFormat(String defaultOutputFormat) {
            this.defaultOutputFormat = defaultOutputFormat;
        }

        public boolean isOutputFilenameDate() {
            return outputFilenameDate;
        }

        public void setOutputFilenameDate(boolean outputFilenameDate) {
            this.outputFilenameDate = outputFilenameDate;
        }

        public boolean isOutputFilenameSource() {
            return outputFilenameSource;
        }

        public void setOutputFilenameSource(boolean outputFilenameSource) {
            this.outputFilenameSource = outputFilenameSource;
        }

        public boolean isOutputFilenameStage() {
            return outputFilenameStage;
        }

        public void setOutputFilenameStage(boolean outputFilenameStage) {
            this.outputFilenameStage = outputFilenameStage;
        }

        public String getArchivePath() {
            return archivePath;
        }

        public void setArchivePath(String archivePath) {
            this.archivePath = archivePath;
        }
    }
}
