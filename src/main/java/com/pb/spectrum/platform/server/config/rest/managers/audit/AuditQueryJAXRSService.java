/*
 * Exposes the audit log over HTTP under /auditlog: counts, full lists, distinct values with
 * counts, paged lists and downloadable report files. Each endpoint turns its query parameters into
 * FilterParameters (a time range plus three filter lists), optionally SearchParameters from a
 * {name} or {name}/{value} path and OrderParameters, and hands them to the shared
 * AuditQueryProvider. The report endpoints instead pass them to the AuditLogArchiver, which writes
 * a temporary file that is then streamed back. Collaborators arrive by setters, and start() has to
 * run before requests so the ACL type and the LogEntry mixin are in place. Every endpoint requires
 * default READ permission on the audit ACL type, and any failure is logged and rethrown as a
 * WebApplicationException.
 */
package com.pb.spectrum.platform.server.config.rest.managers.audit;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.g1.dcg.manager.Manager;
import com.pb.spectrum.api.audit.query.FilterParameters;
import com.pb.spectrum.api.audit.query.LogEntry;
import com.pb.spectrum.api.audit.query.OrderParameters;
import com.pb.spectrum.api.audit.query.SearchParameters;
import com.pb.spectrum.platform.server.common.CommonConfiguration;
import com.pb.spectrum.platform.server.common.audit.archive.AuditLogArchiver;
import com.pb.spectrum.platform.server.common.audit.core.marshal.LogEntryMixin;
import com.pb.spectrum.platform.server.common.audit.model.AuditQueryProvider;
import com.pb.spectrum.platform.server.config.core.acl.AclConfigurationManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Map;

import javax.ws.rs.DefaultValue;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.access.prepost.PreAuthorize;

@Path("/auditlog")
@Manager
public class AuditQueryJAXRSService
{

    private final static String AUDIT_ACL_TYPE = "Platform.AuditLog";
    /**
     * Report files are named REPORT_NAME, then the formatted time, then REPORT_EXT or
     * REPORT_ZIP_EXT; for example, audit followed by fourteen digits and .csv.
     */
    private static final String REPORT_NAME = "audit";
    private static final String REPORT_EXT = ".csv";
    private static final String REPORT_ZIP_EXT = ".zip";

    /**
     * Day, month, year, hour, minute and second with no separators give fourteen digits and
     * one-second resolution. DateTimeFormatter is immutable and thread-safe, so this single
     * instance can serve concurrent report requests.
     */
    private final DateTimeFormatter statusDateFormatter = DateTimeFormatter.ofPattern("ddMMyyyyHHmmss");

    private static final Logger log = LoggerFactory.getLogger(AuditQueryJAXRSService.class);

    /**
     * All five collaborators are used without null checks. Each must therefore be set before
     * start() or any request runs.
     */
    private AuditQueryProvider auditQueryProvider;
    private AclConfigurationManager aclConfigurationManager;
    private ObjectMapper objectMapper;
    private CommonConfiguration configuration;
    private AuditLogArchiver archiver;

    public void setAuditQueryProvider(AuditQueryProvider auditQuerySearch)
    {
        this.auditQueryProvider = auditQuerySearch;
    }

    public void setArchiver(AuditLogArchiver archiver)
    {
        this.archiver = archiver;
    }

    public void setAclConfigurationManager(AclConfigurationManager mgr)
    {
        this.aclConfigurationManager = mgr;
    }

    public void setObjectMapper(ObjectMapper objectMapper)
    {
        this.objectMapper = objectMapper;
    }

    public void setConfiguration(CommonConfiguration configuration)
    {
        this.configuration = configuration;
    }

