/*
 * Holds a scheduled task in a form that binds to JSON and XML, converting to and from the stored
 * GeneralTask, which keeps its schedule and runnable as XML strings. The GeneralTask constructor
 * deserializes the schedule and the one runnable matching the runnable type into typed objects,
 * and toGeneralTask serializes them back the same way. A post task is converted recursively in
 * both directions, so a chain of follow-on tasks is carried whole. equals and hashCode cover the
 * same fields, and the Securable identity is the task name.
 */
package com.pb.spectrum.platform.server.config.rest.managers.schedule;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.pb.spectrum.api.scheduling.ScheduleCondition;
import com.pb.spectrum.api.security.Securable;
import com.pb.spectrum.platform.server.common.scheduling.GeneralTask;
import com.pb.spectrum.platform.server.config.rest.managers.schedule.converters.ISO8601DateAdapter;
import com.pb.spectrum.platform.server.config.rest.managers.schedule.runnable.file.Hotfile;
import com.pb.spectrum.platform.server.config.rest.managers.schedule.runnable.job.Job;
import com.pb.spectrum.platform.server.config.rest.managers.schedule.runnable.job.Processflow;
import com.pb.spectrum.platform.server.config.rest.managers.schedule.schedulable.Schedule;

import java.io.Serializable;
import java.util.Date;

import javax.xml.bind.JAXBException;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * Wraps {@link GeneralTask} for use with JAX-RS
 *
 */
@XmlType
public class ScheduledTask extends Securable
{
    /**
     * The service checks id against the REST path id on update, and does not pass it on when a
     * task is added.
     */
    private String id;
    private String taskName;
    private String userName;
    private Date lastRun;
    private Date nextRun;
    private boolean enabled;
    private GeneralTask.RunnableType runnableType;
    private GeneralTask.ConditionType conditionType;
    private Schedule schedule;
    private ScheduleCondition postSchedule;
    private ScheduledTask postTask;

    /**
     * Only the field matching runnableType is filled by the GeneralTask constructor, and
     * toGeneralTask reads only that one, so values in the other two are ignored on conversion.
     */
    private Job job;
    private Processflow processflow;
    private Hotfile hotfile;

    public ScheduledTask()
    {
    }

    /**
     * Throws JAXBException when the schedule, runnable or post-task XML cannot be read. A runnable
     * type outside JOB, PROCESS and HOTFILE gives UnsupportedOperationException, and a null
     * runnable type makes the switch throw NullPointerException.
     */
    public ScheduledTask(GeneralTask generalTask) throws JAXBException
    {
        id = generalTask.getId();
        taskName = generalTask.getName();
        userName = generalTask.getUsername();
        lastRun = generalTask.getLastRun();
        nextRun = generalTask.getNextRun();
        enabled = generalTask.isEnabled();
        runnableType = generalTask.getRunnableType();
        conditionType = generalTask.getConditionType();
        schedule = Schedule.deserialize(generalTask.getScheduleXml());

        switch (runnableType)
        {
            case JOB:
                job = Job.deserialize(generalTask.getRunnableXml());
                break;
            case PROCESS:
                processflow = Processflow.deserialize(generalTask.getRunnableXml());
                break;
            case HOTFILE:
                hotfile = Hotfile.deserialize(generalTask.getRunnableXml());
                break;
            default:
                throw new UnsupportedOperationException("Unsupported runnable type: " + runnableType);
        }

        postSchedule = generalTask.getPostSchedule();
        // Recurses into the follow-on task, so each task in the chain is deserialized in turn, and
        // the same exceptions can come from any of them.
        postTask = generalTask.getPostTask() != null ? new ScheduledTask(generalTask.getPostTask()) : null;
    }

    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public String getTaskName()
    {
        return taskName;
    }

    public void setTaskName(String taskName)
    {
        this.taskName = taskName;
    }

    public String getUserName()
    {
        return userName;
    }

    public void setUserName(String userName)
    {
        this.userName = userName;
    }

    /**
     * Run dates pass through ISO8601DateAdapter when bound to XML; the adapter applies to lastRun
     * here and to nextRun below.
     */
    @XmlJavaTypeAdapter(ISO8601DateAdapter.class)
    public Date getLastRun()
    {
        return lastRun;
    }

    public void setLastRun(Date lastRun)
    {
        this.lastRun = lastRun;
    }

    @XmlJavaTypeAdapter(ISO8601DateAdapter.class)
    public Date getNextRun()
    {
        return nextRun;
    }

    public void setNextRun(Date nextRun)
    {
        this.nextRun = nextRun;
    }

    public GeneralTask.RunnableType getRunnableType()
    {
        return runnableType;
    }

    public void setRunnableType(GeneralTask.RunnableType runnableType)
    {
        this.runnableType = runnableType;
    }

    public GeneralTask.ConditionType getConditionType()
    {
        return conditionType;
    }

    public void setConditionType(GeneralTask.ConditionType conditionType)
    {
        this.conditionType = conditionType;
    }

    public Schedule getSchedule()
    {
        return schedule;
    }

    public void setSchedule(Schedule schedule)
    {
        this.schedule = schedule;
    }

    public Job getJob()
    {
        return job;
    }

    public void setJob(Job job)
    {
        this.job = job;
    }

    public Processflow getProcessflow()
    {
        return processflow;
    }

    public void setProcessflow(Processflow processflow)
    {
        this.processflow = processflow;
    }

    public Hotfile getHotfile()
    {
        return hotfile;
    }

