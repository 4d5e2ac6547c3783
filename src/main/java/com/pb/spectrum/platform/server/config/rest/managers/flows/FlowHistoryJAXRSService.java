/*
 * Serves the execution history of jobs and process flows over REST under /flows: it searches,
 * pages and counts entries, fetches a single entry or one of its activities, lists and downloads
 * stored reports, exports matching entries to a spreadsheet file and deletes entries. For
 * searches, the query parameters go to FlowSearchFactory, which builds a Search.
 * HistoryTransactionProvider runs that Search and returns ExecutionHistoryItem records, and
 * getHistoryItem turns each record into a HistoryItem tree. The collaborators are injected through
 * setters and used without null checks, so each endpoint needs its own ones set before requests
 * arrive. Backend failures are logged and rethrown as SpectrumWebApplicationException, with status
 * 422 for transaction and file errors.
 */
package com.pb.spectrum.platform.server.config.rest.managers.flows;

import com.g1.dcg.manager.Manager;
import com.pb.spectrum.api.persistence.index.search.Search;
import com.pb.spectrum.platform.server.common.CommonConfiguration;
import com.pb.spectrum.platform.server.common.api.LocalizedErrorInfo;
import com.pb.spectrum.platform.server.common.api.SpectrumLocalizedException;
import com.pb.spectrum.platform.server.config.core.history.HistoryConfigurationManager;
import com.pb.spectrum.platform.server.config.rest.ParameterMapFactory;
import com.pb.spectrum.platform.server.config.rest.ParameterMapFactory.Parameter;
import com.pb.spectrum.platform.server.config.rest.common.SpectrumWebApplicationException;
import com.pb.spectrum.platform.server.config.rest.managers.SecurableUtil;
import com.pb.spectrum.platform.server.config.rest.managers.flows.export.FlowHistoryExporter;
import com.pb.spectrum.platform.server.config.rest.managers.flows.items.HistoryItem;
import com.pb.spectrum.platform.server.config.rest.managers.flows.items.HistoryItemChild;
import com.pb.spectrum.platform.server.config.rest.managers.flows.search.FlowSearchFactory;
import com.pb.spectrum.platform.server.config.rest.managers.flows.types.FlowStatus;
import com.pb.spectrum.platform.server.config.rest.managers.flows.types.FlowType;
import com.pb.spectrum.platform.server.transaction.api.history.ExecutionHistoryItem;
import com.pb.spectrum.platform.server.transaction.api.history.HistoryTransactionException;
import com.pb.spectrum.platform.server.transaction.api.history.HistoryTransactionProvider;
import com.pb.spectrum.platform.server.transaction.api.job.JobTransactionProvider;
import com.pb.spectrum.platform.server.transaction.api.processflow.ActivityStatus;
import com.pb.spectrum.platform.server.transaction.api.processflow.ProcessFlowTransactionProvider;
import com.pb.spectrum.platform.server.transaction.api.report.Report;
import com.pb.spectrum.platform.server.transaction.api.report.ReportDescriptor;
import com.pb.spectrum.platform.server.transaction.api.report.ReportTransactionException;
import com.pb.spectrum.platform.server.transaction.api.report.ReportTransactionProvider;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.Response.ResponseBuilder;
import javax.ws.rs.core.UriInfo;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Path("/flows")
@Manager
public class FlowHistoryJAXRSService {
    private static final Logger logger = LoggerFactory.getLogger(FlowHistoryJAXRSService.class);
    /**
     * HTTP status given to every wrapped transaction, report or file failure, so clients see 422
     * instead of a generic server error.
     */
    private static final int STATUS_ENTITY_UNPROCESSABLE = 422;
    /**
     * Key under which the exception message is put into the parameter map of each
     * LocalizedErrorInfo.
     */
    private static final String ERROR = "error";
    private static final String COUNT = "total";

    /**
     * Providers injected by the setters below; they stay null until set, and the endpoints
     * dereference them directly.
     */
    private JobTransactionProvider jobTransactionProvider;
    private ProcessFlowTransactionProvider processFlowTransactionProvider;
    private HistoryTransactionProvider historyTransactionProvider;
    private HistoryConfigurationManager historyConfigurationManager;
    private ReportTransactionProvider reportTransactionProvider;

    /**
     * Applies permissions to every HistoryItem built by getHistoryItem, nested ones included.
     */
    private SecurableUtil securableUtil;