    /**
     * Registers the audit ACL type with the ACL manager so that the type named in the
     * hasDefaultPermission checks is known to it. It also adds LogEntryMixin to the shared
     * ObjectMapper so that LogEntry JSON follows the mixin's annotations. Jackson caches a
     * serializer per type, so the mixin has to be added before any LogEntry is serialized; call
     * this once during startup.
     */
    public void start()
    {
        aclConfigurationManager.registerType(AUDIT_ACL_TYPE, 3, true);
        objectMapper.addMixIn(LogEntry.class, LogEntryMixin.class);

    }

    /**
     * Counts the entries that pass the filter alone. Absent String parameters arrive as null and
     * absent List parameters as empty lists, and they are passed on unchanged, so the filtering
     * rules for those cases live in FilterParameters.
     */
    @GET
    @Path("/entries/count")
    @Produces(MediaType.APPLICATION_JSON)
    @PreAuthorize("hasDefaultPermission('" + AUDIT_ACL_TYPE + "', 'READ')"  )
    public long getEntriesCount(    @QueryParam("startTime") String startTime,
                                    @QueryParam("endTime") String endTime,
                                    @QueryParam("filterBy") List<String> filterBy,
                                    @QueryParam("filterByWild") List<String> filterByWild,
                                    @QueryParam("filterByAdditional") List<String> filterByAdditional)
    {
        try
        {
            // Every endpoint except getTopList starts with this same factory call, so a change in
            // how the time bounds and filter lists are read applies to all of them.
            FilterParameters filter = FilterParameters.fieldsFilterWildWithAdditional(startTime, endTime, filterBy, filterByWild, filterByAdditional);
            long count = auditQueryProvider.count(filter);
            return count;
        } catch (Exception e)
        {
            log.error("Error get entries count", e);
            // With a cause and no status, WebApplicationException maps to HTTP 500; logging first
            // keeps the full exception in the server log.
            throw new WebApplicationException(e);
        }
    }

    /**
     * Counts the filtered entries further narrowed by a SearchParameters built from both the name
     * and value path segments; the provider's count overload takes the search before the filter.
     */
    @GET
    @Path("/entries/count/{name}/{value}")
    @Produces(MediaType.APPLICATION_JSON)
    @PreAuthorize("hasDefaultPermission('" + AUDIT_ACL_TYPE + "', 'READ')")
    public long getEntriesCount(    @PathParam("name") String name,
                                    @PathParam("value") String value,
                                    @QueryParam("startTime") String startTime,
                                    @QueryParam("endTime") String endTime,
                                    @QueryParam("filterBy") List<String> filterBy,
                                    @QueryParam("filterByWild") List<String> filterByWild,
                                    @QueryParam("filterByAdditional") List<String> filterByAdditional)
    {
        try
        {
            FilterParameters filter = FilterParameters.fieldsFilterWildWithAdditional(startTime, endTime, filterBy, filterByWild, filterByAdditional);
            SearchParameters search = new SearchParameters(name, value);
            long count = auditQueryProvider.count(search, filter);
            return count;
        } catch (Exception e)
        {
            log.error("Error get entries count", e);
            throw new WebApplicationException(e);
        }
    }

    /**
     * Calls countDistinct with a name-only SearchParameters rather than count. Path variables
     * match a single segment by default, so /entries/count/a/b routes to the {name}/{value}
     * overload and /entries/count/a routes here.
     */
    @GET
    @Path("/entries/count/{name}")
    @Produces(MediaType.APPLICATION_JSON)
    @PreAuthorize("hasDefaultPermission('" + AUDIT_ACL_TYPE + "', 'READ')")
    public long getEntriesCount(    @PathParam("name") String name,
                                    @QueryParam("startTime") String startTime,
                                    @QueryParam("endTime") String endTime,
                                    @QueryParam("filterBy") List<String> filterBy,
                                    @QueryParam("filterByWild") List<String> filterByWild,
                                    @QueryParam("filterByAdditional") List<String> filterByAdditional)
    {
        try
        {
            FilterParameters filter = FilterParameters.fieldsFilterWildWithAdditional(startTime, endTime, filterBy, filterByWild, filterByAdditional);
            SearchParameters search = new SearchParameters(name);
            long count = auditQueryProvider.countDistinct(search, filter);
            return count;
        } catch (Exception e)
        {
            log.error("Error get entries count", e);
            throw new WebApplicationException(e);
        }
    }