    public void setHotfile(Hotfile hotfile)
    {
        this.hotfile = hotfile;
    }

    public ScheduleCondition getPostSchedule()
    {
        return postSchedule;
    }

    public void setPostSchedule(ScheduleCondition postSchedule)
    {
        this.postSchedule = postSchedule;
    }

    public ScheduledTask getPostTask()
    {
        return postTask;
    }

    public void setPostTask(ScheduledTask postTask)
    {
        this.postTask = postTask;
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    public GeneralTask toGeneralTask() throws JAXBException
    {
        // Builds a fresh GeneralTask on each call. A null conditionType or runnableType makes the
        // ordinal calls throw NullPointerException before any XML is written.
        GeneralTask generalTask = new GeneralTask();

        // Stores both the ordinal and the enum, so the int form depends on the declaration order
        // of the enum constants. For example, the first constant gives 0, and reordering the
        // constants would change the stored int.
        generalTask.setConditionIntType(conditionType.ordinal());
        generalTask.setConditionType(conditionType);
        generalTask.setEnabled(enabled);
        generalTask.setId(id);
        generalTask.setLastRun(lastRun);
        generalTask.setName(taskName);
        generalTask.setNextRun(nextRun);
        generalTask.setPostSchedule(postSchedule);
        // The post task is converted depth first, so a JAXBException anywhere in the chain aborts
        // the whole conversion.
        generalTask.setPostTask(postTask != null ? postTask.toGeneralTask() : null);
        generalTask.setRunnableIntType(runnableType.ordinal());
        generalTask.setRunnableType(runnableType);

        // The runnable XML comes only from the field for runnableType. If that field is null, what
        // gets written depends on that type's serialize method.
        switch (runnableType)
        {
            case JOB:
                generalTask.setRunnableXml(Job.serialize(job));
                break;
            case PROCESS:
                generalTask.setRunnableXml(Processflow.serialize(processflow));
                break;
            case HOTFILE:
                generalTask.setRunnableXml(Hotfile.serialize(hotfile));
                break;
            default:
                throw new UnsupportedOperationException("Unsupported runnable type: " + runnableType);
        }

        // A missing schedule is stored as null XML instead of being passed to Schedule.serialize.
        generalTask.setScheduleXml(schedule != null ? Schedule.serialize(schedule) : null);
        generalTask.setUsername(userName);

        return generalTask;
    }

    @Override
    public boolean equals(Object o) {
        // Compares every field, including the nested post task recursively, so two tasks that
        // differ only in their follow-on chain are unequal.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ScheduledTask that = (ScheduledTask) o;

        if (enabled != that.enabled) return false;
        if (conditionType != that.conditionType) return false;
        if (id != null ? !id.equals(that.id) : that.id != null) return false;
        if (lastRun != null ? !lastRun.equals(that.lastRun) : that.lastRun != null) return false;
        if (nextRun != null ? !nextRun.equals(that.nextRun) : that.nextRun != null) return false;
        if (job != null ? !job.equals(that.job) : that.job != null) return false;
        if (processflow != null ? !processflow.equals(that.processflow) : that.processflow != null) return false;
        if (hotfile != null ? !hotfile.equals(that.hotfile) : that.hotfile != null) return false;
        if (runnableType != that.runnableType) return false;
        if (schedule != null ? !schedule.equals(that.schedule) : that.schedule != null) return false;
        if (taskName != null ? !taskName.equals(that.taskName) : that.taskName != null) return false;
        if (userName != null ? !userName.equals(that.userName) : that.userName != null) return false;
        if (postTask != null ? !postTask.equals(that.postTask) : that.postTask != null) return false;
        if (postSchedule != null ? !postSchedule.equals(that.postSchedule) : that.postSchedule != null) return false;

        return true;
    }

    @JsonIgnore
    @Override
    public Serializable getIdentifier()
    {
        // The task name, not the id, identifies the task as a Securable, so two tasks with the
        // same name share one identifier. JsonIgnore keeps this value out of the JSON body.
        return getTaskName();
    }

    @JsonIgnore
    @Override
    public String getType()
    {
        // A fixed type label returned for every ScheduledTask, also kept out of JSON.
        return "Platform.Scheduled Task";
    }

    @Override
    public int hashCode() {
        // Combines the same fields as equals with multiplier 31 and counts null as 0, so equal
        // tasks get equal hashes. For example, a task with every field null and enabled false
        // hashes to 0.
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (taskName != null ? taskName.hashCode() : 0);
        result = 31 * result + (userName != null ? userName.hashCode() : 0);
        result = 31 * result + (lastRun != null ? lastRun.hashCode() : 0);
        result = 31 * result + (nextRun != null ? nextRun.hashCode() : 0);
        result = 31 * result + (enabled ? 1 : 0);
        result = 31 * result + (runnableType != null ? runnableType.hashCode() : 0);
        result = 31 * result + (conditionType != null ? conditionType.hashCode() : 0);
        result = 31 * result + (schedule != null ? schedule.hashCode() : 0);
        result = 31 * result + (job != null ? job.hashCode() : 0);
        result = 31 * result + (processflow != null ? processflow.hashCode() : 0);
        result = 31 * result + (hotfile != null ? hotfile.hashCode() : 0);
        result = 31 * result + (postSchedule != null ? postSchedule.hashCode() : 0);
        result = 31 * result + (postTask != null ? postTask.hashCode() : 0);
        return result;
    }
}
