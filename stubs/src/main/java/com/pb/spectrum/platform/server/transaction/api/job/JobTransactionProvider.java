// Stand-in for the server's job run store: the runs the job runtime stand-in records, searched in memory, and the resource bundles runs left in a folder.
package com.pb.spectrum.platform.server.transaction.api.job;

import com.pb.spectrum.api.persistence.index.search.Search;
import com.pb.spectrum.platform.server.config.api.dataflow.DataflowVersionDefinition;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.SerializationUtils;

public class JobTransactionProvider {
    private final File bundles;
    private final Map<String, JobStatus> jobs = new LinkedHashMap<>();
    private final Map<String, DataflowVersionDefinition> snapshots = new HashMap<>();

    public JobTransactionProvider(File bundles) {
        this.bundles = bundles;
    }

    public synchronized void addJob(JobStatus job, DataflowVersionDefinition snapshot) {
        jobs.put(job.getId(), job);
        snapshots.put(job.getId(), SerializationUtils.clone(snapshot));
    }

    public synchronized List<JobStatus> listJobs(Search search, boolean detailed) throws JobTransactionException, IOException {
        List<JobStatus> found = new ArrayList<>();
        for (JobStatus job : jobs.values()) {
            Map<String, Object> fields = new HashMap<>();
            fields.put("id", job.getId());
            fields.put("name", job.getName());
            fields.put("type", job.getType());
            fields.put("status", job.getStatus());
            fields.put("started", job.getStarted());
            fields.put("finished", job.getFinished());
            fields.put("user", job.getUser());
            if (search.getQuery().matches(fields)) {
                found.add(job);
            }
        }
        return found;
    }

    public synchronized JobStatus getJob(String id) throws JobTransactionException {
        JobStatus job = jobs.get(id);
        if (job == null) {
            throw new JobTransactionException("Unknown job run " + id);
        }
        return job;
    }

    public synchronized DataflowVersionDefinition getJobSnapshot(String id) throws JobTransactionException {
        getJob(id);
        return SerializationUtils.clone(snapshots.get(id));
    }

    public synchronized void removeJob(String id) throws JobTransactionException {
        getJob(id);
        jobs.remove(id);
        snapshots.remove(id);
    }

    public synchronized void addComment(String id, String comment) throws JobTransactionException {
        getJob(id).getComments().add(comment);
    }

    /**
     * The file <bundles>/<id>/<name>, or null if there is none; names that leave the folder are refused.
     */
    public URL getResourceBundleLocation(String id, String name) throws JobTransactionException {
        if (id.contains("..") || id.contains("/") || name.contains("..") || name.contains("/")) {
            return null;
        }
        File file = new File(new File(bundles, id), name);
        try {
            return file.isFile() ? file.toURI().toURL() : null;
        } catch (MalformedURLException e) {
            throw new JobTransactionException(e.getMessage());
        }
    }
}
