// Stand-in for the server's task store: scheduled tasks in memory, their XML checked for form; it does not run them.
package com.pb.spectrum.platform.server.config.core.task;

import com.pb.spectrum.api.scheduling.ScheduleException;
import com.pb.spectrum.platform.server.common.scheduling.GeneralTask;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilderFactory;

import org.xml.sax.InputSource;

public class TaskConfigurationManager {
    private final Map<String, GeneralTask> tasks = new LinkedHashMap<>();

    public synchronized List<GeneralTask> getAllTasks() {
        List<GeneralTask> all = new ArrayList<>();
        for (String id : tasks.keySet()) {
            all.add(getTask(id));
        }
        return all;
    }

    public synchronized GeneralTask getTask(String id) {
        GeneralTask stored = tasks.get(id);
        return stored == null ? null : copy(stored);
    }

    public synchronized boolean isTaskExist(String name) {
        return tasks.values().stream().anyMatch(task -> task.getName().equals(name));
    }

    public synchronized void addTask(String name, String user, String conditionType, String runnableType, String scheduleXml,
            String runnableXml, boolean enabled) throws ScheduleException {
        GeneralTask task = new GeneralTask();
        task.setId(UUID.randomUUID().toString());
        task.setName(name);
        task.setUsername(user);
        task.setEnabled(enabled);
        task.setScheduleXml(scheduleXml);
        task.setRunnableXml(runnableXml);
        try {
            task.setConditionType(GeneralTask.ConditionType.valueOf(conditionType));
            task.setRunnableType(GeneralTask.RunnableType.valueOf(runnableType));
        } catch (IllegalArgumentException | NullPointerException e) {
            throw new ScheduleException("Unknown condition or runnable type: " + conditionType + ", " + runnableType);
        }
        check(task);
        tasks.put(task.getId(), task);
    }

    public synchronized void updateTask(GeneralTask task) throws ScheduleException {
        if (!tasks.containsKey(task.getId())) {
            throw new ScheduleException("Unknown task: " + task.getId());
        }
        check(task);
        tasks.put(task.getId(), copy(task));
    }

    public synchronized void removeTask(String id) {
        if (tasks.remove(id) == null) {
            throw new IllegalArgumentException("Unknown task: " + id);
        }
    }

    /**
     * A task needs a name, both types, and well-formed schedule and runnable XML.
     */
    private static void check(GeneralTask task) throws ScheduleException {
        if (task.getName() == null || task.getName().isBlank() || task.getConditionType() == null || task.getRunnableType() == null) {
            throw new ScheduleException("A task needs a name, a condition type and a runnable type");
        }
        for (String xml : new String[] {task.getScheduleXml(), task.getRunnableXml()}) {
            try {
                DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
            } catch (Exception e) {
                throw new ScheduleException("Not a well-formed schedule or runnable: " + xml);
            }
        }
    }

    private static GeneralTask copy(GeneralTask task) {
        GeneralTask copy = new GeneralTask();
        copy.setId(task.getId());
        copy.setName(task.getName());
        copy.setUsername(task.getUsername());
        copy.setLastRun(task.getLastRun());
        copy.setNextRun(task.getNextRun());
        copy.setEnabled(task.isEnabled());
        copy.setRunnableType(task.getRunnableType());
        copy.setConditionType(task.getConditionType());
        copy.setScheduleXml(task.getScheduleXml());
        copy.setRunnableXml(task.getRunnableXml());
        copy.setPostSchedule(task.getPostSchedule());
        copy.setPostTask(task.getPostTask() == null ? null : copy(task.getPostTask()));
        return copy;
    }
}
