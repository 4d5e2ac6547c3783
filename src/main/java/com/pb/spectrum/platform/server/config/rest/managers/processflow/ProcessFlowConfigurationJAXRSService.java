/*
 * Serves REST endpoints under /processflows for managing process flows: listing, deleting, import
 * and export, version history, submitting runs, querying run status and snapshots, exposing and
 * unexposing, activity metadata and notification previews. Each endpoint delegates to injected
 * managers and providers and turns their checked exceptions into HTTP responses. Import ties the
 * stored flow to a folder tree entry keyed by the flow name, resolving the parent folder before
 * the flow is stored. Exposing validates the flow, commits an initial version if it has no
 * history, then exposes the most recent version. Every collaborator is set through a setter and
 * must be in place before requests arrive, because no field is null-checked.
 */
package com.pb.spectrum.platform.server.config.rest.managers.processflow;

import com.g1.dcg.manager.Manager;
import com.pb.spectrum.api.persistence.index.search.Query;
import com.pb.spectrum.api.persistence.index.search.QueryBuilder;
import com.pb.spectrum.api.persistence.index.search.RangeBuilder;
import com.pb.spectrum.api.persistence.index.search.Search;
import com.pb.spectrum.platform.server.common.api.SpectrumException;
import com.pb.spectrum.platform.server.common.api.SpectrumLocalizedException;
import com.pb.spectrum.platform.server.common.api.flows.processflow.ActivityMetadataModel;
import com.pb.spectrum.platform.server.common.api.flows.processflow.ProcessFlowModel;
import com.pb.spectrum.platform.server.common.validation.ValidationException;
import com.pb.spectrum.platform.server.common.validation.ValidationResults;
import com.pb.spectrum.platform.server.config.api.dataflow.NotificationDefinition;
import com.pb.spectrum.platform.server.config.api.flow.EntityType;
import com.pb.spectrum.platform.server.config.api.notification.Notification;
import com.pb.spectrum.platform.server.config.api.notification.NotificationConfigurationException;
import com.pb.spectrum.platform.server.config.api.processflow.ActivityMetadata;
import com.pb.spectrum.platform.server.config.api.processflow.ProcessFlowConfigurationException;
import com.pb.spectrum.platform.server.config.api.processflow.ProcessFlowVersionDefinition;
import com.pb.spectrum.platform.server.config.api.processflow.json.ActivityMetadataDefinitionJsonConverter;
import com.pb.spectrum.platform.server.config.api.processflow.json.ProcessFlowModelJsonConverter;
import com.pb.spectrum.platform.server.config.core.folder.Folder;
import com.pb.spectrum.platform.server.config.core.folder.FolderConfigurationManager;
import com.pb.spectrum.platform.server.config.core.folder.FolderItem;
import com.pb.spectrum.platform.server.config.core.processflow.ProcessFlowConfigurationManager;
import com.pb.spectrum.platform.server.config.core.processflow.ProcessFlowDescriptor;
import com.pb.spectrum.platform.server.config.core.versioning.VersionConfigurationManager;
import com.pb.spectrum.platform.server.config.core.versioning.VersionHistory;
import com.pb.spectrum.platform.server.config.rest.common.SpectrumWebApplicationException;
import com.pb.spectrum.platform.server.config.rest.managers.folder.FolderConfigurationUtils;
import com.pb.spectrum.platform.server.config.rest.managers.notification.NotificationPreview;
import com.pb.spectrum.platform.server.runtime.api.processflow.ProcessFlowRuntimeProvider;
import com.pb.spectrum.platform.server.runtime.executors.api.pflow.ProcessFlowSubmitInfo;
import com.pb.spectrum.platform.server.transaction.api.processflow.ProcessFlowStatus;
import com.pb.spectrum.platform.server.transaction.api.processflow.ProcessFlowTransactionException;
import com.pb.spectrum.platform.server.transaction.api.processflow.ProcessFlowTransactionProvider;

import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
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

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.access.AccessDeniedException;

@Manager
@Path("/processflows")
public class ProcessFlowConfigurationJAXRSService {
    /**
     * Used by exportExposedProcessFlow for an info line and by getProcessFlowStatus for trace
     * output.
     */
    private static Logger log = LoggerFactory.getLogger(ProcessFlowConfigurationJAXRSService.class);

    /**
     * Version id committed by exposeProcessFlow when the flow has no version history yet.
     */
    private static final String PROCESS_FLOW_INIT_VERSION = "1.0.0";
    /**
     * Commit comment stored with that automatic first version.
     */
    private static final String PROCESS_FLOW_INIT_COMMENT = "Auto-Generated on Expose";

