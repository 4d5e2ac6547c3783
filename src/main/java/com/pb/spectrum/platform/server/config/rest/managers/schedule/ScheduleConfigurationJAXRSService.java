/*
 * Exposes REST endpoints under /schedule to list, read, create, update, enable and delete
 * scheduled tasks, and to look up exposed flow names and job details used when building schedules.
 * Task endpoints go through the task configuration manager: each stored GeneralTask is turned into
 * a ScheduledTask, or back again on writes, and outgoing tasks are passed to
 * securableUtil.setPermissions. The flow and job endpoints read from the exposure, dataflow and
 * job configuration managers. All five collaborators arrive through setters and are used without
 * null checks, so each must be injected before requests are served.
 */
package com.pb.spectrum.platform.server.config.rest.managers.schedule;

import com.g1.dcg.manager.Manager;
import com.pb.spectrum.api.scheduling.ScheduleException;
import com.pb.spectrum.platform.server.common.api.KeyValue;
import com.pb.spectrum.platform.server.common.api.SpectrumLocalizedException;
import com.pb.spectrum.platform.server.common.scheduling.GeneralTask;
import com.pb.spectrum.platform.server.config.api.dataflow.DataflowType;
import com.pb.spectrum.platform.server.config.api.dataflow.DataflowVersionDefinition;
import com.pb.spectrum.platform.server.config.api.exposure.ExposedEntityNotFoundException;
import com.pb.spectrum.platform.server.config.api.exposure.ExposureConfigurationException;
import com.pb.spectrum.platform.server.config.api.flow.EntityType;
import com.pb.spectrum.platform.server.config.api.versioning.Version;
import com.pb.spectrum.platform.server.config.core.dataflow.DataflowConfigurationManager;
import com.pb.spectrum.platform.server.config.core.exposure.ExposureConfigurationManager;
import com.pb.spectrum.platform.server.config.core.job.JobConfigurationManager;
import com.pb.spectrum.platform.server.config.core.task.TaskConfigurationManager;
import com.pb.spectrum.platform.server.config.rest.common.SpectrumWebApplicationException;
import com.pb.spectrum.platform.server.config.rest.managers.SecurableUtil;
import com.pb.spectrum.platform.server.runtime.api.job.StageStreamLocation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

/**
 * JAX-RS service for managing tasks
 *
 */
@Path("/schedule")
@Manager

public class ScheduleConfigurationJAXRSService
{
    /**
     * Collaborators are injected through the setters below. Each stays null until its setter runs,
     * and the endpoints dereference them directly.
     */
    private TaskConfigurationManager taskConfigurationManager;
    private ExposureConfigurationManager exposureConfigurationManager;
    private JobConfigurationManager jobConfigurationManager;
    private DataflowConfigurationManager dataflowConfigurationManager;
    private SecurableUtil securableUtil;

    /**
     * Sets the job configuration manager
     *
     * @param jobConfigurationManager
     *          The job configuration manager instance
     */
    public void setJobConfigurationManager(JobConfigurationManager jobConfigurationManager) {
        this.jobConfigurationManager = jobConfigurationManager;
    }

    /**
     * Sets the data flow configuration manager
     *
     * @param dataflowConfigurationManager
     *          The data flow configuration manager instance
     */
    public void setDataflowConfigurationManager(DataflowConfigurationManager dataflowConfigurationManager) {
        this.dataflowConfigurationManager = dataflowConfigurationManager;
    }
    /**
     * Sets the exposure configuration manager
     *
     * @param exposureConfigurationManager
     *          The exposure configuration manager instance
     */
    public void setExposureConfigurationManager(ExposureConfigurationManager exposureConfigurationManager) {
        this.exposureConfigurationManager = exposureConfigurationManager;
    }
    /**
     * Sets the task configuration manager
     *
     * @param taskConfigurationManager
     *          The task configuration manager instance
     */
    public void setTaskConfigurationManager(TaskConfigurationManager taskConfigurationManager)
    {
        this.taskConfigurationManager = taskConfigurationManager;
    }