    /**
     * Returns up to limit entries after skipping skip, ordered by orderBy, with no time range and
     * no filters. A limit or skip segment that is not an integer fails conversion, and JAX-RS
     * answers 404 before this method runs.
     */
    @GET
    @Path("/entries/get/{orderBy}/{limit}/{skip}")
    @Produces(MediaType.APPLICATION_JSON)
    @PreAuthorize("hasDefaultPermission('" + AUDIT_ACL_TYPE + "', 'READ')")
    public List<LogEntry> getTopList(   @PathParam("orderBy") String orderBy,
                                        @PathParam("limit") int limit,
                                        @PathParam("skip") int skip)
    {
        try
        {
            // true fixes ascending order; this endpoint gives callers no way to reverse it.
            OrderParameters order = new OrderParameters(orderBy, true);
            List<LogEntry> result = auditQueryProvider.select(limit, skip, order);
            return result;
        } catch (Exception e)
        {
            log.error("Error get entries order by", e);
            throw new WebApplicationException(e);
        }
    }

    /**
     * Returns every entry that passes the filter as one list, with no paging. orderBy defaults to
     * timestamp and ascending defaults to true.
     */
    @GET
    @Path("/entries/all")
    @Produces(MediaType.APPLICATION_JSON)
    @PreAuthorize("hasDefaultPermission('" + AUDIT_ACL_TYPE + "', 'READ')")
    public List<LogEntry> getAllEntries(@QueryParam("startTime") String startTime,
                                        @QueryParam("endTime") String endTime,
                                        @QueryParam("filterBy") List<String> filterBy,
                                        @QueryParam("filterByWild") List<String> filterByWild,
                                        @QueryParam("filterByAdditional") List<String> filterByAdditional,
                                        @DefaultValue("timestamp") @QueryParam("orderBy") String orderBy,
                                        @DefaultValue("true") @QueryParam("ascending") boolean ascending)
    {
        try
        {
            FilterParameters filter = FilterParameters.fieldsFilterWildWithAdditional(startTime, endTime, filterBy, filterByWild, filterByAdditional);
            OrderParameters order = new OrderParameters(orderBy, ascending);
            List<LogEntry> result = auditQueryProvider.select(filter, order);
            return result;
        } catch (Exception e)
        {
            log.error("Error get all entries", e);
            throw new WebApplicationException(e);
        }
    }

    /**
     * Same as the filter-only listing, but narrowed by a SearchParameters built from the name and
     * value path segments before ordering.
     */
    @GET
    @Path("/entries/all/{name}/{value}")
    @Produces(MediaType.APPLICATION_JSON)
    @PreAuthorize("hasDefaultPermission('" + AUDIT_ACL_TYPE + "', 'READ')")
    public List<LogEntry> getAllEntries(    @PathParam("name") String name,
                                            @PathParam("value") String value,
                                            @QueryParam("startTime") String startTime,
                                            @QueryParam("endTime") String endTime,
                                            @QueryParam("filterBy") List<String> filterBy,
                                            @QueryParam("filterByWild") List<String> filterByWild,
                                            @QueryParam("filterByAdditional") List<String> filterByAdditional,
                                            @DefaultValue("timestamp") @QueryParam("orderBy") String orderBy,
                                            @DefaultValue("true") @QueryParam("ascending") boolean ascending)
    {
        try
        {
            FilterParameters filter = FilterParameters.fieldsFilterWildWithAdditional(startTime, endTime, filterBy, filterByWild, filterByAdditional);
            SearchParameters search = new SearchParameters(name, value);
            OrderParameters order = new OrderParameters(orderBy, ascending);
            List<LogEntry> result = auditQueryProvider.select(search, filter, order);
            return result;
        } catch (Exception e)
        {
            log.error("Error all entries", e);
            throw new WebApplicationException(e);
        }
    }