    /**
     * Created here rather than injected; import uses it to split a folder path into segments and
     * to recognise the root path.
     */
    private FolderConfigurationUtils folderConfigurationUtils = new FolderConfigurationUtils();

    /**
     * Folder manager setter; import and delete use the folder manager to keep each flow's folder
     * entry in step with the flow.
     */
    public void setFolderConfigurationManager(FolderConfigurationManager folderConfigurationManager) {
        this.folderConfigurationManager = folderConfigurationManager;
    }
    /**
     * All of these collaborators stay null until their setters run.
     */
    private FolderConfigurationManager folderConfigurationManager;
    private ProcessFlowRuntimeProvider processFlowRuntimeProvider;
    private ProcessFlowTransactionProvider processFlowTransactionProvider;
    private ProcessFlowConfigurationManager processFlowConfigurationManager;
    private VersionConfigurationManager versionConfigurationManager;
    private ProcessFlowModelJsonConverter processFlowModelJsonConverter;
    private ActivityMetadataDefinitionJsonConverter activityMetadataDefinitionJsonConverter;

    public void setVersionConfigurationManager(VersionConfigurationManager versionConfigurationManager) {
        this.versionConfigurationManager = versionConfigurationManager;
    }

    public void setProcessFlowRuntimeProvider(ProcessFlowRuntimeProvider runtimeProvider) {
        processFlowRuntimeProvider = runtimeProvider;
    }

    public void setProcessFlowTransactionProvider(ProcessFlowTransactionProvider provider) {
        processFlowTransactionProvider = provider;
    }

    public void setProcessFlowConfigurationManager(ProcessFlowConfigurationManager configManager) {
        processFlowConfigurationManager = configManager;
    }

    public void setProcessFlowModelJsonConverter(ProcessFlowModelJsonConverter processFlowModelJsonConverter) {
        this.processFlowModelJsonConverter = processFlowModelJsonConverter;
    }

    public void setActivityMetadataDefinitionJsonConverter(ActivityMetadataDefinitionJsonConverter activityMetadataDefinitionJsonConverter) {
        this.activityMetadataDefinitionJsonConverter = activityMetadataDefinitionJsonConverter;
    }

    @GET
    @Path("/")
    @Produces(MediaType.APPLICATION_JSON)
    public List<ProcessFlowDescriptor> listAllDescriptors() {
        // Each descriptor's exposed flag is filled in with one extra manager call per flow, so the
        // cost grows with the number of flows; a null list is returned unchanged.
        try {
			List<ProcessFlowDescriptor> pfDescriptors = processFlowConfigurationManager.listAllDescriptors();
			if(pfDescriptors != null){
				for(ProcessFlowDescriptor pfDes :pfDescriptors){
					pfDes.setExposed(processFlowConfigurationManager.isProcessFlowExposed(pfDes.getName()));
				}
			}
			return pfDescriptors;
        } catch (ProcessFlowConfigurationException e) {
            // Listing failures reach the client as a 500 with the exception message as plain text.
            throw new WebApplicationException(e, Response.serverError().entity(e.getMessage()).type(MediaType.TEXT_PLAIN).build());
        }
    }

    @DELETE
    @Path("/{processFlowId}")
    public Response deleteDefinition(@PathParam("processFlowId") String processFlowId) {
        // Missing flows give 404 before anything is deleted; an AccessDeniedException gives 401,
        // and any other Throwable, Errors included, becomes a 500 with its message.
        try {

            if(!processFlowExists(processFlowId)) {
                return Response.status(Response.Status.NOT_FOUND).build();
            }

            // The definition is deleted before the folder entry, so a failure while removing the
            // folder still reports 500 even though the definition is already gone.
            processFlowConfigurationManager.deleteDefinition(processFlowId);
            //Remove from Folder if it exists in one
            Folder folder = folderConfigurationManager.findFlowFolderByName(processFlowId, "ProcessFlow");
            // The folder lookup uses the same "ProcessFlow" type string that import gives new
            // folder items, which is how the two endpoints find the same entry.
            if(folder != null){
                folderConfigurationManager.deleteFolder(folder.getID());
            }

            return Response.ok().build();
        } catch (AccessDeniedException e) {
            return Response.status(Response.Status.UNAUTHORIZED).build();
        } catch (Throwable t) {
            throw new WebApplicationException(t, Response.serverError().entity(t.getMessage()).type(MediaType.TEXT_PLAIN).build());
        }
    }