    /**
     * Sets the securable util
     *
     * @param util
     *          The securable util instance
     */
    public void setSecurableUtil(SecurableUtil util)
    {
        this.securableUtil = util;
    }

    /**
     * Get the list of scheduled tasks
     *
     * @return
     *          The list of tasks
     */
    @GET
    @Path("/tasks")
    @Produces(MediaType.APPLICATION_JSON)
    public List<ScheduledTask> getTasks() {
        // Builds the whole list in one pass. If the ScheduledTask constructor cannot deserialize
        // one stored task's schedule or runnable XML, the entire request fails as a wrapped error;
        // that task is not skipped.
        try {
            List<GeneralTask> tasks = taskConfigurationManager.getAllTasks();

            List<ScheduledTask> scheduledTasks = new ArrayList<ScheduledTask>();

            for (GeneralTask task : tasks) {
                ScheduledTask scheduledTask = new ScheduledTask(task);

                // Each wrapper goes through setPermissions before it is returned, since
                // ScheduledTask is a Securable whose identifier is the task name.
                securableUtil.setPermissions(scheduledTask);

                scheduledTasks.add(scheduledTask);
            }

            return scheduledTasks;
        } catch (Throwable e) {
            throw new SpectrumWebApplicationException(new SpectrumLocalizedException(e));
        }
    }

    /**
     * Update a scheduled task
     *
     * @param taskId
     *          The task id
     * @param task
     *          The new task description
     */
    @PUT
    @Path("/tasks/{taskId}")
    @Consumes(MediaType.APPLICATION_JSON)
    public void updateTask(@PathParam("taskId") String taskId, ScheduledTask task) {
        try {
            // The path id must equal the payload id. A payload without an id also fails this check
            // and gets 400 with a plain-text message.
            if (!taskId.equals(task.getId()))
                throw new WebApplicationException(Response.status(Response.Status.BAD_REQUEST).entity("Task id and payload id do not match.").type(MediaType.TEXT_PLAIN).build());

            // A ScheduleException from the manager becomes 406 with the invalid-configuration key.
            // A JAXBException from serializing the payload falls into the generic branch. The
            // WebApplicationException catch keeps the 400 above from being rewrapped.
            taskConfigurationManager.updateTask(task.toGeneralTask());
        } catch (ScheduleException e) {
            throw new SpectrumWebApplicationException(
                    e.getMessage(),
                    "pb.schedule.invalidconfiguration",
                    Response.Status.NOT_ACCEPTABLE.getStatusCode(),
                    new KeyValue[0]);
        } catch (WebApplicationException e) {
            throw e;
        } catch (Throwable e) {
            throw new SpectrumWebApplicationException(new SpectrumLocalizedException(e));
        }
    }

    /**
     * Enable or disable a scheduled task
     *
     * @param taskId
     *          The task id
     * @param enabled
     *          True if enabled; false otherwise
     */
    @PUT
    @Path("/tasks/{taskId}/enabled")
    @Consumes(MediaType.APPLICATION_JSON)
    public void setEnabled(@PathParam("taskId") String taskId, Boolean enabled) {
        try {
            // Loads the stored task, changes only its enabled flag and writes the whole task back,
            // so every other stored field is kept. An unknown id gives 404.
            GeneralTask task = taskConfigurationManager.getTask(taskId);

            if (task == null)
                throw new WebApplicationException(Response.status(Response.Status.NOT_FOUND).entity("Cannot find schedule with id " + taskId).type(MediaType.TEXT_PLAIN).build());

            task.setEnabled(enabled);
            taskConfigurationManager.updateTask(task);
        } catch (WebApplicationException e) {
            throw e;
        } catch (Throwable e) {
            throw new SpectrumWebApplicationException(new SpectrumLocalizedException(e));
        }
    }

