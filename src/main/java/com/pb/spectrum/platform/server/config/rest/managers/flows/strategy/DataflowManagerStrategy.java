/*
 * Adapts dataflow operations behind the generic flow strategy so that REST managers can create,
 * load, check out, save, validate, expose, export, delete and control dataflows. Most public
 * methods take a flow id, resolve it to a dataflow name through the flow configuration manager,
 * and delegate to the dataflow configuration manager. Definitions are converted to API models with
 * the two JSON converters. Configuration failures become strategy exceptions. Some of these are
 * client exceptions that carry an HTTP status such as 401, 403, 404, 409 or 423. Loading and
 * checking out first reject flows containing stages listed in the injected unsupported set.
 */
package com.pb.spectrum.platform.server.config.rest.managers.flows.strategy;

import com.g1.dcg.server.security.SecurityHelper;
import com.pb.spectrum.api.persistence.PersistenceException;
import com.pb.spectrum.api.security.SystemMethod;
import com.pb.spectrum.platform.server.common.api.KeyValue;
import com.pb.spectrum.platform.server.common.api.SpectrumException;
import com.pb.spectrum.platform.server.common.api.flows.ValidationError;
import com.pb.spectrum.platform.server.common.api.flows.ValidationErrorType;
import com.pb.spectrum.platform.server.common.api.flows.dataflow.DataflowModel;
import com.pb.spectrum.platform.server.common.deploy.car.stage.StageMetadata;
import com.pb.spectrum.platform.server.common.remote.ServerDefinition;
import com.pb.spectrum.platform.server.common.validation.ValidationException;
import com.pb.spectrum.platform.server.common.validation.ValidationResults;
import com.pb.spectrum.platform.server.config.api.dataflow.DataflowConfigurationException;
import com.pb.spectrum.platform.server.config.api.dataflow.DataflowReportDefinition;
import com.pb.spectrum.platform.server.config.api.dataflow.DataflowStageDefinition;
import com.pb.spectrum.platform.server.config.api.dataflow.DataflowType;
import com.pb.spectrum.platform.server.config.api.dataflow.DataflowVersionDefinition;
import com.pb.spectrum.platform.server.config.api.dataflow.FlowConfigurationException;
import com.pb.spectrum.platform.server.config.api.dataflow.json.DataflowModelJsonConverter;
import com.pb.spectrum.platform.server.config.api.dataflow.json.DataflowVersionDefinitionJsonConverter;
import com.pb.spectrum.platform.server.config.api.exposure.ExposureConfigurationException;
import com.pb.spectrum.platform.server.config.api.flow.EntityType;
import com.pb.spectrum.platform.server.config.api.service.ServiceConfiguration;
import com.pb.spectrum.platform.server.config.api.stage.ServerStageDefaults;
import com.pb.spectrum.platform.server.config.api.stage.StageDescriptor;
import com.pb.spectrum.platform.server.config.api.versioning.Version;
import com.pb.spectrum.platform.server.config.core.dataflow.DataFlowDefinitionWithCheckedOutInfo;
import com.pb.spectrum.platform.server.config.core.dataflow.DataflowConfigurationManager;
import com.pb.spectrum.platform.server.config.core.dataflow.DataflowDescriptor;
import com.pb.spectrum.platform.server.config.core.dataflow.impl.ImportedDataflow;
import com.pb.spectrum.platform.server.config.core.exposure.ExposureConfigurationManager;
import com.pb.spectrum.platform.server.config.core.flow.FlowConfigurationManager;
import com.pb.spectrum.platform.server.config.core.folder.Folder;
import com.pb.spectrum.platform.server.config.core.folder.FolderConfigurationManager;
import com.pb.spectrum.platform.server.config.core.service.ServiceConfigurationManager;
import com.pb.spectrum.platform.server.config.core.stage.StageConfigurationManager;
import com.pb.spectrum.platform.server.config.core.versioning.VersionConfigurationException;
import com.pb.spectrum.platform.server.config.core.versioning.VersionConfigurationManager;
import com.pb.spectrum.platform.server.config.core.versioning.VersionHistory;
import com.pb.spectrum.platform.server.config.rest.common.SpectrumWebApplicationException;
import com.pb.spectrum.platform.server.runtime.api.job.JobRuntimePublisher;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.ws.rs.core.Response;

