/*
 * Serves job operations as JSON under /jobs: the malformed-record limit, job submission, job
 * status and snapshots, stage streams, comments, exposed job lists, resource bundles and reports.
 * Setters inject the collaborators before use. Submission first builds a
 * DataflowVersionDefinition, either by looking up an exposed entity by id or by converting a
 * posted DataflowModel, and then hands it to JobRuntimeProvider.submitJobDataflow. The status
 * listings build index Search objects and pass them to JobTransactionProvider.listJobs. Each
 * endpoint maps failures in its own way: some throw a WebApplicationException (500), and others
 * return an explicit status with a message.
 */
package com.pb.spectrum.platform.server.config.rest.managers.job;

import com.g1.dcg.manager.Manager;
import com.g1.dcg.managers.job.JobResult;
import com.g1.dcg.managers.util.FieldTranslator;
import com.g1.dcg.managers.util.StreamingOutputStreamCopier;
import com.pb.spectrum.api.persistence.index.search.Query;
import com.pb.spectrum.api.persistence.index.search.QueryBuilder;
import com.pb.spectrum.api.persistence.index.search.RangeBuilder;
import com.pb.spectrum.api.persistence.index.search.Search;
import com.pb.spectrum.api.persistence.index.search.SearchBuilder;
import com.pb.spectrum.platform.server.common.api.SpectrumLocalizedException;
import com.pb.spectrum.platform.server.common.api.flows.dataflow.DataflowModel;
import com.pb.spectrum.platform.server.common.validation.ValidationException;
import com.pb.spectrum.platform.server.config.api.dataflow.DataflowConfigurationException;
import com.pb.spectrum.platform.server.config.api.dataflow.DataflowVersionDefinition;
import com.pb.spectrum.platform.server.config.api.dataflow.json.DataflowModelJsonConverter;
import com.pb.spectrum.platform.server.config.api.dataflow.json.DataflowVersionDefinitionJsonConverter;
import com.pb.spectrum.platform.server.config.api.exposure.ExposureConfigurationException;
import com.pb.spectrum.platform.server.config.api.flow.EntityType;
import com.pb.spectrum.platform.server.config.core.exposure.ExposureConfigurationManager;
import com.pb.spectrum.platform.server.config.core.job.JobConfigurationManager;
import com.pb.spectrum.platform.server.config.core.job.impl.InvalidMaximumMalformedRecordsException;
import com.pb.spectrum.platform.server.config.rest.common.SpectrumWebApplicationException;
import com.pb.spectrum.platform.server.runtime.api.dataflow.webservice.rest.LocalFilesNotSupportedException;
import com.pb.spectrum.platform.server.runtime.api.job.JobProcessState;
import com.pb.spectrum.platform.server.runtime.api.job.JobRuntimeProvider;
import com.pb.spectrum.platform.server.runtime.api.job.StageStreamLocation;
import com.pb.spectrum.platform.server.runtime.executors.api.job.JobOptions;
import com.pb.spectrum.platform.server.runtime.executors.api.job.JobSubmitInfo;
import com.pb.spectrum.platform.server.transaction.api.job.JobStatus;
import com.pb.spectrum.platform.server.transaction.api.job.JobTransactionException;
import com.pb.spectrum.platform.server.transaction.api.job.JobTransactionProvider;
import com.pb.spectrum.platform.server.transaction.api.report.Report;
import com.pb.spectrum.platform.server.transaction.api.report.ReportTransactionException;
import com.pb.spectrum.platform.server.transaction.api.report.ReportTransactionProvider;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.ws.rs.Consumes;
import javax.ws.rs.DefaultValue;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.Response.Status;
import javax.ws.rs.core.StreamingOutput;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Path(value = "/jobs")
@Manager
public class JobConfigurationManagerJAXRSService {
	private static final Logger log = LoggerFactory.getLogger(JobConfigurationManagerJAXRSService.class);
	
	/**
	 * Maps a report's output format to an HTTP content type. It is filled once by the static
	 * block, and getReport falls back to application/octet-stream for any format not listed.
	 */
	private static Map<String, String> CONTENT_TYPES = new HashMap<>();
	static {
		CONTENT_TYPES.put ("html", "text/html");
		CONTENT_TYPES.put ("pdf", "application/pdf");
		CONTENT_TYPES.put ("txt", "text/plain");
	}
	
	private ExposureConfigurationManager exposureConfigurationManager;
	private JobConfigurationManager jobConfigurationManager;
	private JobRuntimeProvider jobRuntimeProvider;
	private JobTransactionProvider jobTransactionProvider;
	private ReportTransactionProvider reportTransactionProvider;
	private DataflowModelJsonConverter dataflowModelJsonConverter;
	private DataflowVersionDefinitionJsonConverter dataflowVersionDefinitionJsonConverter;
	private String agentIdentifier;