    @GET
    @Path("/{processFlowId}/export")
    public String exportProcessFlowByID(@PathParam("processFlowId") String processFlowId) {
        // A missing flow is raised as a configuration exception so it takes the same 500 path as
        // export errors, not a 404; the export passes false for the exposed flag.
        try {
            ProcessFlowVersionDefinition pf = getDefinition(processFlowId);
            if(pf == null) {
                throw new ProcessFlowConfigurationException("process flow " + processFlowId + " does not exist");
            }
            return exportProcessFlow(pf, false);
        } catch (ProcessFlowConfigurationException e) {
            throw new WebApplicationException(e, Response.serverError().entity(e.getMessage()).type(MediaType.TEXT_PLAIN).build());
        }
    }

    @GET
    @Path("/{processFlowId}/versions")
    @Produces(MediaType.APPLICATION_JSON)
    public List<VersionHistory> getVersionHistory(@PathParam("processFlowId") String processFlowId) {
        try {
            // Versions are looked up by flow id under EntityType.ProcessFlow, the same key
            // exposeProcessFlow uses when it checks for and commits versions.
            return versionConfigurationManager.getVersionHistory(processFlowId, EntityType.ProcessFlow);
        } catch (SpectrumException e) {
            throw new WebApplicationException(e, Response.serverError().entity(e.getMessage()).type(MediaType.TEXT_PLAIN).build());
        }
    }

    @POST
    @Path("/import/{overwrite}")
    @Consumes(MediaType.APPLICATION_XML)
    public Response importProcessFlow(@PathParam("overwrite") boolean overwrite,
    								@QueryParam("folderPath") @DefaultValue("") String folderPath,
    								@QueryParam("create") boolean create,
    								String processFlowXML) {
        // The flow id comes from the name inside the XML, and the existing folder item is looked
        // up before anything is imported, so the later branch can tell whether a new folder item
        // is needed.
        try {
            String processFlowId = getProcessflowId(processFlowXML);
            FolderItem processflowFolder = (FolderItem) folderConfigurationManager.findFlowFolderByName(processFlowId,
						"ProcessFlow");
            String parentFolderId = null;

            // Recorded before import so the response text can say whether an existing flow was
            // replaced; an existing flow with overwrite false stops here with 409 and nothing is
            // stored.
            boolean isOverwritten = processFlowConfigurationManager.processFlowExists(processFlowId);
            if (isOverwritten && !overwrite) {
                throw new WebApplicationException(Response.Status.CONFLICT);
            } else {
	            // Only a non-blank, non-root path selects a parent folder; a blank or root path
	            // leaves parentFolderId null, and a new folder item is then added with a null
	            // parent.
	            if (!StringUtils.isEmpty(folderPath) && !StringUtils.isEmpty(folderPath.trim())
					&& !folderConfigurationUtils.isRootFolderPath(folderPath)) {
					// The path is split into segment names and resolved one level at a time by the
					// folder manager.
					List<String> folderPathList = folderConfigurationUtils.parseFolderPath(folderPath);
					Folder parentFolder = folderConfigurationManager.findFolderByPath(folderPathList);
					if (parentFolder == null) {
						// A missing folder gives 404 unless create is true, in which case
						// addFolders builds the chain of folders from the segment list.
						if (!create) {
							throw new WebApplicationException(
									"Folder " + folderPath + " does not exist",
									Response.status(Response.Status.NOT_FOUND)
											.entity("Folder " + folderPath + " does not exist")
											.type(MediaType.TEXT_PLAIN).build());
						} else {
							parentFolder = folderConfigurationManager.addFolders(folderPathList);
						}
					}
					parentFolderId = parentFolder.getID();
				}
				// Imported once the folder is resolved, so a missing folder leaves nothing stored.
				processFlowConfigurationManager.importProcessFlow(processFlowXML, overwrite);

				// A new folder item gets a random UUID as its id, the flow id as both label and
				// key, and the type "ProcessFlow" that findFlowFolderByName searches on.
				if (processflowFolder == null) {
					processflowFolder = new FolderItem();
					processflowFolder.setDeleteable(true);
					processflowFolder.setEditable(true);
					processflowFolder.setID(UUID.randomUUID().toString());
					processflowFolder.setLabel(processFlowId);
					processflowFolder.setType("ProcessFlow");
					processflowFolder.setKey(processFlowId);
					folderConfigurationManager.addFolder(parentFolderId, processflowFolder);
				} else if (!StringUtils.isEmpty(folderPath) && !StringUtils.isEmpty(folderPath.trim())){
					folderConfigurationManager.moveFolder(processflowFolder.getID(), parentFolderId);
				}
            }
            if(isOverwritten) {
                return Response.ok().entity("Processflow imported and overwritten").build();
            } else {
                return Response.ok().entity("Processflow imported").build();
            }
        }catch(WebApplicationException e){
            // Rethrown as is so the 409 and 404 statuses built above, and the errors from
            // getProcessflowId, are not rewrapped as generic 500s.
            throw e;
        }catch (Exception e) {
            throw new WebApplicationException(e, Response.serverError().entity(e.getMessage()).type(MediaType.TEXT_PLAIN).build());
        }
    }