    /**
     * Only handed to FlowHistoryExporter when building an export file.
     */
    private CommonConfiguration configuration;
    /**
     * Turns the field, operator and other query parameters, plus ordering and paging, into a
     * Search; a null Search is treated as "no results" further down.
     */
    private FlowSearchFactory searchFactory;

    public void setHistoryTransactionProvider(HistoryTransactionProvider historyTransactionProvider) {
        this.historyTransactionProvider = historyTransactionProvider;
    }

    public void setHistoryConfigurationManager(HistoryConfigurationManager historyConfigurationManager) {
        this.historyConfigurationManager = historyConfigurationManager;
    }

    public void setJobTransactionProvider(JobTransactionProvider jobTransactionProvider) {
        this.jobTransactionProvider = jobTransactionProvider;
    }

    public void setProcessFlowTransactionProvider(ProcessFlowTransactionProvider processFlowTransactionProvider) {
        this.processFlowTransactionProvider = processFlowTransactionProvider;
    }

    public void setReportTransactionProvider(ReportTransactionProvider reportTransactionProvider) {
        this.reportTransactionProvider = reportTransactionProvider;
    }

    public void setSecurableUtil(SecurableUtil util) {
        this.securableUtil = util;
    }

    public void setConfiguration(CommonConfiguration configuration) {
        this.configuration = configuration;
    }

    public void setSearchFactory(FlowSearchFactory searchFactory) {
        this.searchFactory = searchFactory;
    }

    /**
     * Unpaged listing. It asks for the first rows ordered by itemID ascending, capped at the
     * configured default maximum export row count, so a large history is cut off at that limit.
     */
    @GET
    @Path("/history")
    @Produces(MediaType.APPLICATION_JSON)
    public List<HistoryItem> list(@QueryParam("field") String fieldName, @QueryParam("operator") String operator, @Context UriInfo uriInfo) {
        try {
            return listItems(fieldName, operator, uriInfo, "itemID", 0, historyConfigurationManager.getDefaultMaxExportedRows(), true);
        } catch (SpectrumLocalizedException e) {
            logger.error("Error list history", e);
            // A SpectrumLocalizedException already carries its own localized error, so it is
            // wrapped as it is and not given the 422 treatment.
            throw new SpectrumWebApplicationException(e);
        } catch (HistoryTransactionException e) {
            logger.error("Error list history", e);

            // Other history failures get a generic localized error whose parameter map holds the
            // raw exception message under "error".
            Map<String, Object> params = ParameterMapFactory.create(new Parameter(ERROR, e.getMessage()));
            LocalizedErrorInfo error = new LocalizedErrorInfo(e.getMessage(), "pb.auth.unexpectedError", params);

            throw new SpectrumWebApplicationException(e, error, STATUS_ENTITY_UNPROCESSABLE);
        }
    }

    /**
     * Paged listing. The path segments go unchanged to listItems; for example
     * /history/started/20/40/false gives orderBy "started", limit 20, skip 40, ascending false.
     */
    @GET
    @Path("/history/{orderBy}/{limit}/{skip}/{ascending}")
    @Produces(MediaType.APPLICATION_JSON)
    public List<HistoryItem> listPages(@PathParam("orderBy") String orderBy, @PathParam("limit") int limit, @PathParam("skip") int skip,
            @PathParam("ascending") boolean ascending, @QueryParam("field") String fieldName,
            @QueryParam("operator") String operator, @Context UriInfo uriInfo) {
        try {
            return listItems(fieldName, operator, uriInfo, orderBy, skip, limit, ascending);
        } catch (SpectrumLocalizedException e) {
            logger.error("Error list history", e);
            throw new SpectrumWebApplicationException(e);
        } catch (HistoryTransactionException e) {
            logger.error("Error list history", e);

            Map<String, Object> params = ParameterMapFactory.create(new Parameter(ERROR, e.getMessage()));
            LocalizedErrorInfo error = new LocalizedErrorInfo(e.getMessage(), "pb.auth.unexpectedError", params);

            throw new SpectrumWebApplicationException(e, error, STATUS_ENTITY_UNPROCESSABLE);
        }
    }