    /**
     * Unlike the other two /entries/all overloads, this one returns strings: the result of
     * selectDistinct for the named field under the filter. It takes no ordering parameters.
     */
    @GET
    @Path("/entries/all/{name}")
    @Produces(MediaType.APPLICATION_JSON)
    @PreAuthorize("hasDefaultPermission('" + AUDIT_ACL_TYPE + "', 'READ')")
    public List<String> getAllEntries(  @PathParam("name") String name,
                                        @QueryParam("startTime") String startTime,
                                        @QueryParam("endTime") String endTime,
                                        @QueryParam("filterBy") List<String> filterBy,
                                        @QueryParam("filterByWild") List<String> filterByWild,
                                        @QueryParam("filterByAdditional") List<String> filterByAdditional)
    {
        try
        {

            FilterParameters filter = FilterParameters.fieldsFilterWildWithAdditional(startTime, endTime, filterBy, filterByWild, filterByAdditional);
            SearchParameters search = new SearchParameters(name);
            List<String> result = auditQueryProvider.selectDistinct(search, filter);
            return result;
        } catch (Exception e)
        {
            log.error("Error all entries", e);
            throw new WebApplicationException(e);
        }
    }

    /**
     * Returns, unchanged, the string-to-count map that selectDistinctWithCounts builds for the
     * named field under the filter.
     */
    @GET
    @Path("/entries/allwithcount/{name}")
    @Produces(MediaType.APPLICATION_JSON)
    @PreAuthorize("hasDefaultPermission('" + AUDIT_ACL_TYPE + "', 'READ')")
    public Map<String, Integer> getAllWithCounts(   @PathParam("name") String name,
                                                    @QueryParam("startTime") String startTime,
                                                    @QueryParam("endTime") String endTime,
                                                    @QueryParam("filterBy") List<String> filterBy,
                                                    @QueryParam("filterByWild") List<String> filterByWild,
                                                    @QueryParam("filterByAdditional") List<String> filterByAdditional)
    {
        try
        {
            FilterParameters filter = FilterParameters.fieldsFilterWildWithAdditional(startTime, endTime, filterBy, filterByWild, filterByAdditional);
            SearchParameters search = new SearchParameters(name);
            Map<String, Integer> result = auditQueryProvider.selectDistinctWithCounts(search, filter);
            return result;
        } catch (Exception e)
        {
            log.error("Error get entries all with count by name", e);
            throw new WebApplicationException(e);
        }
    }

    /**
     * Without a field name, the provider's filter-only selectDistinctWithCounts is called and its
     * map of maps is returned as it comes.
     */
    @GET
    @Path("/entries/allwithcount")
    @Produces(MediaType.APPLICATION_JSON)
    @PreAuthorize("hasDefaultPermission('" + AUDIT_ACL_TYPE + "', 'READ')")
    public Map<String, Map<String, Integer>> getAllWithCounts(  @QueryParam("startTime") String startTime,
                                                                @QueryParam("endTime") String endTime,
                                                                @QueryParam("filterBy") List<String> filterBy,
                                                                @QueryParam("filterByWild") List<String> filterByWild,
                                                                @QueryParam("filterByAdditional") List<String> filterByAdditional)
    {
        try
        {
            FilterParameters filter = FilterParameters.fieldsFilterWildWithAdditional(startTime, endTime, filterBy, filterByWild, filterByAdditional);
            Map<String, Map<String, Integer>> result = auditQueryProvider.selectDistinctWithCounts(filter);
            return result;
        } catch (Exception e)
        {
            log.error("Error get entries all with count", e);
            throw new WebApplicationException(e);
        }
    }

