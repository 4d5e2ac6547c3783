/*
 * Maps the generic flow-manager operations onto process flows. Most operations first resolve a
 * flow id to a name through the flow configuration manager, so an unknown id fails with 404 before
 * anything else runs. Storage, check-out and check-in, validation, export and exposure are then
 * handed to the process flow configuration manager, and two JSON converters translate between the
 * REST-facing ProcessFlowModel and the stored ProcessFlowVersionDefinition. Security and
 * persistence failures are rethrown as FlowManagerStrategyException or its client subclass, often
 * with an HTTP status such as 400, 401, 404, 409 or 501. Every collaborator is injected through a
 * setter and used without null checks, so all of them must be set before any call.
 */
package com.pb.spectrum.platform.server.config.rest.managers.flows.strategy;

import com.g1.dcg.server.security.SecurityHelper;
import com.pb.spectrum.api.persistence.PersistenceException;
import com.pb.spectrum.platform.server.common.api.SpectrumException;
import com.pb.spectrum.platform.server.common.api.flows.ValidationError;
import com.pb.spectrum.platform.server.common.api.flows.ValidationErrorType;
import com.pb.spectrum.platform.server.common.api.flows.processflow.ProcessFlowModel;
import com.pb.spectrum.platform.server.common.validation.ValidationException;
import com.pb.spectrum.platform.server.common.validation.ValidationResults;
import com.pb.spectrum.platform.server.config.api.dataflow.FlowConfigurationException;
import com.pb.spectrum.platform.server.config.api.exposure.ExposureConfigurationException;
import com.pb.spectrum.platform.server.config.api.flow.EntityType;
import com.pb.spectrum.platform.server.config.api.processflow.ProcessFlowConfigurationException;
import com.pb.spectrum.platform.server.config.api.processflow.ProcessFlowVersionDefinition;
import com.pb.spectrum.platform.server.config.api.processflow.json.ProcessFlowModelJsonConverter;
import com.pb.spectrum.platform.server.config.api.processflow.json.ProcessFlowVersionDefinitionJsonConverter;
import com.pb.spectrum.platform.server.config.api.stage.StageDescriptor;
import com.pb.spectrum.platform.server.config.api.versioning.Version;
import com.pb.spectrum.platform.server.config.core.exposure.ExposureConfigurationManager;
import com.pb.spectrum.platform.server.config.core.flow.FlowConfigurationManager;
import com.pb.spectrum.platform.server.config.core.folder.Folder;
import com.pb.spectrum.platform.server.config.core.folder.FolderConfigurationManager;
import com.pb.spectrum.platform.server.config.core.processflow.ProcessFlowConfigurationManager;
import com.pb.spectrum.platform.server.config.core.processflow.ProcessFlowDefinitionWithCheckedOutInfo;
import com.pb.spectrum.platform.server.config.core.processflow.ProcessFlowDescriptor;
import com.pb.spectrum.platform.server.config.core.processflow.persistence.ProcessFlowPersistenceManager;
import com.pb.spectrum.platform.server.runtime.api.processflow.ProcessFlowRuntimePublisher;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import static javax.ws.rs.core.Response.Status.BAD_REQUEST;
import static javax.ws.rs.core.Response.Status.CONFLICT;
import static javax.ws.rs.core.Response.Status.NOT_FOUND;
import static javax.ws.rs.core.Response.Status.NOT_IMPLEMENTED;
import static javax.ws.rs.core.Response.Status.UNAUTHORIZED;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.access.AccessDeniedException;
import org.springframework.security.core.AuthenticationException;

/**
 * Setter-injected strategy with no state besides its collaborators, so calls share nothing between
 * them except what the managers persist.
 */
public class ProcessFlowManagerStrategy implements FlowManagerStrategy<ProcessFlowModel> {
    private static final Logger log = LoggerFactory.getLogger(ProcessFlowManagerStrategy.class);