import org.apache.commons.lang3.SerializationException;
import org.apache.commons.lang3.SerializationUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.access.AccessDeniedException;
import org.springframework.security.core.AuthenticationException;
import org.springframework.transaction.annotation.Transactional;

public class DataflowManagerStrategy implements FlowManagerStrategy<DataflowModel> {
    private static final Logger log = LoggerFactory.getLogger(DataflowManagerStrategy.class);
    /**
     * Commit comment written when expose commits a new version of the dataflow before exposing it.
     */
    private static final String FLOW_INIT_COMMENT = "Auto-Generated on Expose";
    /**
     * Version name used by expose when the flow has no earlier version named in the
     * digits-dot-digits-dot-digits form.
     */
    private static final String FLOW_INIT_VERSION = "1.0.0";

    /**
     * All collaborators below arrive through setters and must be set before any method that uses
     * them runs; none are null-checked.
     */
    private DataflowConfigurationManager dataflowConfigurationManager;
    private FolderConfigurationManager folderConfigurationManager;
    private JobRuntimePublisher jobRuntimePublisher;
    private ExposureConfigurationManager exposureConfigurationManager;
    private StageConfigurationManager stageConfigurationManager;
    private ServiceConfigurationManager serviceConfigurationManager;
    private DataflowVersionDefinitionJsonConverter fromVersionConverter;
    private DataflowModelJsonConverter toVersionConverter;
    private PermissionsViewUtil permissionsViewUtil;
    private FlowConfigurationManager flowConfigurationManager;
    private VersionConfigurationManager versionConfigurationManager;

    /**
     * Stage names that may not be loaded into the designer; it is read without a null check, so it
     * must be set before checkOut or loadFlow.
     */
    private Set<String> unSupportedStages;

    public void setVersionConfigurationManager(VersionConfigurationManager versionConfigurationManager) {
        this.versionConfigurationManager = versionConfigurationManager;
    }

    public void setUnSupportedStages(Set<String> unSupportedStages) {
        this.unSupportedStages = unSupportedStages;
    }

    public void setFlowConfigurationManager(FlowConfigurationManager flowConfigurationManager){
        this.flowConfigurationManager = flowConfigurationManager;
    }


    public void setPermissionsViewUtil(PermissionsViewUtil permissionsViewUtil) {
        this.permissionsViewUtil = permissionsViewUtil;
    }

    public void setFromVersionConverter(DataflowVersionDefinitionJsonConverter fromVersionConverter) {
        this.fromVersionConverter = fromVersionConverter;
    }
    public void setDataflowVersionConverter(DataflowModelJsonConverter toVersionConverter){
        this.toVersionConverter = toVersionConverter;
    }

    public void setFolderConfigurationManager(FolderConfigurationManager folderConfigurationManager) {
        this.folderConfigurationManager = folderConfigurationManager;
    }

    public void setDataflowConfigurationManager(DataflowConfigurationManager dataflowConfigurationManager) {
        this.dataflowConfigurationManager = dataflowConfigurationManager;
    }
    public void setJobRuntimePublisher(JobRuntimePublisher jobRuntimePublisher){
        this.jobRuntimePublisher = jobRuntimePublisher;
    }
    public void setExposureConfigurationManager(ExposureConfigurationManager exposureConfigurationManager) {
        this.exposureConfigurationManager = exposureConfigurationManager;
    }
    public void setStageConfigurationManager(StageConfigurationManager stageConfigurationManager) {
        this.stageConfigurationManager = stageConfigurationManager;
    }
    public void setServiceConfigurationManager(ServiceConfigurationManager serviceConfigurationManager) {
        this.serviceConfigurationManager = serviceConfigurationManager;
    }