    /**
     * Add a new scheduled task
     *
     * @param scheduledTask
     *          The new task description
     */
    @POST
    @Path("/tasks")
    @Consumes(MediaType.APPLICATION_JSON)
    public void addTask(ScheduledTask scheduledTask) {
        try {
            GeneralTask task = scheduledTask.toGeneralTask();

            // Duplicates are detected by task name, not by id. An existing name yields 409 with
            // the taskexists key.
            if (taskConfigurationManager.isTaskExist(task.getName())) {
                throw new SpectrumWebApplicationException(
                        "task already exists",
                        "pb.schedule.taskexists",
                        Response.Status.CONFLICT.getStatusCode(),
                        new KeyValue[0]);
            }

            // Passes only the name, the user, the two type names as strings, the schedule XML, the
            // runnable XML and the enabled flag. Any id, run dates, post schedule or post task in
            // the payload are not stored by this call.
            taskConfigurationManager.addTask(
                    task.getName(),
                    task.getUsername(),
                    task.getConditionType().toString(),
                    task.getRunnableType().toString(),
                    task.getScheduleXml(),
                    task.getRunnableXml(),
                    task.isEnabled());
        } catch (ScheduleException e) {
            throw new SpectrumWebApplicationException(
                    e.getMessage(),
                    "pb.schedule.invalidconfiguration",
                    Response.Status.NOT_ACCEPTABLE.getStatusCode(),
                    new KeyValue[0]);
        } catch (SpectrumWebApplicationException e) {
            // Rethrown as is, so the 409 above is not caught by the Throwable branch and rewrapped
            // as a generic error.
            throw e;
        } catch (Throwable e) {
            throw new SpectrumWebApplicationException(new SpectrumLocalizedException(e));
        }
    }

    /**
     * Add a test task
     *
     * @param task
     *          The task
     */
    @POST
    @Path("/tasks/test")
    @Consumes(MediaType.APPLICATION_JSON)
    public void addTestTask(Task task) {
        try {
            // Passes the raw Task fields straight to the manager, with no duplicate-name check and
            // no conversion through ScheduledTask.
            taskConfigurationManager.addTask(
                    task.getName(),
                    task.getUserName(),
                    task.getConditionType(),
                    task.getRunnableType(),
                    task.getConditionXml(),
                    task.getRunnableXml(),
                    task.isEnabled());
        } catch (Throwable e) {
            // Unlike the other task endpoints, failures here become a WebApplicationException
            // built from the message alone, without a localized key.
            throw new WebApplicationException(e.getMessage());
        }
    }

    /**
     * Delete a scheduled task
     *
     * @param taskId
     *          The task id
     */
    @DELETE
    @Path("/tasks/{taskId}")
    public void deleteTask(@PathParam("taskId") String taskId) {
        try {
            // Does no existence check of its own, so the result for an unknown id depends on
            // removeTask; any failure it throws is wrapped.
            taskConfigurationManager.removeTask(taskId);
        } catch (Throwable e) {
            throw new SpectrumWebApplicationException(new SpectrumLocalizedException(e));
        }
    }

    /**
     * Get a scheduled task description
     *
     * @param taskId
     *          The task id
     * @return
     *          The scheduled task description
     */
    @GET
    @Path("/tasks/{taskId}")
    @Produces(MediaType.APPLICATION_JSON)
    public ScheduledTask getTask(@PathParam("taskId") String taskId) {
        try {
            // Converts one task the same way getTasks does. A null result gives 404, and the
            // WebApplicationException catch keeps that status intact.
            GeneralTask task = taskConfigurationManager.getTask(taskId);

            if (task == null)
                throw new WebApplicationException(Response.status(Response.Status.NOT_FOUND).entity("Cannot find schedule with id " + taskId).type(MediaType.TEXT_PLAIN).build());

            ScheduledTask scheduledTask = new ScheduledTask(task);

            securableUtil.setPermissions(scheduledTask);

            return scheduledTask;
        } catch (WebApplicationException e) {
            throw e;
        } catch (Throwable e) {
            throw new SpectrumWebApplicationException(new SpectrumLocalizedException(e));
        }
    }

