/*
 * Jackson mix-in that marks both fields for JSON binding and declares a type name for JobRequest
 * when registered as its mix-in.
 */
package com.pb.spectrum.platform.server.config.rest.managers.job;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonTypeName;
import com.pb.spectrum.platform.server.common.api.flows.dataflow.DataflowModel;
import com.pb.spectrum.platform.server.runtime.executors.api.job.JobOptions;

@JsonTypeName
public abstract class JobRequestMixin {

	@JsonProperty
	private DataflowModel dataflow;
	@JsonProperty
	private JobOptions options;

}
