/*
 * Reads and edits, over REST, the set of dataflow names that monitoring includes. The list
 * endpoint copies the manager's set into a list. The PUT endpoint reads the set, adds or removes
 * one name, and writes the whole set back. A name can be added only if the service configuration
 * manager knows it as a service or the job manager lists it among exposed jobs. All three managers
 * are injected through setters before use.
 */
package com.pb.spectrum.platform.server.config.rest.managers.monitor;

import com.g1.dcg.manager.Manager;
import com.pb.spectrum.platform.server.config.api.service.ServiceConfiguration;
import com.pb.spectrum.platform.server.config.core.job.JobConfigurationManager;
import com.pb.spectrum.platform.server.config.core.monitors.MonitorConfigurationManager;
import com.pb.spectrum.platform.server.config.core.service.ServiceConfigurationManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

@Manager
@Path("/monitor")
public class MonitorConfigurationJAXRSService {
	
	private MonitorConfigurationManager monitorConfigurationManager;
	private JobConfigurationManager jobConfigurationManager;
	private ServiceConfigurationManager serviceConfigurationManager;
	
	public MonitorConfigurationJAXRSService() {
		
	}

	public void setMonitorConfigurationManager(MonitorConfigurationManager monitorConfigurationManager) {
		this.monitorConfigurationManager = monitorConfigurationManager;
	}

	public void setJobConfigurationManager(JobConfigurationManager jobConfigurationManager) {
		this.jobConfigurationManager = jobConfigurationManager;
	}
	
	public void setServiceConfigurationManager(ServiceConfigurationManager serviceConfigurationManager) {
		this.serviceConfigurationManager = serviceConfigurationManager;
	}
	
	@Path("/dataflows")
	@GET
	@Produces(MediaType.APPLICATION_JSON)
	public List<String> getIncludedFlows() {
		// The copy turns the set into a JSON list, and its order follows the set's iteration
		// order.
		List<String> dataFlowNameIncludes = new ArrayList<>(this.monitorConfigurationManager.getIncludedFlowNames());
		return dataFlowNameIncludes;
	}

	@Path("/dataflows/{dataflow}/enabled")
	@Consumes(MediaType.TEXT_PLAIN)
	@PUT
	public Response enableMonitor(@PathParam("dataflow") String dataflowName, boolean enabled) throws Exception {
		Response response = null;
		Set<String> includedFlows = this.monitorConfigurationManager.getIncludedFlowNames();
		if (enabled) {
			// The service check runs first, so the exposed-job list is fetched only when the name
			// is not a service.
			if(isService(dataflowName) || isJob(dataflowName)) {
				includedFlows.add(dataflowName);
			}
			else {
				// An unknown name is not added, but the set is still written back unchanged before
				// the 404 is returned.
				response = Response.status(Response.Status.NOT_FOUND).build();
			}
		}
		else {
			// Disabling needs no existence check, and removing a name that is not present leaves
			// the set as it was.
			includedFlows.remove(dataflowName);
		}
		this.monitorConfigurationManager.setIncludedFlowNames(includedFlows);
		return response == null ? Response.ok().build() : response;
	}
	
	private boolean isService(String dataflowName) {
		ServiceConfiguration serviceConfiguration = this.serviceConfigurationManager.getService(dataflowName);
		// A null configuration means there is no service of that name.
		return serviceConfiguration != null;
	}
	
	/**
	 * A failure while listing exposed jobs is passed on as a server error, not taken as "not a job".
	 */
	private boolean isJob(String dataflowName) {
		boolean isJob = false;
		try {
			/* only jobs exposed to clients count */
			Set<String> jobNames = new HashSet<>(this.jobConfigurationManager.listExposedJobs());
			// Copying into a HashSet makes this membership test a hash lookup.
			isJob = jobNames.contains(dataflowName);
		}
		catch (Exception e) { throw new WebApplicationException(e); }
		return isJob;
	}
}