	public void setExposureConfigurationManager(ExposureConfigurationManager exposureConfigurationManager) {
		this.exposureConfigurationManager = exposureConfigurationManager;
	}

	public void setReportTransactionProvider(ReportTransactionProvider reportTransactionProvider) {
		this.reportTransactionProvider = reportTransactionProvider;
	}

	public void setJobConfigurationManager(JobConfigurationManager jobConfigurationManager) {
		this.jobConfigurationManager = jobConfigurationManager;
	}
	
	public void setJobRuntimeProvider(JobRuntimeProvider jobRuntimeProvider) {
		this.jobRuntimeProvider = jobRuntimeProvider;
	}
	
	public void setJobTransactionProvider(JobTransactionProvider jobTransactionProvider) {
		this.jobTransactionProvider = jobTransactionProvider;
	}

	public void setDataflowModelJsonConverter(DataflowModelJsonConverter dataflowModelJsonConverter) {
		this.dataflowModelJsonConverter = dataflowModelJsonConverter;
	}

	public void setDataflowVersionDefinitionJsonConverter(DataflowVersionDefinitionJsonConverter dataflowVersionDefinitionJsonConverter) {
		this.dataflowVersionDefinitionJsonConverter = dataflowVersionDefinitionJsonConverter;
	}

	public void setAgentIdentifier(String agentIdentifier) {
		this.agentIdentifier = agentIdentifier;
	}

	@GET
    @Path("/configuration")
	@Produces({MediaType.APPLICATION_JSON})
	public JobConfiguration getJobConfiguration() {
		// A negative stored limit means jobs are not terminated; the JobConfiguration constructor
		// derives terminateJob from the sign.
		long maximumMalformedRecords = jobConfigurationManager.getMaximumMalformedRecords();
		return new JobConfiguration(maximumMalformedRecords);
	}
	
	@PUT
    @Path("/configuration")
	@Consumes({MediaType.APPLICATION_JSON})
	public javax.ws.rs.core.Response setJobConfiguration(JobConfiguration jobConfiguration) {
		try {
			// When terminateJob is false the submitted count is ignored and -1 is stored. For
			// example, {terminateJob:false, maximumMalformedRecords:50} stores -1, and a later GET
			// returns terminateJob false with maximum -1.
			if (jobConfiguration.isTerminateJob()) {
				jobConfigurationManager.setMaximumMalformedRecords(jobConfiguration.getMaximumMalformedRecords());
			} else {
				jobConfigurationManager.setMaximumMalformedRecords(-1);
			}
			return javax.ws.rs.core.Response.ok().build();
		} catch (InvalidMaximumMalformedRecordsException e) {
			// The manager rejects invalid limits by throwing; the client gets 406 with the
			// exception message as the body.
			return javax.ws.rs.core.Response.status(Status.NOT_ACCEPTABLE).entity(e.getMessage()).build();
		}
	}

	@POST
	@Path("/submit/{jobDefinitionId}")
	@Produces({MediaType.APPLICATION_JSON})
	@Consumes({MediaType.APPLICATION_JSON})
	public JobSubmitInfo submitJob(@PathParam("jobDefinitionId") String jobDefinitionId, JobOptions jobOptions, @DefaultValue("true") @QueryParam("isClientFileSupported") boolean isClientFileSupported) 
	{
		try {
			// The cast assumes the Dataflow entity is a DataflowVersionDefinition; a
			// ClassCastException is not caught here.
			DataflowVersionDefinition jobDefinition = (DataflowVersionDefinition) exposureConfigurationManager.getExposedEntity(jobDefinitionId, EntityType.Dataflow);
			// isClientFileSupported defaults to true when the query parameter is absent.
			return jobRuntimeProvider.submitJobDataflow(jobDefinition, jobOptions, isClientFileSupported);
		} catch (ValidationException|ExposureConfigurationException e) {
			log.error("Error submitJob", e);
			// WebApplicationException built only from a cause produces a 500 response.
			throw new WebApplicationException(e);
		}
	}
	