    /**
     * Returns the number of matching entries, with no ordering or paging applied.
     */
    @GET
    @Path("/history/count")
    @Produces(MediaType.APPLICATION_JSON)
    public Long count(@QueryParam("field") String fieldName, @QueryParam("operator") String operator, @Context UriInfo uriInfo) {
        try {
            return countItems(fieldName, operator, uriInfo);
        } catch (SpectrumLocalizedException e) {
            logger.error("Error list history", e);
            throw new SpectrumWebApplicationException(e);
        } catch (HistoryTransactionException e) {
            logger.error("Error list history", e);

            Map<String, Object> params = ParameterMapFactory.create(new Parameter(ERROR, e.getMessage()));
            LocalizedErrorInfo error = new LocalizedErrorInfo(e.getMessage(), "pb.auth.unexpectedError", params);

            throw new SpectrumWebApplicationException(e, error, STATUS_ENTITY_UNPROCESSABLE);
        }
    }

    /**
     * Returns null when the provider has no entry for flowId, which JAX-RS sends as an empty 204
     * response rather than an error.
     */
    @GET
    @Path("/history/{flowId}")
    @Produces(MediaType.APPLICATION_JSON)
    public HistoryItem getDataFlow(@PathParam("flowId") String flowId) {
        try {
            HistoryItem historyItem = null;
            ExecutionHistoryItem item = historyTransactionProvider.getHistoryItem(flowId);

            if (item != null) {
                historyItem = getHistoryItem(item);
            }

            return historyItem;
        } catch (HistoryTransactionException e) {
            logger.error("Error get history for df " + flowId, e);

            Map<String, Object> params = ParameterMapFactory.create(new Parameter(ERROR, e.getMessage()));
            LocalizedErrorInfo error = new LocalizedErrorInfo(e.getMessage(), "pb.auth.unexpectedError", params);

            throw new SpectrumWebApplicationException(e, error, STATUS_ENTITY_UNPROCESSABLE);
        }
    }

    /**
     * Builds the whole HistoryItem, including nested job histories, and then scans its children in
     * activity order. The first child whose name equals activityName wins, and null is returned
     * when the entry or the activity is missing.
     */
    @GET
    @Path("/history/{flowId}/{activityName}")
    @Produces(MediaType.APPLICATION_JSON)
    public HistoryItemChild getDataFlowChild(@PathParam("flowId") String flowId, @PathParam("activityName") String activityName) {
        try {
            HistoryItemChild historyItemChild = null;
            ExecutionHistoryItem item = historyTransactionProvider.getHistoryItem(flowId);

            if (item != null) {
                HistoryItem historyItem = getHistoryItem(item);

                for (HistoryItemChild child : historyItem.getChildren()) {
                    if (child.getName().equals(activityName)) {
                        historyItemChild = child;
                        break;
                    }
                }
            }

            return historyItemChild;
        } catch (HistoryTransactionException e) {
            logger.error("Error get history for df " + flowId + "activity " + activityName, e);

            Map<String, Object> params = ParameterMapFactory.create(new Parameter(ERROR, e.getMessage()));
            LocalizedErrorInfo error = new LocalizedErrorInfo(e.getMessage(), "pb.auth.unexpectedError", params);

            throw new SpectrumWebApplicationException(e, error, STATUS_ENTITY_UNPROCESSABLE);
        }
    }

    /**
     * Returns the report descriptors for one flow straight from the report provider.
     */
    @GET
    @Path("/reports/{flowId}")
    @Produces(MediaType.APPLICATION_JSON)
    public Collection<ReportDescriptor> getDataFlowReports(@PathParam("flowId") String flowId) {
        try {
            return reportTransactionProvider.listReports(flowId);
        } catch (ReportTransactionException e) {
            logger.error("Error get report for df " + flowId, e);

            Map<String, Object> params = ParameterMapFactory.create(new Parameter(ERROR, e.getMessage()));
            LocalizedErrorInfo error = new LocalizedErrorInfo(e.getMessage(), "pb.auth.unexpectedError", params);

            throw new SpectrumWebApplicationException(e, error, STATUS_ENTITY_UNPROCESSABLE);
        }
    }

