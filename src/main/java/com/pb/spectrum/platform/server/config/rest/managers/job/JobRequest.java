/*
 * Holds the request body for POST /jobs/submit: a dataflow model to convert and run, plus the job
 * options passed to submission. The no-argument constructor and setters let JSON binding populate
 * it.
 */
package com.pb.spectrum.platform.server.config.rest.managers.job;

import com.pb.spectrum.platform.server.common.api.flows.dataflow.DataflowModel;
import com.pb.spectrum.platform.server.runtime.executors.api.job.JobOptions;

public class JobRequest {

	private DataflowModel dataflow;
	private JobOptions options;
	
	public JobRequest() {
	}

	public JobRequest(DataflowModel dataflow, JobOptions options) {
		this.dataflow = dataflow;
		this.options = options;
	}
	
	public DataflowModel getDataflow() {
		return dataflow;
	}
	
	public void setDataflow(DataflowModel dataflow) {
		this.dataflow = dataflow;
	}
	
	public JobOptions getOptions() {
		return options;
	}
	
	public void setOptions(JobOptions options) {
		this.options = options;
	}
}