	@POST
	@Path("/submit")
	@Produces({MediaType.APPLICATION_JSON})
	@Consumes({MediaType.APPLICATION_JSON})
	public javax.ws.rs.core.Response submitJob(JobRequest jobRequest, @DefaultValue("true") @QueryParam("isClientFileSupported") boolean isClientFileSupported) 
	{
		try {
			DataflowModel dataflow = jobRequest.getDataflow();
			// The inline dataflow in the request body is converted into the same definition type
			// that the exposed-id variant looks up.
			DataflowVersionDefinition jobDefinition = dataflowModelJsonConverter.convert(dataflow);
			JobOptions options = jobRequest.getOptions();

			return javax.ws.rs.core.Response.ok(jobRuntimeProvider.submitJobDataflow(jobDefinition, options, isClientFileSupported)).build();

		} catch (ValidationException e) {
			log.error("Error submitJob", e);
			// The validation results, not just a message, form the 400 body, so the client can see
			// which checks failed.
			return javax.ws.rs.core.Response.status(Status.BAD_REQUEST).entity(e.getResults()).build();
		} catch (LocalFilesNotSupportedException e) {
			// Local file inputs that cannot be served are reported as 501 NOT_IMPLEMENTED with the
			// message text.
			return javax.ws.rs.core.Response.status(Status.NOT_IMPLEMENTED).entity(e.getMessage()).build();
		} catch (Exception e) {
			// Any other exception, runtime ones included, becomes a 500 carrying only its message,
			// and nothing is logged.
			return javax.ws.rs.core.Response.status(Status.INTERNAL_SERVER_ERROR).entity(e.getMessage()).build();
		}
	}
	
	@GET
	@Path("/running")
	@Produces({MediaType.APPLICATION_JSON})
	public List<JobStatus>getRunningJobs() 
	{
		try {
			// Builds a term clause requiring type JOB and a terms clause listing the three active
			// states RUNNING, REPORTING and PAUSED.
			Search search = SearchBuilder.builder()
					.query(QueryBuilder.builder()
						.term("type", FieldTranslator.JOB)
						.terms("status", new String[]{JobProcessState.RUNNING.toString(), JobProcessState.REPORTING.toString(), JobProcessState.PAUSED.toString()}).build())
					.build();

			return jobTransactionProvider.listJobs(search, false);
		} catch (IOException|JobTransactionException e) {
			log.error("Error getRunningJobs", e);
			throw new WebApplicationException(e);
		}
	}

	@GET
	@Path("/{jobId}/status")
	@Produces({MediaType.APPLICATION_JSON})
	public JobStatus getJobStatus(@PathParam("jobId") String jobId) {
		try {
			return jobTransactionProvider.getJob(jobId);
		} catch (JobTransactionException e) {
			log.error("Error getJobStatus", e);
			throw new WebApplicationException(e);
		}
	}

	@GET
	@Path("/{jobId}/snapshot")
	@Produces({MediaType.APPLICATION_JSON})
	public DataflowModel getJobSnapshot(@PathParam("jobId") String jobId) {
		try {
			DataflowVersionDefinition dataflow = jobTransactionProvider.getJobSnapshot(jobId);
			// The snapshot is stored as a version definition and is converted back to the
			// DataflowModel JSON form the client uses for submission.
			return dataflowVersionDefinitionJsonConverter.convert(dataflow);
		} catch (JobTransactionException e) {
			log.error("Error getJobSnapshot", e);
			throw new WebApplicationException(e);
		}
	}

	@GET
	@Path("/{jobId}/streams")
	@Produces({MediaType.APPLICATION_JSON})
	public List<StageStreamLocation> getJobStreams(@PathParam("jobId") String jobId) {
		try {
			return jobConfigurationManager.getJobStreams(jobId);
		} catch (Exception e) {
			log.error("Error getJobStreams", e);
			// Every failure, checked or not, is wrapped in a localized exception before becoming
			// the web exception.
			throw new SpectrumWebApplicationException(new SpectrumLocalizedException(e));
		}
	}

	@PUT
	@Path("/{jobId}/comments")
	@Consumes({MediaType.TEXT_PLAIN})
	public javax.ws.rs.core.Response addComment(@PathParam("jobId") String jobId, String comment) {
		try {
			// The comment text is the raw text/plain request body.
			jobTransactionProvider.addComment(jobId, comment);
			return javax.ws.rs.core.Response.ok().build();
		} catch (JobTransactionException e) {
			log.error("Error addComment", e);
			throw new WebApplicationException(e);
		}
	}
	
	/**
	 * Lists all exposed jobs
	 * @return List of exposed job ids
	 */
	@GET
    @Path("/exposed")
	@Produces({MediaType.APPLICATION_JSON})
	public List<String> listExposedJobs() {
		try {
			return jobConfigurationManager.listExposedJobs();
		} catch (DataflowConfigurationException | ExposureConfigurationException e) {
			log.error("Error listExposedJobs", e);
	        throw new WebApplicationException(e);
		}
	}

	/**
	 * Gets job status
	 * @return List of matching jobs
	 */
	@GET
    @Path("/{jobId}/status/{startDate}/{endDate}")
	@Produces({MediaType.APPLICATION_JSON})
	public List<JobResult> listJobExecutionState(@PathParam("jobId") String jobId, @PathParam("startDate") String startDate, @PathParam("endDate") String endDate) {
		try {
			// Both dates are milliseconds since the epoch given as decimal strings. A non-numeric
			// value throws NumberFormatException, which the catch below turns into a 500.
			Date startTime = new Date(Long.parseLong(startDate));
			Date endTime = new Date(Long.parseLong(endDate));
			return getJobStatus(jobId, startTime, endTime);
		} catch (Exception e) {
			log.error("Error listJobExecutionState", e);
            // Parse errors and query failures alike produce a 500 with the message as plain text.
            throw new WebApplicationException(e, Response.serverError().entity(e.getMessage()).type("text/plain").build());
		}
	}