    private ProcessFlowConfigurationManager processFlowConfigurationManager;
    private FolderConfigurationManager folderConfigurationManager;
    private ProcessFlowRuntimePublisher processFlowRuntimePublisher;
    private ProcessFlowPersistenceManager processFlowPersistenceManager;
    private ExposureConfigurationManager exposureConfigurationManager;
    /**
     * Turns an incoming ProcessFlowModel into a ProcessFlowVersionDefinition; only save uses it.
     */
    private ProcessFlowModelJsonConverter toVersionConverter;
    /**
     * Turns a stored ProcessFlowVersionDefinition back into a ProcessFlowModel for checkOut and
     * loadFlow.
     */
    private ProcessFlowVersionDefinitionJsonConverter fromVersionConverter;
    private PermissionsViewUtil permissionsViewUtil;
    private FlowConfigurationManager flowConfigurationManager;

    public void setFlowConfigurationManager(FlowConfigurationManager flowConfigurationManager){
        this.flowConfigurationManager = flowConfigurationManager;
    }

    public void setPermissionsViewUtil(PermissionsViewUtil permissionsViewUtil){
        this.permissionsViewUtil = permissionsViewUtil;
    }

    public void setFolderConfigurationManager(FolderConfigurationManager folderConfigurationManager){
        this.folderConfigurationManager = folderConfigurationManager;
    }

    public void setProcessFlowConfigurationManager(ProcessFlowConfigurationManager processFlowConfigurationManager) {
        this.processFlowConfigurationManager = processFlowConfigurationManager;
    }

    public void setProcessFlowRuntimePublisher(ProcessFlowRuntimePublisher processFlowRuntimePublisher) {
        this.processFlowRuntimePublisher = processFlowRuntimePublisher;
    }

    public void setProcessFlowPersistenceManager(ProcessFlowPersistenceManager processFlowPersistenceManager) {
        this.processFlowPersistenceManager = processFlowPersistenceManager;
    }

    public void setExposureConfigurationManager(ExposureConfigurationManager exposureConfigurationManager) {
        this.exposureConfigurationManager = exposureConfigurationManager;
    }

    /**
     * Writes the same field as setToVersionConverter, so whichever of the two setters runs last
     * decides which converter save uses.
     */
    public void setProcessFlowVersionConverter(ProcessFlowModelJsonConverter toVersionConverter) {
        this.toVersionConverter = toVersionConverter;
    }

    public void setToVersionConverter(ProcessFlowModelJsonConverter toVersionConverter) {
        this.toVersionConverter = toVersionConverter;
    }

    public void setFromVersionConverter(ProcessFlowVersionDefinitionJsonConverter fromVersionConverter) {
        this.fromVersionConverter = fromVersionConverter;
    }

    /**
     * Removes the stored definition by its resolved name, then deletes the flow's folder if one
     * exists. An authorization failure becomes 401, and the message resolves the name a second
     * time. Configuration failures are wrapped without a status.
     */
    @Override
    public void delete(String id) throws FlowManagerStrategyException {
        try {
            String name = getName(id);
            processFlowConfigurationManager.deleteDefinition(name);
            // The folder is looked up by flow name under the "ProcessFlow" type; a null result
            // means there is no folder, so the delete is skipped.
            Folder pfFolder = folderConfigurationManager.findFlowFolderByName(name, "ProcessFlow");
            if(pfFolder != null){
                folderConfigurationManager.deleteFolder(pfFolder.getID());
            }
        } catch (AccessDeniedException | AuthenticationException e) {
            throw new FlowManagerStrategyClientException("User not authorized to delete flow "+getName(id), UNAUTHORIZED.getStatusCode());
        } catch (ProcessFlowConfigurationException e) {
           throw new FlowManagerStrategyException(e.getMessage(), e);
        }
    }

