// Stand-in for the server's job settings: the malformed-records limit and the exposed jobs with their file streams.
package com.pb.spectrum.platform.server.config.core.job;

import com.pb.spectrum.platform.server.config.api.dataflow.DataflowConfigurationException;
import com.pb.spectrum.platform.server.config.api.dataflow.DataflowStageDefinition;
import com.pb.spectrum.platform.server.config.api.dataflow.DataflowType;
import com.pb.spectrum.platform.server.config.api.dataflow.DataflowVersionDefinition;
import com.pb.spectrum.platform.server.config.api.exposure.ExposureConfigurationException;
import com.pb.spectrum.platform.server.config.api.flow.EntityType;
import com.pb.spectrum.platform.server.config.api.versioning.Version;
import com.pb.spectrum.platform.server.config.core.exposure.ExposureConfigurationManager;
import com.pb.spectrum.platform.server.config.core.job.impl.InvalidMaximumMalformedRecordsException;
import com.pb.spectrum.platform.server.runtime.api.job.StageStreamLocation;

import java.util.ArrayList;
import java.util.List;

public class JobConfigurationManager {
    private final ExposureConfigurationManager exposureConfigurationManager;
    private long maximumMalformedRecords = -1;

    public JobConfigurationManager(ExposureConfigurationManager exposureConfigurationManager) {
        this.exposureConfigurationManager = exposureConfigurationManager;
    }

    public synchronized long getMaximumMalformedRecords() {
        return maximumMalformedRecords;
    }

    /**
     * -1 means no limit; anything below it is refused.
     */
    public synchronized void setMaximumMalformedRecords(long maximumMalformedRecords) throws InvalidMaximumMalformedRecordsException {
        if (maximumMalformedRecords < -1) {
            throw new InvalidMaximumMalformedRecordsException("Invalid maximum malformed records: " + maximumMalformedRecords);
        }
        this.maximumMalformedRecords = maximumMalformedRecords;
    }

    public List<String> listExposedJobs() throws DataflowConfigurationException, ExposureConfigurationException {
        List<String> jobs = new ArrayList<>();
        for (Version version : exposureConfigurationManager.listExposedEntities(EntityType.Dataflow)) {
            if (((DataflowVersionDefinition) version).getType() == DataflowType.Job) {
                jobs.add(version.getEntityId());
            }
        }
        return jobs;
    }

    /**
     * The file each source stage of the exposed job reads ("input") and each sink writes ("output").
     */
    public List<StageStreamLocation> getJobStreams(String jobName) throws ExposureConfigurationException {
        DataflowVersionDefinition job = (DataflowVersionDefinition) exposureConfigurationManager.getExposedEntity(jobName, EntityType.Dataflow);
        List<StageStreamLocation> streams = new ArrayList<>();
        for (DataflowStageDefinition stage : job.getStages()) {
            String file = stage.getOptions() == null ? null : stage.getOptions().get("file");
            if (file != null && ("SOURCE".equals(stage.getRole()) || "SINK".equals(stage.getRole()))) {
                streams.add(new StageStreamLocation(stage.getLabel(), "SOURCE".equals(stage.getRole()) ? "input" : "output", file));
            }
        }
        return streams;
    }
}