    @Override
    public void delete(String id) throws FlowManagerStrategyException{
        try {
            // The dataflow is removed first; its folder of type "Dataflow" is removed only
            // afterwards and only when one is found under the same name.
            String name = getName(id);
            dataflowConfigurationManager.deleteDataflow(name);
            Folder dfFolder = folderConfigurationManager.findFlowFolderByName(name, "Dataflow");
            if (dfFolder != null) {
                folderConfigurationManager.deleteFolder(dfFolder.getID());
            }
        } catch (AccessDeniedException | AuthenticationException e) {
            // Authorization failures map to 401 here; other configuration failures keep their
            // message and cause.
            throw new FlowManagerStrategyClientException("User not authorized to delete flow " + getName(id), Response.Status.UNAUTHORIZED.getStatusCode());
        } catch (DataflowConfigurationException e) {
            throw new FlowManagerStrategyException(e.getMessage(), e);
        }
    }

    @Override
    public Version simpleCheckOut(String          id            ) throws FlowManagerStrategyException {

        // Starts empty so the catch block always has a name string to pass to handleException.
        String name = "";
        try {
            name = getName(id);
            // Returns the checked-out definition directly as a Version, without the
            // unsupported-stage check or model conversion that checkOut performs.
            return dataflowConfigurationManager.checkOut(name);
        } catch (AccessDeniedException | AuthenticationException e) {
            throw new FlowManagerStrategyClientException("User not authorized to check out flow " + getName(id), Response.Status.UNAUTHORIZED.getStatusCode());
        } catch (PersistenceException | DataflowConfigurationException e) {
            // Lock and conflict messages become client exceptions with status 423 or 409 via
            // handleException; others stay plain.
            throw handleException(e.getMessage(), name);
        }
    }

    @Override
    public DataflowModel checkOut(String id) throws FlowManagerStrategyException {
        String name = "";
        try {
            name = getName(id);
            DataflowVersionDefinition defintion;
            try {
                defintion = dataflowConfigurationManager.checkOut(name);
                // Check-out works on the flow name and returns whatever version that gives; when
                // its id differs from the requested id, the requested version is fetched
                // explicitly. The lock still comes from the name-level check-out.
                if (!defintion.getId().equals(id)) {
                    // Get the correct version
                    defintion = dataflowConfigurationManager.getDataflowVersion(id);
                }
                // Reached when the explicit version lookup finds nothing; reported as 403 rather
                // than 404.
                if (defintion == null) {
                    throw new FlowManagerStrategyClientException("Flow version does not exist: " + id, Response.Status.FORBIDDEN.getStatusCode());
                }
                // Throws a 501 web exception listing the offending stages before any conversion,
                // so unsupported flows never reach the client as models.
                checkUnSupportedStagesInTheFlow(defintion);
                return fromVersionConverter.convert(defintion);
            } catch (AccessDeniedException | AuthenticationException e) {
                // Unlike simpleCheckOut, an authorization failure here is reported as 403.
                throw new FlowManagerStrategyClientException("User not authorized to check out flow " + getName(id), Response.Status.FORBIDDEN.getStatusCode());
            }
        } catch (PersistenceException | DataflowConfigurationException e) {
            throw handleException(e.getMessage(), name);
        }
    }

    @Override
    public FlowModelWithPermissions loadFlow(String id, boolean checkOut) throws FlowManagerStrategyException {

        FlowModelWithPermissions dataFlowModelWithPermissions = new FlowModelWithPermissions();
        Map<String, Map<String, Boolean>> permissions = new HashMap<>();
        String dataflowName = "";

        try {
            dataflowName = getName(id);
            // The checkOut flag is passed through, so the same call serves both read-only loads
            // and loads that take the lock.
            DataFlowDefinitionWithCheckedOutInfo dataFlowDefinitionWithCheckedOutInfo = dataflowConfigurationManager.loadDataFlow(dataflowName, id, checkOut);
            checkUnSupportedStagesInTheFlow(dataFlowDefinitionWithCheckedOutInfo.getDataFlowVersionDefinition());
            DataflowModel dataflowModel = fromVersionConverter.convert(dataFlowDefinitionWithCheckedOutInfo.getDataFlowVersionDefinition());
            dataFlowModelWithPermissions.setFlowModel(dataflowModel);
            // Lock state and owner are copied from the loaded info so the client can show who
            // holds the flow.
            dataFlowModelWithPermissions.setLocked(dataFlowDefinitionWithCheckedOutInfo.isLocked());
            dataFlowModelWithPermissions.setLockedByUser(dataFlowDefinitionWithCheckedOutInfo.getLockedByUser());
            // Permissions are returned as a map from permission key to the action map that
            // permissionsViewUtil resolves for this dataflow name.
            permissions.put("Platform.Dataflow", permissionsViewUtil.getPermissions("Platform.Dataflow", dataflowName));
            permissions.put("Platform.DataflowExpose", permissionsViewUtil.getPermissions("Platform.DataflowExpose", dataflowName));
            permissions.put("Platform.Dataflow Unlock", permissionsViewUtil.getPermissions("Platform.DataflowExpose", dataflowName));
            permissions.put("Platform.Job", permissionsViewUtil.getPermissions("Platform.Job", dataflowName));
            dataFlowModelWithPermissions.setPermissions(permissions);
            return dataFlowModelWithPermissions;
        } catch (PersistenceException | DataflowConfigurationException  e) {
            throw handleException(e.getMessage(), dataflowName);
        }
    }