	/**
	 * Get an artifact from a job bundle.
	 */
	@GET
    @Path("/resourcebundle/{bundleId}/{bundleName}")
	public StreamingOutput getResourceBundle(@PathParam("bundleId") String id, @PathParam("bundleName") String name) throws IOException
	{
		try {
			URL url = jobTransactionProvider.getResourceBundleLocation(id, name);
			// A missing bundle location becomes an IOException, so the client gets an error
			// instead of an empty stream.
			if (url == null)
				throw new IOException ("Unknown job resource bundle id=" + id + ", name=" + name);
			// The bundle stream is opened now and copied to the response when JAX-RS writes the
			// entity.
			return new StreamingOutputStreamCopier(url.openStream());
		} catch (JobTransactionException e) {
			log.error("Error getResourceBundle", e);
			// The method declares only IOException, so transaction failures are rewrapped to fit
			// it.
			throw new IOException(e);
		}
	}

	/**
	 * Get a job report by report id.
	 */
	@GET
	@Path("/report/{reportId}")
	@Produces({MediaType.APPLICATION_OCTET_STREAM})
	public Response getReport(@PathParam("reportId") String id) throws IOException
	{
		Report rpt;
		try {
			rpt = reportTransactionProvider.getReport(id);
			// A missing report is reported through the same IOException path as a lookup failure.
			if (rpt == null)
				throw new IOException ("Unknown report ID: " + id);
		} catch (ReportTransactionException e) {
			log.error("Error getReport", e);
			throw new IOException(e);			
		}
		
		// Lookup is case-sensitive: "pdf" gives application/pdf, while "PDF" or an unlisted format
		// such as "csv" gets the octet-stream fallback below.
		String contentType = CONTENT_TYPES.get(rpt.getOutputFormat());
		return Response.ok (rpt.getReportBytes()).type((contentType != null ? contentType : MediaType.APPLICATION_OCTET_STREAM)).build();
	}
	
	/**
	 * Matches jobs whose type is JOB, whose name equals jobId and that started within the range.
	 * All three clauses must hold.
	 */
	private List<JobResult> getJobStatus(String jobId, Date startTime, Date endTime) throws JobTransactionException, IOException {
		// The jobId parameter is matched against the "name" field, and the start-time range
		// includes both ends through gte and lte.
		Query query = QueryBuilder.builder()
				.bool()
				.must(new Query[]{
					QueryBuilder.builder().term("type", FieldTranslator.JOB).build(),
					QueryBuilder.builder().term("name",  jobId).build(),
					QueryBuilder.builder().range("started", RangeBuilder.builder().gte(startTime).lte(endTime).build()).build()})
				.build();
		// The query is wrapped directly in a Search, with no SearchBuilder options.
		List<JobStatus> jobs = jobTransactionProvider.listJobs(new Search(query), false);
		return translateJobs(jobs);		
	}
	
	private List<JobResult> translateJobs(List<JobStatus> jobs) {
		List<JobResult> results = new ArrayList<>();
		// A null job list yields an empty result rather than null, so the JSON response is always
		// an array.
		if (jobs != null) {
			results.addAll (jobs.stream()
					.map(JobResult::new)
					.collect(Collectors.toList()));				
		}
		return results;
	}

	/**
	 * JSON body for the /configuration endpoints. The public no-argument constructor and setters
	 * let JSON be bound into it, and the package-private constructor is used for GET responses.
	 */
	static private class JobConfiguration {
		private boolean terminateJob;
		private long maximumMalformedRecords;
		
		public JobConfiguration() {}

		JobConfiguration(long maximumMalformedRecords) {
			// Derives terminateJob from the sign of the limit: 100 or 0 gives true, and -1 gives
			// false.
			this.terminateJob = (maximumMalformedRecords >= 0);
			this.maximumMalformedRecords = maximumMalformedRecords;
		}

		public boolean isTerminateJob() {
			return terminateJob;
		}

		public void setTerminateJob(boolean terminateJob) {
			this.terminateJob = terminateJob;
		}

		public long getMaximumMalformedRecords() {
			return maximumMalformedRecords;
		}

		public void setMaximumMalformedRecords(long maximumMalformedRecords) {
			this.maximumMalformedRecords = maximumMalformedRecords;
		}
	}

	private Date addOneSecond(Date date) 
	{
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
	    calendar.add(Calendar.SECOND, 1);
		return calendar.getTime();
	}

}