    @Override
    public Version simpleCheckOut(String id) throws FlowManagerStrategyException {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    /**
     * Asks the configuration manager to check out the flow by its resolved name and converts the
     * returned definition into the REST model. Persistence and configuration failures reach the
     * caller as client errors that keep their cause; authorization failures become 401.
     */
    @Override
    public ProcessFlowModel checkOut(String id) throws FlowManagerStrategyException {
        try {
            String name = getName(id);
            ProcessFlowVersionDefinition processFlowVersionDefinition = processFlowConfigurationManager.checkOut(name);
            return fromVersionConverter.convert(processFlowVersionDefinition);
        } catch (PersistenceException | ProcessFlowConfigurationException e) {
            throw new FlowManagerStrategyClientException(e.getMessage(), e);
        } catch(AccessDeniedException | AuthenticationException e){
            throw new FlowManagerStrategyClientException("User not authorized to check out flow "+getName(id), UNAUTHORIZED.getStatusCode());
        }
    }

    /**
     * Stores a new definition that carries only the given name, then reloads it through getFlowID
     * and loadFlow with the check-out flag set to true. The caller therefore receives the model
     * together with its lock state and permissions. A name that cannot be resolved after the add
     * surfaces as the 404 from getFlowID.
     */
    @Override
    public FlowModelWithPermissions createNewFlow(String type, String name, String  template) throws FlowManagerStrategyException {
        try {
            ProcessFlowVersionDefinition processFlow = new ProcessFlowVersionDefinition();
            processFlow.setName(name);
            processFlowConfigurationManager.addDefinition(processFlow);
            return loadFlow(getFlowID(name), true);
        } catch (PersistenceException | ProcessFlowConfigurationException e) {
            throw new FlowManagerStrategyClientException(e.getMessage(), e);
        }
    }

    /**
     * Loads the definition and its lock information by name and id, converts it to the model, and
     * attaches a permissions map. For a flow named Orders, the map holds "Platform.ProcessFlow"
     * set to the Dataflow permissions for Orders and "Platform.ProcessFlowExpose" set to the
     * DataflowExpose permissions for Orders. Errors from getName pass through unchanged.
     */
    @Override
    public FlowModelWithPermissions loadFlow(String id, boolean checkOut) throws FlowManagerStrategyException {
        FlowModelWithPermissions processFlowModelWithPermissions = new FlowModelWithPermissions();
        String name = "";
        try {
            name = getName(id);
            ProcessFlowDefinitionWithCheckedOutInfo dataFlowDefinitionWithPermissions =
                    processFlowConfigurationManager.loadDataFlow(name, id, checkOut);
            ProcessFlowModel processFlowModel = fromVersionConverter.convert(dataFlowDefinitionWithPermissions.getProcessFlowVersionDefinition());
            processFlowModelWithPermissions.setFlowModel(processFlowModel);
            processFlowModelWithPermissions.setLocked(dataFlowDefinitionWithPermissions.isLocked());
            processFlowModelWithPermissions.setLockedByUser(dataFlowDefinitionWithPermissions.getLockedByUser());
            Map<String, Map<String, Boolean>> permissions = new HashMap<>();
            // The process-flow permission keys are filled from the Dataflow permission names, so
            // both kinds of flow share the same permission entries.
            permissions.put("Platform.ProcessFlow", permissionsViewUtil.getPermissions("Platform.Dataflow", name));
            permissions.put("Platform.ProcessFlowExpose", permissionsViewUtil.getPermissions("Platform.DataflowExpose", name));
            processFlowModelWithPermissions.setPermissions(permissions);
            return processFlowModelWithPermissions;
        } catch (PersistenceException | ProcessFlowConfigurationException e) {
            throw new FlowManagerStrategyClientException(e.getMessage(), e);
        }
    }

    /**
     * Releases the lock with forceCheckIn, unlike checkinAll, which uses the plain checkIn.
     */
    @Override
    public void checkIn(String id) throws FlowManagerStrategyException {
        try {
            String name = getName(id);
            processFlowConfigurationManager.forceCheckIn(name);
        } catch (ProcessFlowConfigurationException e) {
            throw new FlowManagerStrategyException(e.getMessage(), e);
        }
    }

    /**
     * Resolves an id to a flow name. A null lookup result becomes a 404 client error,
     * authorization failures become 401 naming the id, and persistence or configuration failures
     * are wrapped without a status. Most other operations call this first.
     */
    @Override
    public String getName(String id) throws FlowManagerStrategyException {
        try {
            String name = flowConfigurationManager.getNameFromId(id);
            if (name == null) {
                throw new FlowManagerStrategyClientException("Flow does not exist", NOT_FOUND.getStatusCode());
            }else{
                return name;
            }
        } catch (AccessDeniedException | AuthenticationException e){
            throw new FlowManagerStrategyClientException("User not authorized to read flow "+id, UNAUTHORIZED.getStatusCode());
        }catch (PersistenceException | FlowConfigurationException e) {
            throw new FlowManagerStrategyException(e.getMessage(), e);
        }
    }

    /**
     * Returns the names of the process flows the configuration manager reports as connected to the
     * given flow. A null or empty list yields an empty set, and repeated names collapse into one
     * entry.
     */
    @Override
    public Set<String> getConnectedFlows(String name) throws FlowManagerStrategyException {
        try {
            Set<String> connected = new HashSet<>();
            List<ProcessFlowDescriptor> pfConnections = processFlowConfigurationManager.listConnectedProcessFlows(name);
            if(pfConnections != null && pfConnections.size() > 0){
                for(ProcessFlowDescriptor descriptor : pfConnections){
                    connected.add(descriptor.getName());
                }
            }
            return connected;
        } catch (ProcessFlowConfigurationException e) {
            throw new FlowManagerStrategyException(e.getMessage(), e);
        }
    }

    /**
     * Exports the stored definition of the resolved flow. A missing definition gives 404. When
     * exposed is true, the flow must already be exposed as a ProcessFlow entity or the call fails
     * with 400, so only exposed flows can be exported in exposed form.
     */
    @Override
    public String export(String id, boolean exposed) throws FlowManagerStrategyException {
        try {
            String name = getName(id);
            ProcessFlowVersionDefinition pf = processFlowConfigurationManager.getDefinition(name);
            if (pf == null) {
                throw new FlowManagerStrategyClientException("Flow [" + name + "] does not exist", NOT_FOUND.getStatusCode());
            }

            if (exposed) {
                if (!exposureConfigurationManager.isEntityExposed(name, EntityType.ProcessFlow)) {
                    throw new FlowManagerStrategyClientException("Flow [" + name + "] not exposed", BAD_REQUEST.getStatusCode());
                }
            }
            return processFlowConfigurationManager.exportProcessFlow(pf, exposed);
        } catch (ProcessFlowConfigurationException | ExposureConfigurationException e) {
            throw new FlowManagerStrategyException(e.getMessage(), e);
        }
    }

    @Override
    public void pauseFlow(String flowId, String flowName) throws FlowManagerStrategyException {
        throw new FlowManagerStrategyClientException("Pause not implemented for process flow", NOT_IMPLEMENTED.getStatusCode());
    }

    @Override
    public void resumeFlow(String flowId, String flowName) throws FlowManagerStrategyException {
        throw new FlowManagerStrategyClientException("Resume not implemented for process flow", NOT_IMPLEMENTED.getStatusCode());
    }

    /**
     * Stops a running process flow by its id alone; flowName is not consulted. Any exception from
     * the publisher is wrapped without a status.
     */
    @Override
    public void cancelFlow(String flowId, String flowName) throws FlowManagerStrategyException {
        try {
            processFlowRuntimePublisher.stopProcessFlow(flowId);
        } catch (Exception e) {
            throw new FlowManagerStrategyException(e.getMessage(), e);
        }
    }

    @Override
    public List<StageDescriptor> stageDescriptors() throws FlowManagerStrategyException {
        throw new FlowManagerStrategyClientException("Activites not implemented for process flow", NOT_IMPLEMENTED.getStatusCode());
    }

    /**
     * Looks up the current saved id for a flow name, the reverse of getName. A null result becomes
     * 404 and authorization failures become 401.
     */
    @Override
    public String getFlowID(String flowName) throws FlowManagerStrategyException {
        try {
            String id = flowConfigurationManager.getCurrentSavedId(flowName);
            if (id == null) {
                throw new FlowManagerStrategyClientException("Flow does not exist", NOT_FOUND.getStatusCode());
            } else {
                return id;
            }
        } catch(AccessDeniedException | AuthenticationException e){
            throw new FlowManagerStrategyClientException("User not authorized to read flow "+flowName, UNAUTHORIZED.getStatusCode());
        }catch (PersistenceException | FlowConfigurationException e) {
            throw new FlowManagerStrategyException(e.getMessage(), e);
        }
    }

    /**
     * Validates the stored definition fetched by resolved name and returns the configuration
     * layer's own ValidationResults unconverted, unlike validate(Version) and expose.
     */
    @Override
    public ValidationResults validate(String id) throws FlowManagerStrategyException {
        try {
            String name = getName(id);
            return processFlowConfigurationManager.validateDefinition(processFlowConfigurationManager.getDefinition(name));
        } catch (ProcessFlowConfigurationException e) {
            throw new FlowManagerStrategyException(e.getMessage(), e);
        }
    }

    /**
     * Chooses between updating and adding. With name null or empty and the converted definition
     * named A already stored, it checks out A and then updates it. With name null or empty and A
     * not stored, it adds A. With name B, the definition is renamed to B, and the call fails with
     * 409 if B exists or adds B otherwise.
     */
    @Override
    public void save(ProcessFlowModel flowDef, String name) throws FlowManagerStrategyException {
        String flowName ="";
        try {
            ProcessFlowVersionDefinition verDef = toVersionConverter.convert(flowDef);
            // flowName is used only for the existence check and for the 401 message; if conversion
            // fails first, it stays empty in that message.
            flowName = (name == null || name.isEmpty())? verDef.getName() : name;
            // Without an explicit name an existing flow is updated; otherwise a new definition is added
            if ((name == null || name.isEmpty()) && processFlowConfigurationManager.processFlowExists(flowName)) {
                // The check-out is taken before updateDefinition, so the update runs with this
                // user holding the lock.
                processFlowConfigurationManager.checkOut(flowName);
                processFlowConfigurationManager.updateDefinition(verDef);
            } else {
                if (name != null && !name.isEmpty()) {
                    verDef.setName(name);
                }
                if (processFlowConfigurationManager.processFlowExists(verDef.getName())) {
                    throw new FlowManagerStrategyException("ProcessFlow [" + verDef.getName() + "]" + " already exist", CONFLICT.getStatusCode());
                }
                processFlowConfigurationManager.addDefinition(verDef);
            }
        } catch (FlowManagerStrategyException e) {
            throw e;
        } catch (ProcessFlowConfigurationException | ValidationException e) {
            throw new FlowManagerStrategyException(e.getMessage(), BAD_REQUEST.getStatusCode());
        } catch(AccessDeniedException | AuthenticationException e){
            throw new FlowManagerStrategyException("User not authorized to save flow "+flowName, UNAUTHORIZED.getStatusCode());
        }catch (Exception e) {
            throw new FlowManagerStrategyException(e.getMessage(), e);
        }
    }

    /**
     * Checks in every process flow whose checked-out user equals the logged-in user. The filter
     * queries the persistence manager once per descriptor inside a parallel stream, and the
     * matching flows are then checked in one at a time with the plain checkIn.
     */
    @Override
    public void checkinAll() throws FlowManagerStrategyException {
        String userName = SecurityHelper.getInstance().getLoggedInUsername();
        try {
            List<ProcessFlowDescriptor> processFlows  = processFlowConfigurationManager.listAllDescriptors().parallelStream().filter(item -> userName.equals(getCheckedOutUser(item.getName()))).collect(Collectors.toList());
            for(ProcessFlowDescriptor flow : processFlows){
                processFlowConfigurationManager.checkIn(flow.getName());
            }
        } catch(AccessDeniedException | AuthenticationException e){
            throw new FlowManagerStrategyClientException(e.getMessage(), UNAUTHORIZED.getStatusCode());
        } catch (ProcessFlowConfigurationException e) {
            throw new FlowManagerStrategyException(e.getMessage(), e);
        }
    }

    /**
     * The 501 client exception thrown inside the try is caught by the handler for Exception and
     * rethrown as a plain FlowManagerStrategyException that carries only its message.
     */
    @Override
    public boolean nameExist(String name) throws FlowManagerStrategyException {
        try {
            throw new FlowManagerStrategyClientException("Not implemented for process flow", NOT_IMPLEMENTED.getStatusCode());
        } catch (Exception e) {
            throw new FlowManagerStrategyException(e.getMessage());
        }
    }

    @Override
    public ProcessFlowModel loadCurrent(String id) {
        return null;
    }

    /**
     * Exposes the given version through the configuration manager and converts its validation
     * results into the common API type. Configuration failures are rethrown with the message only.
     */
    @Override
    public com.pb.spectrum.platform.server.common.api.flows.ValidationResults expose(String versionId) throws FlowManagerStrategyException {
        try {
            ValidationResults results = processFlowConfigurationManager.expose(versionId);
            return convertToLocalizedValidations(results);
        } catch (ProcessFlowConfigurationException e) {
            throw new FlowManagerStrategyException(e.getMessage());
        }
    }

    /**
     * Copies each configuration-layer validation error into the common API ValidationError,
     * keeping label, flow, error text, key and placeholders. The type is matched by enum constant
     * name, so a type with no same-named constant makes valueOf throw IllegalArgumentException.
     * The results are collected into a HashSet, so their original order is not kept.
     */
    private com.pb.spectrum.platform.server.common.api.flows.ValidationResults 
    convertToLocalizedValidations(ValidationResults results) {
        Set<ValidationError> validationErrors = new HashSet<>();
        results.getValidationErrors().forEach(ve -> {
            ValidationError ValidationError = new ValidationError(ValidationErrorType.valueOf(ve.getType().name()),
                    ve.getLabel(),
                    ve.getFlow(),
                    ve.getError(),
                    ve.getKey(), ve.getPlaceholderMap());
            validationErrors.add(ValidationError);
        });
        com.pb.spectrum.platform.server.common.api.flows.ValidationResults validationResults = 
        		new com.pb.spectrum.platform.server.common.api.flows.ValidationResults(validationErrors);
        return validationResults;
    }

    /**
     * Passes the id straight to the configuration manager without resolving it to a name first;
     * failures keep only their message.
     */
    @Override
    public void unExpose(String processFlowId) throws FlowManagerStrategyException {
        try {
            processFlowConfigurationManager.unexpose(processFlowId);
        } catch (ProcessFlowConfigurationException e) {
            throw new FlowManagerStrategyException(e.getMessage());
        }
    }

    /**
     * Casts the version to ProcessFlowVersionDefinition before validating, so any other Version
     * subtype fails with ClassCastException. The results are converted just as in expose.
     */
    @Override
    public com.pb.spectrum.platform.server.common.api.flows.ValidationResults validate(Version flow) throws FlowManagerStrategyException {
        try {
            return convertToLocalizedValidations(processFlowConfigurationManager.validateDefinition((ProcessFlowVersionDefinition) flow));
        } catch (ProcessFlowConfigurationException e) {
            throw new FlowManagerStrategyException(e.getMessage(), e);
        }
    }

    /**
     * Reads the current lock holder for a flow name from the persistence manager; checkinAll uses
     * it to pick the caller's flows.
     */
    private String getCheckedOutUser(String name){
        return processFlowPersistenceManager.getCheckedOutUser(name);
    }
}