    @POST
    @Path("/submit")
    @Consumes(MediaType.APPLICATION_JSON)
    public Response submitProcessFlow(ProcessFlowModel processFlow) {
        // The JSON model is converted into a version definition and run directly without being
        // stored; the body is the run id returned by the runtime provider, and only validation
        // failures are mapped here.
        try {
            ProcessFlowVersionDefinition definition = processFlowModelJsonConverter.convert(processFlow);
            ProcessFlowSubmitInfo processFlowSubmitInfo = processFlowRuntimeProvider.submitProcessFlowDefinition(definition);
            String pflowId = processFlowSubmitInfo.getPflowId();
            return Response.ok(pflowId).build();
        } catch (ValidationException e) {
            throw new WebApplicationException(e, Response.serverError().entity(e.getMessage()).type(MediaType.TEXT_PLAIN).build());
        }
    }

    @PUT
    @Path("/{processFlowId}/submit")
    public Response submitProcessFlow(@PathParam("processFlowId") String processFlowId) {
        // Runs the stored definition; unlike the JSON variant, errors come back as a 500 response
        // rather than a thrown exception.
        try {
            ProcessFlowVersionDefinition definition = getDefinition(processFlowId);
            if (definition == null) {
                throw new ProcessFlowConfigurationException("process flow " + processFlowId + " does not exist");
            }
            ProcessFlowSubmitInfo processFlowSubmitInfo = processFlowRuntimeProvider.submitProcessFlowDefinition(definition);
            String pflowId = processFlowSubmitInfo.getPflowId();
            return Response.ok(pflowId).build();
        } catch (ValidationException | ProcessFlowConfigurationException  e) {
            return Response.status(Response.Status.INTERNAL_SERVER_ERROR).entity(e.getMessage()).type(MediaType.TEXT_PLAIN_TYPE).build();
        }
    }

    @GET
    @Path("/{processFlowId}/status/{startDate}/{endDate}")
    @Produces(MediaType.APPLICATION_JSON)
    public List<ProcessFlowStatus> getExecutionState(@PathParam("processFlowId") String processFlowId,
                                                     @PathParam("startDate") String startDate,
                                                     @PathParam("endDate") String endDate) {
        // Both dates are epoch milliseconds; for example startDate "1000" and endDate "5000"
        // select runs started between 1000 and 5000 ms inclusive, while a non-numeric value throws
        // NumberFormatException, which this catch does not handle.
        try {
            Date startTime = new Date(Long.parseLong(startDate));
            Date endTime = new Date(Long.parseLong(endDate));
            return getProcessFlowStatus(processFlowId, startTime, endTime);
        } catch (ProcessFlowTransactionException e) {
            throw new WebApplicationException(e, Response.serverError().entity(e.getMessage()).type(MediaType.TEXT_PLAIN).build());
        }
    }

    @GET
    @Path("/{processFlowId}/snapshot")
    @Produces(MediaType.APPLICATION_JSON)
    public ProcessFlowVersionDefinition getProcessFlowSnapshot(@PathParam("processFlowId") String processFlowId) {
        try {
            // The snapshot is read from the transaction provider by flow id; failures are wrapped
            // without a custom entity, so no message body is set here.
            return processFlowTransactionProvider.getSnapshot(processFlowId);
        } catch (ProcessFlowTransactionException e) {
            throw new WebApplicationException(e);
        }
    }