    @GET
    @Path("/entries/page")
    @Produces(MediaType.APPLICATION_JSON)
    @PreAuthorize("hasDefaultPermission('" + AUDIT_ACL_TYPE + "', 'READ')")
    public List<LogEntry> getEntries(   @QueryParam("startTime") String startTime,
                                        @QueryParam("endTime") String endTime,
                                        @QueryParam("filterBy") List<String> filterBy,
                                        @QueryParam("filterByWild") List<String> filterByWild,
                                        @QueryParam("filterByAdditional") List<String> filterByAdditional,
                                        @QueryParam("page") int page,
                                        @QueryParam("pageLength") int pageLength,
                                        @DefaultValue("timestamp") @QueryParam("orderBy") String orderBy,
                                        @DefaultValue("true") @QueryParam("ascending") boolean ascending)
    {
        try
        {
            FilterParameters filter = FilterParameters.fieldsFilterWildWithAdditional(startTime, endTime, filterBy, filterByWild, filterByAdditional);
            OrderParameters order = new OrderParameters(orderBy, ascending);
            List<LogEntry> result = auditQueryProvider.select(filter, page, pageLength, order);
            return result;
        } catch (Exception e)
        {
            log.error("Error get entries page", e);
            throw new WebApplicationException(e);

        }
    }

    /**
     * Paged listing narrowed by name and value; the provider receives search, filter, page,
     * pageLength and order, in that order.
     */
    @GET
    @Path("/entries/page/{name}/{value}")
    @Produces(MediaType.APPLICATION_JSON)
    @PreAuthorize("hasDefaultPermission('" + AUDIT_ACL_TYPE + "', 'READ')")
    public List<LogEntry> getEntries(   @PathParam("name") String name,
                                        @PathParam("value") String value,
                                        @QueryParam("startTime") String startTime,
                                        @QueryParam("endTime") String endTime,
                                        @QueryParam("filterBy") List<String> filterBy,
                                        @QueryParam("filterByWild") List<String> filterByWild,
                                        @QueryParam("filterByAdditional") List<String> filterByAdditional,
                                        @QueryParam("page") int page,
                                        @QueryParam("pageLength") int pageLength,
                                        @DefaultValue("timestamp") @QueryParam("orderBy") String orderBy,
                                        @DefaultValue("true") @QueryParam("ascending") boolean ascending)
    {
        try
        {
            FilterParameters filter = FilterParameters.fieldsFilterWildWithAdditional(startTime, endTime, filterBy, filterByWild, filterByAdditional);
            SearchParameters search = new SearchParameters(name, value);
            OrderParameters order = new OrderParameters(orderBy, ascending);
            List<LogEntry> result = auditQueryProvider.select(search, filter, page, pageLength, order);
            return result;
        } catch (Exception e)
        {
            log.error("Error get entries", e);
            throw new WebApplicationException(e);
        }
    }