    @Override
    public void checkIn(String id) throws FlowManagerStrategyException{

        try {
            String name = getName(id);
            // Force check-in releases the lock by name whoever holds it, unlike checkinAll, which
            // only releases the caller's own flows.
            dataflowConfigurationManager.forceCheckIn(name);
        } catch (DataflowConfigurationException e) {
            throw new FlowManagerStrategyException(e.getMessage(), e);
        }
    }

    @Override
    public Set<String> getConnectedFlows(String name) throws FlowManagerStrategyException{
        try {
            return dataflowConfigurationManager.getConnectedDataflowsByStage(name, true);
        } catch (AccessDeniedException | AuthenticationException e) {
            // The original security message is passed on with status 401.
            throw new FlowManagerStrategyClientException(e.getMessage(), Response.Status.UNAUTHORIZED.getStatusCode());
        } catch (DataflowConfigurationException e) {
            throw new FlowManagerStrategyException(e.getMessage(), e);
        }
    }

    @Override
    public String getName(String id) throws FlowManagerStrategyException {
        try {
            // A null name means no flow has this id and is reported as 404; this method backs most
            // id-based operations here.
            String name = flowConfigurationManager.getNameFromId(id);
            if (name == null) {
                throw new FlowManagerStrategyClientException("Flow does not exist", Response.Status.NOT_FOUND.getStatusCode());
            }
            return name;
        } catch (AccessDeniedException | AuthenticationException e) {
            throw new FlowManagerStrategyClientException("User not authorized to read flow " + id, Response.Status.UNAUTHORIZED.getStatusCode());
        } catch (PersistenceException | FlowConfigurationException e) {
            throw new FlowManagerStrategyException(e.getMessage(), e);
        }
    }

    @Override
    public String export(String id, boolean exposed) throws FlowManagerStrategyException {

        String jwxStr = null;
        try {
            String name = getName(id);
            // If expose, verify flow is exposed
            if (exposed && !exposureConfigurationManager.isEntityExposed(name, EntityType.Dataflow)) {
                throw new FlowManagerStrategyClientException("Flow [" + name + "] not exposed", Response.Status.BAD_REQUEST.getStatusCode());

            }
            // The dataflow name, not the id, is passed to the export call.
            jwxStr = dataflowConfigurationManager.exportDataflowByID(name, exposed);
        } catch (DataflowConfigurationException | ExposureConfigurationException e) {
            throw new FlowManagerStrategyException(e.getMessage(), e);
        }

        return jwxStr;
    }

    @Override
    public void pauseFlow(String flowId, String flowName) throws FlowManagerStrategyException{
        try {
            // Any failure from the runtime publisher, checked or unchecked, is wrapped with its
            // cause; resumeFlow and cancelFlow follow the same pattern.
            jobRuntimePublisher.pauseJob(flowId, flowName);
        } catch (Exception e) {
            throw new FlowManagerStrategyException(e.getMessage(), e);
        }
    }

    @Override
    public void resumeFlow(String flowId, String flowName) throws FlowManagerStrategyException{
        try {
            jobRuntimePublisher.resumeJob(flowId, flowName);
        } catch (Exception e) {
            throw new FlowManagerStrategyException(e.getMessage(), e);
        }
    }

