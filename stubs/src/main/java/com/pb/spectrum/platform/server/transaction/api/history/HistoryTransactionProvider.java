// Stand-in for the server's run history index: the runs the job and process flow run stores hold, with their reports, searched, sorted and paged in memory.
package com.pb.spectrum.platform.server.transaction.api.history;

import com.pb.spectrum.api.persistence.index.search.Search;
import com.pb.spectrum.platform.server.config.api.processflow.ActivityMetadata;
import com.pb.spectrum.platform.server.transaction.api.job.JobStatus;
import com.pb.spectrum.platform.server.transaction.api.job.JobTransactionException;
import com.pb.spectrum.platform.server.transaction.api.job.JobTransactionProvider;
import com.pb.spectrum.platform.server.transaction.api.processflow.ActivityStatus;
import com.pb.spectrum.platform.server.transaction.api.processflow.ProcessFlowStatus;
import com.pb.spectrum.platform.server.transaction.api.processflow.ProcessFlowTransactionException;
import com.pb.spectrum.platform.server.transaction.api.processflow.ProcessFlowTransactionProvider;
import com.pb.spectrum.platform.server.transaction.api.report.ReportTransactionException;
import com.pb.spectrum.platform.server.transaction.api.report.ReportTransactionProvider;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class HistoryTransactionProvider {
    private static final Search ALL = new Search(fields -> true);

    private final JobTransactionProvider jobTransactionProvider;
    private final ProcessFlowTransactionProvider processFlowTransactionProvider;
    private final ReportTransactionProvider reportTransactionProvider;

    public HistoryTransactionProvider(JobTransactionProvider jobTransactionProvider,
            ProcessFlowTransactionProvider processFlowTransactionProvider, ReportTransactionProvider reportTransactionProvider) {
        this.jobTransactionProvider = jobTransactionProvider;
        this.processFlowTransactionProvider = processFlowTransactionProvider;
        this.reportTransactionProvider = reportTransactionProvider;
    }

    public ExecutionHistoryItem getHistoryItem(String id) throws HistoryTransactionException {
        return items().stream().filter(item -> item.getId().equals(id)).findFirst().orElse(null);
    }

    /**
     * The matching runs, sorted on the search's field (runs without it last), from its offset on, at most its size.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public List<ExecutionHistoryItem> listHistoryItems(Search search) throws HistoryTransactionException {
        Map<ExecutionHistoryItem, Map<String, Object>> found = matches(search);
        Comparator<Comparable> order = search.isAscending() ? Comparator.naturalOrder() : Comparator.reverseOrder();
        Comparator<ExecutionHistoryItem> sort = Comparator.comparing(item -> (Comparable) found.get(item).get(search.getSort()),
                Comparator.nullsLast(order));
        return found.keySet().stream()
                .sorted(search.getSort() == null ? (a, b) -> 0 : sort)
                .skip(search.getFrom())
                .limit(search.getSize())
                .collect(Collectors.toList());
    }

    public Long getTotal(Search search) throws HistoryTransactionException {
        return (long) matches(search).size();
    }

    private Map<ExecutionHistoryItem, Map<String, Object>> matches(Search search) throws HistoryTransactionException {
        Map<ExecutionHistoryItem, Map<String, Object>> found = new LinkedHashMap<>();
        for (ExecutionHistoryItem item : items()) {
            Map<String, Object> fields = fields(item);
            if (search.getQuery().matches(fields)) {
                found.put(item, fields);
            }
        }
        return found;
    }

    private List<ExecutionHistoryItem> items() throws HistoryTransactionException {
        List<ExecutionHistoryItem> items = new ArrayList<>();
        try {
            List<JobStatus> jobs = jobTransactionProvider.listJobs(ALL, false);
            for (JobStatus job : jobs) {
                items.add(new ExecutionHistoryItem(job.getId(), job.getName(), job.getUser(), job.getType(), job.getStarted(),
                        job.getFinished(), job.getStatus(), job.getComments() == null ? null : String.join("\n", job.getComments()),
                        reportTransactionProvider.listReports(job.getId()), new ArrayList<>(), job.getParentId()));
            }
            for (ProcessFlowStatus run : processFlowTransactionProvider.listProcessFlowStatus(ALL)) {
                List<ActivityStatus> activities = processFlowTransactionProvider.getSnapshot(run.getId()).getActivities().stream()
                        .map(activity -> activityStatus(activity, run.getId(), jobs))
                        .collect(Collectors.toList());
                items.add(new ExecutionHistoryItem(run.getId(), run.getName(), run.getUser(), run.getType(), run.getStarted(),
                        run.getFinished(), run.getStatus(), null, reportTransactionProvider.listReports(run.getId()), activities, null));
            }
        } catch (JobTransactionException | IOException | ProcessFlowTransactionException | ReportTransactionException e) {
            throw new HistoryTransactionException(e.getMessage(), e);
        }
        return items;
    }

    /**
     * The activity with the job run it started in this process flow run, if any.
     */
    private static ActivityStatus activityStatus(ActivityMetadata activity, String runId, List<JobStatus> jobs) {
        JobStatus job = jobs.stream().filter(run -> runId.equals(run.getParentId()) && activity.getName().equals(run.getName()))
                .findFirst().orElse(null);
        return job == null ? new ActivityStatus(activity.getName(), activity.getType(), null, null, null)
                : new ActivityStatus(activity.getName(), activity.getType(), job.getStatus(), job.getStarted(), job.getId());
    }

    /**
     * The fields searches name: duration in seconds (until now for a run not finished), shares of the processed records in percent.
     */
    private static Map<String, Object> fields(ExecutionHistoryItem item) {
        Map<String, Object> fields = new HashMap<>();
        fields.put("itemID", item.getItemID());
        fields.put("name", item.getName());
        fields.put("user", item.getUser());
        fields.put("status", item.getStatus());
        fields.put("type", item.getType());
        fields.put("started", item.getStarted());
        long end = item.getFinished() != null ? item.getFinished().getTime() : System.currentTimeMillis();
        fields.put("duration", (int) ((end - item.getStarted().getTime()) / 1000));
        fields.put("percentSucceeded", percent(item.getRecordsSucceeded(), item.getRecordsProcessed()));
        fields.put("percentFailed", percent(item.getRecordsFailed(), item.getRecordsProcessed()));
        fields.put("percentMalformed", percent(item.getRecordsMalformed(), item.getRecordsProcessed()));
        return fields;
    }

    private static int percent(long records, long processed) {
        return processed == 0 ? 0 : (int) (records * 100 / processed);
    }
}