    /**
     * Builds the report through the archiver with its final flag set to true and a .zip name, then
     * streams the finished file back as an attachment. format defaults to csv and is passed to the
     * archiver unchanged.
     */
    @GET
    @Path("/report/zip")
    @Produces("application/zip")
    @PreAuthorize("hasDefaultPermission('" + AUDIT_ACL_TYPE + "', 'READ')")
    public Response getReportZip(   @QueryParam("startTime") String startTime,
                                    @QueryParam("endTime") String endTime,
                                    @QueryParam("filterBy") List<String> filterBy,
                                    @QueryParam("filterByWild") List<String> filterByWild,
                                    @QueryParam("filterByAdditional") List<String> filterByAdditional,
                                    @DefaultValue("timestamp") @QueryParam("orderBy") String orderBy,
                                    @DefaultValue("true") @QueryParam("ascending") boolean ascending,
                                    @DefaultValue("csv") @QueryParam("format") String format)
    {
        try
        {
            // The report is written under the timestamped name into a folder of its own in the
            // configured tmp directory and then streamed back, so requests within the same second
            // do not share a file.
            String fileName = REPORT_NAME + statusDateFormatter.format(LocalDateTime.now());
            // createTempDirectory adds a random suffix to the audit prefix, so each call gets a
            // new folder. A missing or unwritable tmp directory throws here, and the catch below
            // reports it.
            File archiveFile = new File(Files.createTempDirectory(configuration.getTmpDir().toPath(), REPORT_NAME).toFile(), fileName + REPORT_ZIP_EXT);
            FilterParameters filter = FilterParameters.fieldsFilterWildWithAdditional(startTime, endTime, filterBy, filterByWild, filterByAdditional);
            OrderParameters order = new OrderParameters(orderBy, ascending);
            // archive completes before the file is opened, so the stream below reads a finished
            // report. The final true here, against false in getReport, is what separates the two
            // builds apart from the extension.
            archiver.archive(format, auditQueryProvider, archiveFile, filter, order, true);
            // The buffered file stream becomes the response entity and is written out after this
            // method returns, so the file has to stay in place until then.
            Response.ResponseBuilder responseBuilder = Response.ok(new BufferedInputStream(new FileInputStream(archiveFile)));
            // The same file name goes into Content-Disposition for browsers and into the custom
            // ReportFile-Name header. Access-Control-Expose-Headers lets scripts from another
            // origin read that custom header, which CORS would otherwise hide from them.
            responseBuilder.header("Content-Disposition", "attachment; filename=\"" + archiveFile.getName() + "\"");
            responseBuilder.header("Access-Control-Expose-Headers", "ReportFile-Name");
            responseBuilder.header("ReportFile-Name", archiveFile.getName());
            return responseBuilder.build();
        } catch (Exception e)
        {
            log.error("Error get zip report", e);
            throw new WebApplicationException(e);
        }
    }

    /**
     * Same flow as getReportZip, except that the archiver receives false as its final argument and
     * the file gets the .csv extension.
     */
    @GET
    @Path("/report")
    @Produces("application/text; charset=UTF-8")
    @PreAuthorize("hasDefaultPermission('" + AUDIT_ACL_TYPE + "', 'READ')")
    public Response getReport(  @QueryParam("startTime") String startTime,
                                @QueryParam("endTime") String endTime,
                                @QueryParam("filterBy") List<String> filterBy,
                                @QueryParam("filterByWild") List<String> filterByWild,
                                @QueryParam("filterByAdditional") List<String> filterByAdditional,
                                @DefaultValue("timestamp") @QueryParam("orderBy") String orderBy,
                                @DefaultValue("true") @QueryParam("ascending") boolean ascending,
                                @DefaultValue("csv") @QueryParam("format") String format)
    {

        try
        {
            // The name is audit followed by the fourteen formatted digits and then .csv, placed in
            // its own new temporary folder just as in getReportZip.
            String fileName = REPORT_NAME + statusDateFormatter.format(LocalDateTime.now());
            File archiveFile = new File(Files.createTempDirectory(configuration.getTmpDir().toPath(), REPORT_NAME).toFile(), fileName + REPORT_EXT);
            FilterParameters filter = FilterParameters.fieldsFilterWildWithAdditional(startTime, endTime, filterBy, filterByWild, filterByAdditional);
            OrderParameters order = new OrderParameters(orderBy, ascending);
            archiver.archive(format, auditQueryProvider, archiveFile, filter, order, false);
            Response.ResponseBuilder responseBuilder = Response.ok(new BufferedInputStream(new FileInputStream(archiveFile)));
            responseBuilder.header("Content-Disposition", "attachment; filename=\"" + archiveFile.getName() + "\"");
            responseBuilder.header("Access-Control-Expose-Headers", "ReportFile-Name");
            responseBuilder.header("ReportFile-Name", archiveFile.getName());
            return responseBuilder.build();
        } catch (Exception e)
        {
            // The same 500 mapping as the other endpoints applies; a failure while building or
            // opening the report reaches the client only as that status.
            log.error("Error get cvs report", e);
            throw new WebApplicationException(e);
        }
    }

}