    /**
     * Downloads one report as raw bytes. A missing report and a report without contents both give
     * an empty 200 response, not an error.
     */
    @GET
    @Path("/report/{reportId}")
    public Response getDataFlowReport(@PathParam("reportId") String reportId) {
        try {
            Report report = reportTransactionProvider.getReport(reportId);

            if (report == null) {
                return Response.ok().build();
            }

            byte[] contents = report.getReportBytes();

            if (contents == null) {
                return Response.ok().build();
            }

            // The download name joins the report name and output format, so a report named summary
            // in format pdf becomes summary.pdf.
            String fileName = report.getName() + "." + report.getOutputFormat();
            ResponseBuilder responseBuilder = Response.ok(contents, MediaType.APPLICATION_OCTET_STREAM);

            responseBuilder.header("Content-Disposition", "attachment; filename=\"" + fileName + "\"");
            // Browsers hide custom headers from cross-origin scripts unless they are listed here,
            // so this lets client code read ReportFile-Name.
            responseBuilder.header("Access-Control-Expose-Headers", "ReportFile-Name");
            responseBuilder.header("ReportFile-Name", fileName);

            return responseBuilder.build();
        } catch (ReportTransactionException e) {
            logger.error("Error get report " + reportId, e);

            Map<String, Object> params = ParameterMapFactory.create(new Parameter(ERROR, e.getMessage()));
            LocalizedErrorInfo error = new LocalizedErrorInfo(e.getMessage(), "pb.auth.unexpectedError", params);

            throw new SpectrumWebApplicationException(e, error, STATUS_ENTITY_UNPROCESSABLE);
        }
    }

    /**
     * Exports the same fixed first page that list returns, ordered by itemID and capped at the
     * default maximum export rows, as a spreadsheet file built by FlowHistoryExporter.
     */
    @GET
    @Path("/history/export")
    public Response getDataFlowExportData(@QueryParam("field") String fieldName, @QueryParam("operator") String operator, @Context UriInfo uriInfo) {
        try {
            List<HistoryItem> flows = listItems(fieldName, operator, uriInfo, "itemID", 0, historyConfigurationManager.getDefaultMaxExportedRows(),
                    true);

            // Nothing matched, so an empty 200 response is returned and no file is created.
            if (flows.size() == 0) {
                return Response.ok().build();
            }

            FlowHistoryExporter exporter = new FlowHistoryExporter(configuration);
            File xlsFile = exporter.createReportXLS(flows);

            logger.info("Exporting {} history entries", flows.size());

            // The file stream is handed to JAX-RS, which writes it to the client; a
            // FileNotFoundException from opening it is reported through the 422 branch below.
            ResponseBuilder responseBuilder = Response.ok(new BufferedInputStream(new FileInputStream(xlsFile)), MediaType.APPLICATION_OCTET_STREAM);

            responseBuilder.header("Content-Disposition", "attachment; filename=\"" + xlsFile.getName() + "\"");
            responseBuilder.header("Access-Control-Expose-Headers", "ReportFile-Name");
            responseBuilder.header("ReportFile-Name", xlsFile.getName());

            return responseBuilder.build();
        } catch (SpectrumLocalizedException e) {
            logger.error("Error export history", e);
            throw new SpectrumWebApplicationException(e);
        } catch (HistoryTransactionException | FileNotFoundException e) {
            logger.error("Error export history", e);

            Map<String, Object> params = ParameterMapFactory.create(new Parameter(ERROR, e.getMessage()));
            LocalizedErrorInfo error = new LocalizedErrorInfo(e.getMessage(), "pb.auth.unexpectedError", params);

            throw new SpectrumWebApplicationException(e, error, STATUS_ENTITY_UNPROCESSABLE);
        }
    }

    /**
     * Removes one history entry through the provider that matches its flow type: Job entries are
     * removed as jobs, ProcessFlow entries as process flow statuses, and any other resolved type
     * gets 501 Not Implemented.
     */
    @DELETE
    @Path("/history/{flowType}/{flowId}")
    public Response deleteHistory(@PathParam("flowType") String flowType, @PathParam("flowId") String flowId) {
        try {
            // If getValueOf returns null, the switch throws NullPointerException. The broad catch
            // below turns that into a 422, like any provider failure.
            FlowType type = FlowType.getValueOf(flowType);

            switch (type) {
            case Job:
                jobTransactionProvider.removeJob(flowId);
                break;

            case ProcessFlow:
                processFlowTransactionProvider.removeProcessFlowStatus(flowId);
                break;

            default:
                return Response.status(Response.Status.NOT_IMPLEMENTED).entity("Unknown flow type " + flowType).build();
            }

            return Response.ok().build();
        } catch (Exception e) {
            logger.error("Error delete history for df " + flowId, e);

            Map<String, Object> params = ParameterMapFactory.create(new Parameter(ERROR, e.getMessage()));
            LocalizedErrorInfo error = new LocalizedErrorInfo(e.getMessage(), "pb.auth.unexpectedError", params);

            throw new SpectrumWebApplicationException(e, error, STATUS_ENTITY_UNPROCESSABLE);
        }
    }