    @PUT
    @Path("/{processFlowId}/exposed")
    public Response exposeProcessFlow(@PathParam("processFlowId") String processFlowId, boolean exposed) {
        // The request body is a boolean: true exposes the flow, false unexposes it.
        try {
            // Exposes the latest version. If no version exists, create version 1.0.0
            if (exposed) {
                // If the process flow is invalid, do not save and/or expose anything.
                ProcessFlowVersionDefinition pfDef = processFlowConfigurationManager.getDefinition(processFlowId);
                // An invalid flow stops here with a SpectrumException holding the validation
                // results text, which the catch below sends as a 500, so nothing is committed or
                // exposed.
                ValidationResults validationResults = processFlowConfigurationManager.validateDefinition(pfDef);
                if (!validationResults.isSuccess()) {
                    throw new SpectrumException(validationResults.toString());
                }


                List<VersionHistory> versionHistoryList = versionConfigurationManager.getVersionHistory(processFlowId,
                        EntityType.ProcessFlow);
                if (versionHistoryList == null || versionHistoryList.isEmpty()) {
                    // The history is read again after the commit so the endpoint fails if the new
                    // version was not recorded.
                    versionConfigurationManager.commit(pfDef, PROCESS_FLOW_INIT_VERSION, PROCESS_FLOW_INIT_COMMENT);
					versionHistoryList = versionConfigurationManager.getVersionHistory(processFlowId, EntityType.ProcessFlow);
					if (versionHistoryList.isEmpty()){
						throw new SpectrumException("Unable to create a new version of process flow");
					}
                }

                // This check runs after validation and the possible first commit, so exposing an
                // already exposed flow with no history still commits 1.0.0 before answering 400.
                if (isProcessFlowExposed(processFlowId)) {
                    return Response.status(Response.Status.BAD_REQUEST).build();
                }

                // The entry at the last index after sorting with timestampComparator is the one
                // exposed; with three entries that is index 2.
                versionHistoryList.sort(VersionHistory.timestampComparator);
                String latestVersion = versionHistoryList.get(versionHistoryList.size()-1).getVersionId();
                // expose takes a version id, whereas unexpose below takes the flow id.
                processFlowConfigurationManager.expose(latestVersion);
            } else {
                // Unexposing a flow that is not exposed answers 400 and changes nothing.
                if (!isProcessFlowExposed(processFlowId)) {
                    return Response.status(Response.Status.BAD_REQUEST).build();
                }
                processFlowConfigurationManager.unexpose(processFlowId);
            }
            return Response.ok().build();
        } catch (Throwable t) {
            throw new WebApplicationException(t, Response.serverError().entity(t.getMessage()).type(MediaType.TEXT_PLAIN).build());
        }
    }

    @GET
    @Path("/{processFlowId}/exposed")
    public boolean isProcessFlowExposed(@PathParam("processFlowId") String processFlowId) {
        // Also called from exposeProcessFlow; there its SpectrumWebApplicationException is caught
        // by that method's Throwable handler and sent as a plain 500.
        try {
            return processFlowConfigurationManager.isProcessFlowExposed(processFlowId);
        } catch (Exception e) {
            throw new SpectrumWebApplicationException(new SpectrumLocalizedException(e));
        }
    }

    @GET
    @Path("/activities")
    @Produces(MediaType.APPLICATION_JSON)
    public Response listActivities() {
        try {
            Collection<ActivityMetadata> activities = processFlowConfigurationManager.getActivities();
            // A null collection from the manager is answered as an empty JSON list with 200.
            if (activities == null) {
                return Response.ok(Collections.emptyList()).build();
            }
            // Collected into a Set, so models equal to one another collapse into one and the order
            // from the manager is not kept.
            Collection<ActivityMetadataModel> activityModels = activities.stream()
                    .map(activity -> activityMetadataDefinitionJsonConverter.convert(activity))
                    .collect(Collectors.toSet());
            return Response.ok(activityModels).build();
        } catch (ProcessFlowConfigurationException e) {
            // Unlike most endpoints here, no content type is set on this error body.
            return Response.status(Response.Status.INTERNAL_SERVER_ERROR).entity(e.getMessage()).build();
        }
    }

    @GET
    @Path("/activities/{name}/{type}")
    @Produces(MediaType.APPLICATION_JSON)
    public Response getActivity(@PathParam("name") String name, @PathParam("type") String type) {
        try {
            // Activities are found by name and type together; null gives 404 and any exception a
            // 500 with its message.
            ActivityMetadata metadata = processFlowConfigurationManager.getActivity(name, type);
            if (metadata == null) {
                return Response.status(Response.Status.NOT_FOUND).build();
            }
            return Response.ok(activityMetadataDefinitionJsonConverter.convert(metadata)).build();
        } catch (Exception e) {
            return Response.serverError().entity(e.getMessage()).build();
        }
    }