    @Override
    public void cancelFlow(String flowId, String flowName) throws FlowManagerStrategyException{
        try {
            jobRuntimePublisher.cancelJob(flowId, flowName);
        } catch (Exception e) {
            throw new FlowManagerStrategyException(e.getMessage(), e);
        }
    }

    @Override
    public String getFlowID(String name) throws FlowManagerStrategyException {
        try {
            // Maps a name to the id of its current saved version; null is reported as 404.
            String id = flowConfigurationManager.getCurrentSavedId(name);
            if (id == null) {
                throw new FlowManagerStrategyClientException("Flow does not exist", Response.Status.NOT_FOUND.getStatusCode());
            }
            return id;
        } catch (AccessDeniedException | AuthenticationException e) {
            throw new FlowManagerStrategyClientException("User not authorized to read flow " + name, Response.Status.UNAUTHORIZED.getStatusCode());
        } catch (PersistenceException | FlowConfigurationException e) {
            throw new FlowManagerStrategyException(e.getMessage(), e);
        }
    }

    @Override
    public ValidationResults validate(String id) throws FlowManagerStrategyException {

        // getName can throw a client exception for an unknown id; validation results pass through
        // without localization, unlike validate(Version).
        String name = getName(id);
        return dataflowConfigurationManager.validateDataflow(name);
    }


    @Override
    public void checkinAll() throws FlowManagerStrategyException{
        // The user name is read before the try block, so a failure here is not translated.
        String userName = SecurityHelper.getInstance().getLoggedInUsername();
        try {
            // Keeps only flows whose checked-out user equals the caller, ignoring case; flows with
            // no checked-out user are skipped. The parallel stream only filters, and the check-ins
            // below run one at a time.
            List<DataflowDescriptor> dataFlows = dataflowConfigurationManager.listDataflowsFullDetails()
                    .parallelStream()
                    .filter(item-> item.getCheckedOutUser() != null &&  item.getCheckedOutUser().equalsIgnoreCase(userName))
                    .collect(Collectors.toList());
            for(DataflowDescriptor flow : dataFlows){
                // If one check-in fails, the loop stops and later flows stay checked out.
                dataflowConfigurationManager.checkIn(flow.getName());
            }

        } catch (AccessDeniedException | AuthenticationException e) {
            throw new FlowManagerStrategyClientException("User not authorized to delete flow", Response.Status.UNAUTHORIZED.getStatusCode());
        } catch (DataflowConfigurationException e) {
            throw new FlowManagerStrategyException(e.getMessage(), e);
        }
    }

    @Override
    public void save(DataflowModel flowDef, String name) throws FlowManagerStrategyException {

        String flowName = "";
        try {
            // Thrown inside the try but not listed in its catch, so it reaches the caller
            // unchanged.
            if(flowDef == null){
                throw new FlowManagerStrategyException("DataflowVersionDefinition can not be null");
            }
            DataflowVersionDefinition verDef = toVersionConverter.convert(flowDef);
            // An explicit non-empty name wins over the name inside the model. For example, a model
            // named "A" saved with name "B" is stored as "B".
            flowName = (name != null && !name.isEmpty()) ? name : verDef.getName();
            // With an explicit name, the flow is always imported, even if a flow of that name
            // exists. Without one, it is imported only if the model's name is new; otherwise, the
            // existing flow is updated.
            if ((name != null && !name.isEmpty()) || !dataflowConfigurationManager.dataflowExists( flowName )) {

                // add flow
                ImportedDataflow importedDataflow = new ImportedDataflow();
                if ((name != null && !name.isEmpty())) {
                    verDef.setName( name );
                }
                importedDataflow.setDataflow(verDef);
                // The false flag is passed to the import; its meaning lives in the configuration
                // manager.
                dataflowConfigurationManager.importDataflow( importedDataflow, false );

            } else {

                // Update flow
                dataflowConfigurationManager.checkOut(flowName);
                dataflowConfigurationManager.updateDataflow(verDef);
            }
        } catch (PersistenceException | DataflowConfigurationException  | ValidationException | ExposureConfigurationException | VersionConfigurationException e ) {
            // Conflict and lock messages from import or update become 409 or 423 client
            // exceptions, named with the resolved flow name.
            throw handleException(e.getMessage(), flowName);
        }
    }