    // List the history items
    private List<HistoryItem> listItems(String fieldName, String operator, UriInfo uriInfo, String orderBy, int skip, int limit, boolean
            ascending)
            throws HistoryTransactionException, SpectrumLocalizedException {
        // anyJobs is true when filtering by id or name, or by type with from=job. In those cases
        // nested entries that have a parent are returned too. For example field=type&from=job
        // gives true, while field=status gives false, so only top-level entries are kept.
        boolean anyJobs = (fieldName.equals("type") && "job".equals(uriInfo.getQueryParameters().getFirst("from"))) || fieldName.equals("id") || fieldName
                .equals("name");
        // All query parameters are passed on, so extra ones such as from also reach the search
        // factory.
        Search search = searchFactory.create(fieldName, operator, uriInfo.getQueryParameters(), orderBy, skip, limit, ascending);

        return listItems(search, anyJobs);
    }

    private Long countItems(String fieldName, String operator, UriInfo uriInfo) throws SpectrumLocalizedException, HistoryTransactionException {
        boolean anyJobs = (fieldName.equals("type") && "job".equals(uriInfo.getQueryParameters().getFirst("from"))) || fieldName.equals("id") || fieldName
                .equals("name");
        // A count-only search: no ordering, skip -1 and limit 0 are the values the factory gets
        // for counting.
        Search search = searchFactory.create(fieldName, operator, uriInfo.getQueryParameters(), null, -1, 0, true);

        return countItems(search);
    }

    /**
     * A null search yields 0. Otherwise the provider's total is returned with no parent filtering,
     * so it can be larger than the number of items listItems keeps when anyJobs is false.
     */
    private Long countItems(Search search) throws HistoryTransactionException {
        Long result = 0L;

        if (search != null) {
            result = historyTransactionProvider.getTotal(search);
        }

        return result;
    }

    // List the history items
    private List<HistoryItem> listItems(Search search, boolean anyJobs) throws HistoryTransactionException {
        // Collections.emptyList is immutable, and callers only read its size or iterate it.
        if (search == null) {
            return Collections.emptyList();
        }

        List<HistoryItem> historyItems = new ArrayList<HistoryItem>();
        // Each record is converted before the parent check, so nested job lookups also run for
        // entries that are then dropped.
        List<ExecutionHistoryItem> items = historyTransactionProvider.listHistoryItems(search);

        for (ExecutionHistoryItem item : items) {
            HistoryItem historyItem = getHistoryItem(item);

            // Unless any jobs are wanted, accept only top level items (ie. no parent)
            if (item.getParentHistoryItemId() == null && !anyJobs) {
                historyItems.add(historyItem);
            } else if (anyJobs) {
                historyItems.add(historyItem);
            }
        }

        return historyItems;
    }

    // Converts a stored history entry, recursing into the histories of nested job activities
    private HistoryItem getHistoryItem(ExecutionHistoryItem item) throws HistoryTransactionException {
        // Children keep the order of the activity statuses the provider returns.
        List<HistoryItemChild> children = new ArrayList<HistoryItemChild>();

        for (ActivityStatus status : item.getActivitiesStatus()) {
            HistoryItemChild child = new HistoryItemChild(status.getLabel(), status.getState(), status.getReturnCode(), status.getStarted(),
                    status.getFinished(), status.getComment());

            // For a Job activity, its activity status id is used as the history id of the nested
            // job run. That run is converted recursively and attached to the child, so the tree
            // depth follows how jobs nest. A missing nested record leaves the child without an
            // item.
            if (status.getActivityType() != null && status.getActivityType().equals("Job")) {
                ExecutionHistoryItem jobStatus = historyTransactionProvider.getHistoryItem(status.getActivityStatusId());

                if (jobStatus != null) {
                    child.setItem(getHistoryItem(jobStatus));
                }
            }

            children.add(child);
        }

        // The report count is the size of the reports list. Type and status strings are mapped
        // through FlowType.getValueOf and FlowStatus.valueOf, so a status string with no matching
        // FlowStatus constant stops the conversion.
        HistoryItem historyItem = new HistoryItem(item.getId(), item.getItemID(), item.getName(), item.getUser(),
                FlowType.getValueOf(item.getType()), item.getStarted(), item.getFinished(), FlowStatus.valueOf(item.getStatus()),
                item.getRecordsProcessed(), item.getRecordsSucceeded(), item.getRecordsFailed(), item.getRecordsMalformed(), item.getComments(),
                item.getReports().size(), children);

        // Runs for every converted item, including nested ones reached through recursion.
        securableUtil.setPermissions(historyItem);

        return historyItem;
    }
}