    @POST
    @Path("/smtp/preview")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public Response previewNotification(NotificationPreview preview) {
        try {
            // A NotificationDefinition is built only from the preview's subject, message and
            // destinations, and the manager renders it into a Notification that is returned
            // directly.
            NotificationDefinition notificationDefinition = new NotificationDefinition();
            notificationDefinition.setSubjectTemplate(preview.getSubject());
            notificationDefinition.setMessageTemplate(preview.getMessage());
            notificationDefinition.setDestinations(preview.getDestinations());
            Notification notification = processFlowConfigurationManager.previewNotification(notificationDefinition);
            return Response.ok(notification).build();
        } catch (NotificationConfigurationException e) {
            // The entity here is the exception object itself, not its message.
            return Response.status(Response.Status.INTERNAL_SERVER_ERROR).entity(e).build();
        }
    }

    /**
     * Wrapper used by deleteDefinition for its 404 check.
     */
    private boolean processFlowExists(String processId) {
        return processFlowConfigurationManager.processFlowExists(processId);
    }

    @GET
    @Path("/{processFlowId}/exportexposed")
    public String exportExposedProcessFlow(@PathParam("processFlowId") String processFlowId) {
        try {
            log.info("processflow export exposed :" + processFlowId);
            // The 404 thrown here leaves the try unchanged, because only
            // ProcessFlowConfigurationException is caught; the export itself passes true for the
            // exposed flag.
            if (!processFlowConfigurationManager.processFlowExists(processFlowId)) {
                throw new WebApplicationException(Response.Status.NOT_FOUND);
            }
            return processFlowConfigurationManager.exportExposedProcessflow(processFlowId,true);
        } catch (ProcessFlowConfigurationException e) {
            throw new WebApplicationException(e, Response.serverError().entity(e.getMessage()).type(MediaType.TEXT_PLAIN).build());
        }
    }

    /**
     * Returns null for an unknown id, as the callers' null checks expect.
     */
    private ProcessFlowVersionDefinition getDefinition(String processId) throws ProcessFlowConfigurationException {
        return processFlowConfigurationManager.getDefinition(processId);
    }

    /**
     * The exposed flag is passed straight through; exportProcessFlowByID always sends false.
     */
    private String exportProcessFlow(ProcessFlowVersionDefinition processFlow, boolean exposed) throws ProcessFlowConfigurationException {
        return processFlowConfigurationManager.exportProcessFlow(processFlow, exposed);
    }

    private List<ProcessFlowStatus> getProcessFlowStatus(String processFlowId,
                                                         Date startTime, Date endTime) throws ProcessFlowTransactionException {
        // A bool query that must match all three clauses: type "processflow", name equal to the
        // flow id, and a started time within the range, inclusive at both ends through gte and
        // lte.
        final Query query = QueryBuilder.builder()
                .bool()
                .must(
                        QueryBuilder.builder().term("type", "processflow").build(),
                        QueryBuilder.builder().term("name", processFlowId).build(),
                        QueryBuilder.builder().range("started",
                                RangeBuilder.builder().gte(startTime).lte(endTime).build()).build())
                .build();
        List<ProcessFlowStatus> statuses = processFlowTransactionProvider.listProcessFlowStatus(new Search(query));

        // The guard skips building the string form of the whole list when trace logging is off.
        if (log.isTraceEnabled()) {
            log.trace("listProcessFlowStatus result=" + ArrayUtils.toString(statuses));
        }
        return statuses;
    }

    private String getProcessflowId(String processflowXml) {

        try {
            // Empty XML and parse failures both throw WebApplicationException built from a message
            // alone, which import rethrows unchanged, so the client gets a server error status.
            if (StringUtils.isEmpty(processflowXml)) {
                throw new WebApplicationException("Empty dataflow definition xml.");
            }
            byte[] processFlowXmlBytes = processflowXml.getBytes(StandardCharsets.UTF_8);
            ProcessFlowVersionDefinition processflowDefintion = processFlowConfigurationManager.parseDataflowXML(processFlowXmlBytes);
            // The name from the parsed definition serves as the flow id for the existence check,
            // the folder lookup and the new folder item's key and label.
            return processflowDefintion.getName();
        } catch (ProcessFlowConfigurationException e) {
            throw new WebApplicationException("Invalid dataflow definition xml -- " + e.getMessage());
        }
    }

}