    @Override
    public FlowModelWithPermissions createNewFlow(String type, String name, String templateName) throws FlowManagerStrategyException{
        try {
            DataflowVersionDefinition dataflow;

            if ( templateName != null && !templateName.isEmpty()) {
                // Load flow from template
                DataflowVersionDefinition templateDefinition = dataflowConfigurationManager.getTemplate( templateName );
                if( templateDefinition == null ) {
                    throw new FlowManagerStrategyClientException("Template does not exist",  Response.Status.BAD_REQUEST.getStatusCode());
                }

                // The template is deep-copied through Java serialization so that setting the name
                // and type below does not alter the stored template; a serialization failure is
                // wrapped by the last catch.
                dataflow = (DataflowVersionDefinition) SerializationUtils.clone(templateDefinition);
            } else {
                // Create empty flow
                dataflow = new DataflowVersionDefinition();
            }

            dataflow.setName( name );
            // An unknown type string makes valueOf throw IllegalArgumentException, which none of
            // the catches below handles.
            dataflow.setType(DataflowType.valueOf(type));
            dataflowConfigurationManager.addDataflow( dataflow );
            // After adding, the flow is reloaded by its new current id with check-out requested,
            // so the caller receives it already locked along with permissions.
            return loadFlow(getFlowID(name), true);

        } catch (AccessDeniedException | AuthenticationException e) {
            throw new FlowManagerStrategyClientException("User not authorized to create a flow", Response.Status.FORBIDDEN.getStatusCode());
        } catch (FlowManagerStrategyException e) {
            // Rethrown unchanged before the wider catch, so status codes set by the template
            // check, getFlowID or loadFlow reach the caller as they are.
            throw e;
        } catch (PersistenceException | SpectrumException | SerializationException e) {
            throw new FlowManagerStrategyException(e.getMessage(), e);
        }
    }

    @Override
    public List<StageDescriptor> stageDescriptors() throws FlowManagerStrategyException{
        // One local server definition is shared by every stage's defaults built in the loop.
        ServerDefinition localServer = new ServerDefinition();

        try {
            Collection<StageMetadata> currentStages = stageConfigurationManager.getStages();
            List<StageDescriptor> returnedStages = new ArrayList<>();
            for(StageMetadata metadata : currentStages){
                // Each stage gets its own descriptor built from the metadata, so per-stage changes
                // below apply to that descriptor.
                StageDescriptor copiedDescriptor = new StageDescriptor(metadata);

                // A stage counts as having settings whenever its metadata names a settings class.
                if(metadata.getSettingsClassname() != null){
                    copiedDescriptor.setHasSettings(true);
                }

                ServerStageDefaults stageDefaults = new ServerStageDefaults(localServer);
                copiedDescriptor.addServerStageDefaults(stageDefaults);

                if( copiedDescriptor.isService() ){
                    // Only service stages get their defaults' option values from the matching
                    // service's attributes; a missing service just leaves the defaults empty.
                    updateDescriptorOptions(copiedDescriptor.getName(), stageDefaults);
                }
                returnedStages.add(copiedDescriptor);
            }
            return  returnedStages;
        } catch (Exception e) {
            // Any failure while building descriptors aborts the whole list and is wrapped with its
            // cause.
            throw new FlowManagerStrategyException(e);
        }
    }


    @SystemMethod
    private void updateDescriptorOptions(String serviceName, ServerStageDefaults stageDefaults  ) {
        // Looks up the service configuration for a service stage; a null result is logged at debug
        // level and otherwise ignored.
        ServiceConfiguration service = serviceConfigurationManager.getService( serviceName );
        if( service != null ){
            stageDefaults.setOptionValues( service.getAttributes() );
        }else {
            log.debug("Service not found: " + serviceName);
        }
    }