    /**
     * Get the names of the exposed process flows and job dataflows
     *
     * @return  Sorted list of PF/DF names.
     */
    @GET
    @Path("/flownames")
    @Produces(MediaType.APPLICATION_JSON)
    public List<String> getFlowNames() {
        try {
            // A HashSet drops repeated names before the result is sorted into natural String
            // order. For example, an exposed job dataflow "Orders" and an exposed process flow
            // "Orders" give ["Orders.df", "Orders.pf"], while an exposed dataflow of another
            // DataflowType is left out.
            Set<String> flowNames = new HashSet<String>();
            Collection<Version> pfList = exposureConfigurationManager.listExposedEntities(EntityType.ProcessFlow);
            Collection<Version> dfList = exposureConfigurationManager.listExposedEntities(EntityType.Dataflow);

            // Null or empty lists are skipped. A dataflow entry is kept only when its entity type
            // is Dataflow and its DataflowType is Job, and the cast assumes such entries are
            // DataflowVersionDefinition.
            if (dfList != null && dfList.size() > 0) {
                for (Version v : dfList) {
                    if (EntityType.Dataflow.equals(v.getEntityType())) {
	            		DataflowVersionDefinition df = (DataflowVersionDefinition)v; 
	            		if (DataflowType.Job.equals(df.getType())) {
	                		flowNames.add(v.getEntityId() + ".df");
	            		}
                    }
                }
            }
            if (pfList != null && pfList.size() > 0) {
                for (Version v : pfList) {
                    // Process flows are added without any type filter.
                    flowNames.add(v.getEntityId() + ".pf");
                }
            }
            List<String> ret = new ArrayList<String>(flowNames);
            Collections.sort(ret);
            return ret;
        }
        catch (Throwable e) {
            throw new SpectrumWebApplicationException(new SpectrumLocalizedException(e));
        }
    }

    /**
     * Get the scheduled job and its details
     *
     * @param jobId
     *          The job id
     * @return
     *          The scheduled job details
     */
    @GET
    @Path("/jobdetail/{jobId}")
    @Produces(MediaType.APPLICATION_JSON)
    public ScheduledJobDetail getJobDetails(@PathParam("jobId") String jobId) {
        try {
        	// Combines the dataflow definition, used only for its notifications, with the job's
        	// stage stream locations from the job manager. Only Exception is caught here, not
        	// Throwable.
        	DataflowVersionDefinition df = dataflowConfigurationManager.getDataflow(jobId);
        	List<StageStreamLocation> stageStreamLocations = jobConfigurationManager.getJobStreams(jobId);
            
            ScheduledJobDetail jobDetail = new ScheduledJobDetail();
            jobDetail.setStageStreamLocations(stageStreamLocations);
            // Starts false and becomes true only when the dataflow has at least one notification;
            // a null notification list counts as none.
            jobDetail.setNotificationConfigured(false);

            if (df.getNotifications() != null && df.getNotifications().size() > 0)
                jobDetail.setNotificationConfigured(true);

            return jobDetail;
        } catch (Exception e) {
            throw new SpectrumWebApplicationException(new SpectrumLocalizedException(e));
        }
    }

    /**
     * Check to see if the dataflow is exposed.
     *
     * @param jobId
     *          The dataflow id
     * @return
     *          True if the dataflow is exposed as a job; false otherwise
     */
    @GET
    @Path("/exposedjob/{jobId}")
    public boolean isDataflowExposed(@PathParam("jobId") String jobId) {
        try {
            // Returns false both when no exposed entity comes back and when
            // ExposedEntityNotFoundException is thrown, and true only for an exposed dataflow of
            // type Job. Other exposure errors are wrapped, and unchecked exceptions propagate as
            // they are.
            Version version = exposureConfigurationManager.getExposedEntity(jobId, EntityType.Dataflow);

            if (version == null) {
                return false;
            } else {
                DataflowVersionDefinition df = (DataflowVersionDefinition)version;
                return DataflowType.Job.equals(df.getType());
            }
        } catch (ExposedEntityNotFoundException e) {
            return false;
        } catch (ExposureConfigurationException e) {
            throw new SpectrumWebApplicationException(new SpectrumLocalizedException(e));
        }
    }
}