    /**
     * Turns a configuration error message into a strategy exception. Lock messages give 423,
     * "already exists" gives 409 (CONFLICT), and anything else gives a plain exception. The
     * message is cut to start at the matched phrase and prefixed with the dataflow name. For
     * example, "Error: flow is already checked out to admin" for flow "F" becomes "Dataflow [F]
     * already checked out to admin". When the phrase is at index 0, the message is kept whole.
     */
    private FlowManagerStrategyException handleException(String message, String name) {
        if (message.contains("currently checked out to")) {
            int index = message.indexOf("currently");
            message = (index > 0 && index < message.length()) ? message.substring(index) : message;
            return  new FlowManagerStrategyClientException("Dataflow [" + name + "] " + message, 423);
        } else if (message.contains("already checked out to")) {
            int index = message.indexOf("already");
            message = (index > 0 && index < message.length()) ? message.substring(index) : message;
            return  new FlowManagerStrategyClientException("Dataflow [" + name + "] " + message, 423);
        } else if (message.contains("already exists")) {
            int index = message.indexOf("already exists");
            message = (index > 0 && index < message.length()) ? message.substring(index) : message;
            return  new FlowManagerStrategyClientException("Dataflow [" + name + "] " + message, Response.Status.CONFLICT.getStatusCode());
        } else {
            return new FlowManagerStrategyException(message);
        }

    }
    @Override
    public boolean nameExist(String name) throws FlowManagerStrategyException{
        try {
            // Any failure is rethrown with its message only; the cause is not attached.
            return dataflowConfigurationManager.dataflowExists(name);
        } catch (Exception e) {
            throw new FlowManagerStrategyException(e.getMessage());
        }
    }

    @Override
    public DataflowModel loadCurrent(String id) {
        String name = "";
        try{
            name = getName(id);
            return fromVersionConverter.convert(dataflowConfigurationManager.loadCurrent(name));
        }catch(Exception e){
            String error_message = "Error loading current dataflow " + name + " : ";
            log.error(error_message,e);
            return null;
        }
    }

    /**
     * Collects stage name and label pairs for every stage whose name is in the unsupported set,
     * plus at most one entry for reports. If any are found, it throws a 501 web exception carrying
     * them under a localization key.
     */
    private void checkUnSupportedStagesInTheFlow(DataflowVersionDefinition dataFlowVersionDef) throws FlowManagerStrategyException {

       List<KeyValue> invalidStagesInTheDataFlow= new ArrayList<KeyValue>();

       // Reports are checked first, so a report entry, if present, comes first in the list sent to
       // the client.
       if( dataFlowVersionDef.getReports() !=null && dataFlowVersionDef.getReports().size() > 0){
           checkJasperReportsInAFlow(dataFlowVersionDef.getReports(),invalidStagesInTheDataFlow);
       }

       for(DataflowStageDefinition stage : dataFlowVersionDef.getStages()){
           if(unSupportedStages.contains(stage.getStageName())){
               invalidStagesInTheDataFlow.add(new KeyValue(stage.getStageName(),stage.getLabel()));
           }
       }

       if(invalidStagesInTheDataFlow != null && invalidStagesInTheDataFlow.size() > 0){
           String message = "Unsupported stage type(s) present in the flow";

           KeyValue[] keyvalues = new KeyValue[invalidStagesInTheDataFlow.size()];
           keyvalues = invalidStagesInTheDataFlow.toArray(keyvalues);
           throw new SpectrumWebApplicationException(message, "pb.validations.flowdesignervalidations.unsupportedStages", 501, keyvalues);
        }

   }

    /**
     * Adds a single ("Report", "Jasper Report") entry when any report does not use an embedded
     * query, then stops. Several such reports still give one entry.
     */
    private void checkJasperReportsInAFlow(Set<DataflowReportDefinition> reports, List<KeyValue> invalidStagesInTheDataFlow) {

        for(DataflowReportDefinition report : reports){

                if(!report.isUseEmbeddedQuery()){

                    invalidStagesInTheDataFlow.add(new KeyValue("Report","Jasper Report"));

                    break;
                }
        }
    }

    /**
     * The commit and the expose run in one transactional method; the new version id from the
     * commit is what gets exposed.
     */
    @Override
    @Transactional
    public com.pb.spectrum.platform.server.common.api.flows.ValidationResults expose(String versionId) throws FlowManagerStrategyException {

        try {
            String newId = commitDataFlow(versionId);
            ValidationResults results = dataflowConfigurationManager.expose(newId);
            com.pb.spectrum.platform.server.common.api.flows.ValidationResults validationResults = convertToLocalizedValidations(results);

            return validationResults;
        } catch (Exception e) {
            // Every failure, including client exceptions that carry a status, is rewrapped as a
            // plain strategy exception with only the message.
            throw new FlowManagerStrategyException(e.getMessage());

        }

    }

    private String commitDataFlow(String versionId) throws VersionConfigurationException, FlowManagerStrategyException {
        // Commits the given version under the next version name computed from the dataflow's
        // history and returns the id of the committed version.
        DataflowVersionDefinition dataflowVersionDefinition = dataflowConfigurationManager.getDataflowVersion(versionId);
        List<VersionHistory> versionHistory = versionConfigurationManager.getVersionHistory(dataflowVersionDefinition.getName(), EntityType.Dataflow);
        String nextVersionId = getNextVersionid(versionHistory);
        String newId = versionConfigurationManager.commit(dataflowVersionDefinition, nextVersionId, FLOW_INIT_COMMENT);
        return newId;

}

    /**
     * Picks the newest history entry, by timestamp, whose name matches the
     * digits-dot-digits-dot-digits form and increments its last part. For example, newest matching
     * "1.2.9" gives "1.2.10". Non-matching names are skipped. An empty or null history, or no
     * match, gives "1.0.0".
     */
    private String getNextVersionid(List<VersionHistory> versionHistoryList) {
        String versionRegularExpression = "[0-9]+\\.[0-9]+\\.[0-9]+";
        String newVersion =FLOW_INIT_VERSION;

        if (versionHistoryList != null && !versionHistoryList.isEmpty()) {
            Pattern pattern =Pattern.compile(versionRegularExpression);
         // Sorted newest first so that the first matching name found is the latest numbered
         // version.
         versionHistoryList=    versionHistoryList.stream().sorted((o1,o2)-> o2.getTimestamp().compareTo(o1.getTimestamp())).collect(Collectors.toList());

            for(VersionHistory version: versionHistoryList) {
                Matcher matcher = pattern.matcher(version.getName());
                boolean matches =matcher.matches();
                if(matches){
                String[] majorMinor=version.getName().split("\\.");
                   // A last part larger than the int range makes parseInt throw
                   // NumberFormatException, which expose wraps.
                   int  increment = Integer.parseInt(majorMinor[2])+1;
                   newVersion = majorMinor[0]+"."+majorMinor[1]+"."+increment;
                   break;
                }
            }
        }
        return newVersion;

    }


    @Override
    public void unExpose(String dataflowName) throws FlowManagerStrategyException {
        try {
            // Takes a dataflow name, not a version id, unlike expose.
            dataflowConfigurationManager.unexpose(dataflowName);
        } catch (DataflowConfigurationException e) {
            throw new FlowManagerStrategyException(e.getMessage());
        }
    }

    @Override
    public com.pb.spectrum.platform.server.common.api.flows.ValidationResults validate(Version flow) {
        // The flow must be a DataflowVersionDefinition; any other Version type fails the cast with
        // ClassCastException.
        ValidationResults results = dataflowConfigurationManager.validateDataflow((DataflowVersionDefinition) flow);
        return convertToLocalizedValidations(results);

    }

    /**
     * Converts server validation errors to the API type field by field, matching the error type by
     * enum constant name. A type name with no API counterpart makes valueOf throw. Null results or
     * a null error list give an empty result.
     */
    private com.pb.spectrum.platform.server.common.api.flows.ValidationResults convertToLocalizedValidations(ValidationResults results) {
        Set<ValidationError> validationErrors= new HashSet<>();

        if(results !=null && results.getValidationErrors() !=null){
            results.getValidationErrors().forEach(ve->{
                ValidationError validationError = new ValidationError(ValidationErrorType.valueOf(ve.getType().name()),
                                                                    ve.getLabel(),ve.getFlow(),ve.getError(),ve.getKey(),ve.getPlaceholderMap()) ;

                // Errors are gathered into a HashSet, so errors equal under the API type's equals
                // collapse into one.
                validationErrors.add(validationError);

            });
        }

        return new com.pb.spectrum.platform.server.common.api.flows.ValidationResults(validationErrors);
    }


}
