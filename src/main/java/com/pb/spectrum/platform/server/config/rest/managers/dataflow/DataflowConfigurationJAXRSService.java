/*
 * Serves dataflow definitions over REST under /dataflows, covering import, export, read, delete,
 * inspection, exposure, lock listing, unlock, version history and source/sink queries. Each
 * endpoint hands its work to the injected dataflow, version, exposure or folder manager and keeps
 * no state between requests. Most endpoints that take a name segment URL-decode it as UTF-8 before
 * use, but getDataflow and unpublishConnectedDataflows pass it on as received. Import and delete
 * also keep a folder item of type "Dataflow" in step with the stored dataflow. Failures become
 * HTTP statuses, either as a returned Response or as a thrown WebApplicationException that carries
 * a built response.
 */
package com.pb.spectrum.platform.server.config.rest.managers.dataflow;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.g1.dcg.manager.Manager;
import com.g1.dcg.server.perfmon.Monitor;
import com.g1.dcg.server.perfmon.MonitorFactory;
import com.pb.spectrum.platform.server.common.api.SpectrumLocalizedException;
import com.pb.spectrum.platform.server.common.api.SpectrumRuntimeException;
import com.pb.spectrum.platform.server.common.api.flows.dataflow.DataflowModel;
import com.pb.spectrum.platform.server.common.validation.ValidationException;
import com.pb.spectrum.platform.server.common.validation.ValidationResults;
import com.pb.spectrum.platform.server.config.api.dataflow.DataflowConfigurationException;
import com.pb.spectrum.platform.server.config.api.dataflow.DataflowVersionDefinition;
import com.pb.spectrum.platform.server.config.api.dataflow.json.DataflowModelJsonConverter;
import com.pb.spectrum.platform.server.config.api.dataflow.json.DataflowVersionDefinitionJsonConverter;
import com.pb.spectrum.platform.server.config.api.flow.EntityType;
import com.pb.spectrum.platform.server.config.core.dataflow.DataflowConfigurationManager;
import com.pb.spectrum.platform.server.config.core.dataflow.DataflowDescriptor;
import com.pb.spectrum.platform.server.config.core.exposure.ExposureConfigurationManager;
import com.pb.spectrum.platform.server.config.core.folder.Folder;
import com.pb.spectrum.platform.server.config.core.folder.FolderConfigurationManager;
import com.pb.spectrum.platform.server.config.core.folder.FolderItem;
import com.pb.spectrum.platform.server.config.core.versioning.VersionConfigurationException;
import com.pb.spectrum.platform.server.config.core.versioning.VersionConfigurationManager;
import com.pb.spectrum.platform.server.config.core.versioning.VersionHistory;
import com.pb.spectrum.platform.server.config.rest.common.SpectrumWebApplicationException;
import com.pb.spectrum.platform.server.config.rest.managers.folder.FolderConfigurationUtils;
import com.pb.spectrum.platform.server.runtime.api.dataflow.inspection.InspectionInfo;
import com.pb.spectrum.platform.server.runtime.api.dataflow.webservice.rest.LocalFilesNotSupportedException;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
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
import javax.ws.rs.core.Response.Status;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.access.AccessDeniedException;

@Manager
@Path("/dataflows")
public class DataflowConfigurationJAXRSService {

    private static final Logger log = LoggerFactory.getLogger(DataflowConfigurationJAXRSService.class);

    /**
     * Built here rather than injected; used only by importDataflow to parse folder paths and to
     * recognise the root path.
     */
    private FolderConfigurationUtils folderConfigurationUtils = new FolderConfigurationUtils();

    /**
     * The managers and converters below stay null until their setters run, so every one must be
     * wired before a request reaches the matching endpoint.
     */
    private DataflowConfigurationManager dataflowConfigurationManager;
    private VersionConfigurationManager versionConfigurationManager;
    private ExposureConfigurationManager exposureConfigurationManager;
    private FolderConfigurationManager folderConfigurationManager;
    /**
     * Read only by writeJson, which turns validation results into the body of a failed import.
     */
    private ObjectMapper objectMapper;
    private DataflowModelJsonConverter dataflowModelJsonConverter;
    private DataflowVersionDefinitionJsonConverter dataflowVersionDefinitionJsonConverter;

    public void setFolderConfigurationManager(FolderConfigurationManager folderConfigurationManager) {
        this.folderConfigurationManager = folderConfigurationManager;
    }

    public void setDataflowConfigurationManager(DataflowConfigurationManager dataflowConfigurationManager) {
        this.dataflowConfigurationManager = dataflowConfigurationManager;
    }

    public void setVersionConfigurationManager(VersionConfigurationManager versionConfigurationManager) {
        this.versionConfigurationManager = versionConfigurationManager;
    }

    public void setExposureConfigurationManager(ExposureConfigurationManager exposureConfigurationManager) {
        this.exposureConfigurationManager = exposureConfigurationManager;
    }

    public void setObjectMapper(ObjectMapper objectMapper) { this.objectMapper = objectMapper; }

    public void setDataflowModelJsonConverter(DataflowModelJsonConverter dataflowModelJsonConverter) {
        this.dataflowModelJsonConverter = dataflowModelJsonConverter;
    }

    public void setDataflowVersionDefinitionJsonConverter(DataflowVersionDefinitionJsonConverter dataflowVersionDefinitionJsonConverter) {
        this.dataflowVersionDefinitionJsonConverter = dataflowVersionDefinitionJsonConverter;
    }

    /**
     * Imports a dataflow from XML and files it under a folder. It reads the name, returns 409 if
     * the dataflow exists and overwrite is false, and resolves folderPath. A missing folder gives
     * 404, or the folder is created when create is true. Only then is the dataflow stored and its
     * folder item added or moved. The reply text says whether an existing dataflow was replaced.
     */
    @POST
    @Path("/{overwrite}")
    @Consumes({MediaType.APPLICATION_XML})
    public Response importDataflow(
            @PathParam("overwrite") boolean overwrite,
            @QueryParam("folderPath") @DefaultValue("") String folderPath,
            @QueryParam("create") boolean create,
            String dataflowXML) {

        try {
            // Empty or unparsable XML throws a WebApplicationException with the default 500
            // status. The generic catch below rewraps it so the message becomes the plain-text
            // body.
            String dataflowName = getDataflowName(dataflowXML);

            // Null when no folder item of type "Dataflow" is keyed by this name yet, which later
            // decides between adding and moving the item.
            FolderItem dataflowFolder =
                    (FolderItem)folderConfigurationManager.findFlowFolderByName(dataflowName, "Dataflow");

            String parentFolderId = null;
            // Read before the import runs so the response can still tell a new dataflow from a
            // replaced one.
            boolean isOverwritten = dataflowConfigurationManager.dataflowExists(dataflowName);

            // Returns before anything is stored or moved.
            if (isOverwritten && !overwrite) {
                return Response.status(Response.Status.CONFLICT).build();
            }
            // A null, empty or whitespace-only path, such as "   ", skips this block, and so does
            // a root path. parentFolderId then stays null and is passed on as the parent.
            if (!StringUtils.isEmpty(folderPath) && !StringUtils.isEmpty(folderPath.trim()) && !folderConfigurationUtils.isRootFolderPath(folderPath)) {
                List<String> folderPathList = folderConfigurationUtils.parseFolderPath(folderPath);
                Folder parentFolder = folderConfigurationManager.findFolderByPath(folderPathList);

                if(parentFolder == null) {
                    // This 404 has a status other than 500, so the generic catch rethrows it
                    // unchanged.
                    if(!create) {
                        throw new WebApplicationException(
                                "Folder " + folderPath + " does not exist",
                                Response.status(Status.NOT_FOUND)
                                        .entity("Folder " + folderPath + " does not exist")
                                        .type(MediaType.TEXT_PLAIN)
                                        .build());
                    }
                    // Creates the folders along the parsed path. The returned Folder supplies the
                    // parent ID.
                    parentFolder = folderConfigurationManager.addFolders(folderPathList);
                }
                parentFolderId = parentFolder.getID();
            }
            // The dataflow is stored once the folder path is resolved, so a missing folder leaves
            // nothing stored.
            dataflowConfigurationManager.importDataflow(dataflowXML, overwrite);

            // The new item uses the dataflow name as both label and key and has type "Dataflow",
            // the pair that findFlowFolderByName searches by here and in deleteDataflow. Its ID is
            // a random UUID.
            if (dataflowFolder == null) {
                dataflowFolder = new FolderItem();
                dataflowFolder.setDeleteable(true);
                dataflowFolder.setEditable(true);
                dataflowFolder.setID(UUID.randomUUID().toString());
                dataflowFolder.setLabel(dataflowName);
                dataflowFolder.setType("Dataflow");
                dataflowFolder.setKey(dataflowName);

                folderConfigurationManager.addFolder(parentFolderId, dataflowFolder);
            } else if (!StringUtils.isEmpty(folderPath) && !StringUtils.isEmpty(folderPath.trim())) {
                // A root path is non-blank, so it reaches this move with parentFolderId still
                // null. A blank path leaves an existing item where it is.
                folderConfigurationManager.moveFolder(dataflowFolder.getID(), parentFolderId);
            }
            if (isOverwritten) {
                return Response.ok().entity("Dataflow imported and overwritten").build();
            } else {
                return Response.ok().entity("Dataflow imported").build();
            }
        } catch (DataflowConfigurationException e) {
            // When the manager's failure wraps a ValidationException, the results are serialized
            // to JSON and sent with 417 Expectation Failed. Any other
            // DataflowConfigurationException becomes a 500 whose plain-text body is its message.
            if (e.getCause() instanceof ValidationException) {
                ValidationException validationException = (ValidationException) e.getCause();
                ValidationResults results = validationException.getResults();
                String returnValue = writeJson(results);
                throw new WebApplicationException(
                        e,
                        Response.status(Status.EXPECTATION_FAILED).entity(returnValue).build()
                );
            }
            throw new WebApplicationException(
                    e,
                    Response.serverError()
                            .entity(e.getMessage())
                            .type(MediaType.TEXT_PLAIN)
                            .build()
            );
        } catch (Exception e) {
            // A WebApplicationException with a status other than 500, such as the missing-folder
            // 404, passes through as is. One with status 500, such as an XML-name failure, is
            // rebuilt with its message as the body.
            if (e instanceof WebApplicationException && ((WebApplicationException) e).getResponse().getStatus() != 500) {
                throw (WebApplicationException) e;
            }
            throw new WebApplicationException(
                    e,
                    Response.serverError()
                            .entity(e.getMessage())
                            .type(MediaType.TEXT_PLAIN)
                            .build()
            );
        }
    }

    /**
     * Returns the exported dataflow text. It gives 404 when the decoded name is unknown, and 400
     * when an exposed export is asked for a dataflow that is not exposed. The name, not an ID, is
     * what goes to exportDataflowByID.
     */
    @GET
    @Path("/{dataflowName}/{exposed}")
    public String exportDataflow(@PathParam("dataflowName") String dataflowName, @PathParam("exposed") boolean exposed) {
        try {
            String name = URLDecoder.decode(dataflowName, "UTF-8");
            if(!dataflowConfigurationManager.dataflowExists(name)) {
                throw new WebApplicationException(Status.NOT_FOUND);
            }
            if(exposed && !exposureConfigurationManager.isEntityExposed(name, EntityType.Dataflow)) {
                throw new WebApplicationException(Status.BAD_REQUEST);
            }
            return dataflowConfigurationManager.exportDataflowByID(name, exposed);
        } catch (WebApplicationException e) {
            // Rethrown as is so the 404 and 400 above keep their status instead of being rewrapped
            // as 500.
            throw e;
        } catch (Exception e) {
            log.error("Error export dataflow", e);
            throw new WebApplicationException(e.getMessage(), e);
        }
    }
    
    /**
     * Returns the stored definition converted to a DataflowModel as JSON. The path segment is used
     * without URL decoding. Only DataflowConfigurationException is mapped, to 500 with its
     * message.
     */
    @GET
    @Path("/{dataflowName}")
    @Produces(MediaType.APPLICATION_JSON)
    public Response getDataflow(@PathParam("dataflowName") String dataflowName){
        try{
            DataflowVersionDefinition dataflowVersionDefinition = dataflowConfigurationManager.getDataflow(dataflowName);
            DataflowModel dataflow = dataflowVersionDefinitionJsonConverter.convert(dataflowVersionDefinition);
            return Response.ok(dataflow).build();
        } catch(DataflowConfigurationException e){
            return Response.status(Status.INTERNAL_SERVER_ERROR).entity(e.getMessage()).build();
        }
    }
    
    /**
     * Deletes the dataflow first and then its "Dataflow" folder item, if one exists. If removing
     * the folder item fails, the dataflow is already gone. AccessDeniedException maps to 401, and
     * anything else to a WebApplicationException with the default 500 status.
     */
    @DELETE
    @Path("/{dataflowName}")
    public Response deleteDataflow(@PathParam("dataflowName") String dataflowName) {

        try {
            String name = URLDecoder.decode(dataflowName, "UTF-8");
            if(!dataflowConfigurationManager.dataflowExists(name)) {
                return Response.status(Status.NOT_FOUND).build();
            }
            dataflowConfigurationManager.deleteDataflow(name);
            Folder folder =
                    folderConfigurationManager.findFlowFolderByName(name, "Dataflow");

            if (folder != null) {
                folderConfigurationManager.deleteFolder(folder.getID());
            }

            return Response.ok().build();
        } catch(AccessDeniedException e) {
            log.error("Error delete dataflow", e);
            throw new WebApplicationException(e, Status.UNAUTHORIZED);
        } catch (Exception e) {
            log.error("Error delete dataflow", e);
            throw new WebApplicationException(e);
        }
    }
    
    /**
     * Converts the posted model to a definition and runs an inspection with the given input data.
     * isClientFileSupported defaults to true when the query parameter is absent.
     */
    @POST
    @Path("/inspect")
    @Consumes({MediaType.APPLICATION_JSON})
    @Produces({MediaType.APPLICATION_JSON})
    public Response inspectDataflow(Inspection dataflowInspection, @DefaultValue("true") @QueryParam("isClientFileSupported") boolean isClientFileSupported){
        // Stopped in the finally block, so timing is recorded on success and on each error
        // response.
        Monitor monitor = MonitorFactory.start("DataflowConfigurationManager");
        try {
            DataflowVersionDefinition dataflowVersionDefinition = dataflowModelJsonConverter.convert(dataflowInspection.getDataflow());
            InspectionInfo inspectionInfo = dataflowConfigurationManager.inspectDataflow(dataflowVersionDefinition, dataflowInspection.getInspectionInputData(), isClientFileSupported);
            return Response.ok(inspectionInfo).build();
        } catch(ValidationException e){
            // Validation failures return 400 with the results as the body.
            // LocalFilesNotSupportedException returns 501, and anything else returns 500 with the
            // message.
            return Response.status(Status.BAD_REQUEST).entity(e.getResults()).build();
        } catch(LocalFilesNotSupportedException e) {
            return Response.status(Status.NOT_IMPLEMENTED).entity(e.getMessage()).build();
        } catch (Exception e) {
           return Response.status(Status.INTERNAL_SERVER_ERROR).entity(e.getMessage()).build();
        } finally {
            monitor.stop();
        }
    }

    /**
     * Reports whether the decoded name is exposed as a dataflow. No existence check is made first,
     * and any failure is wrapped in a localized SpectrumWebApplicationException.
     */
    @GET
    @Path("/{dataflowName}/exposed")
    public boolean isDataflowExposed(@PathParam("dataflowName") String dataflowName) {
        try {
            String name = URLDecoder.decode(dataflowName, "UTF-8");
            return exposureConfigurationManager.isEntityExposed(name, EntityType.Dataflow);
        } catch (Exception e) {
            log.error("Error is dataflow Exposed", e);
            throw new SpectrumWebApplicationException(new SpectrumLocalizedException(e));
        }
    }

    /**
     * Applies the same 404 and 400 checks as exportDataflow, then returns the source and sink
     * stage names. The exposed and overwritableOnly flags go straight to the manager and are false
     * when omitted.
     */
    @GET
    @Path("/{dataflowName}/sourcesink")
    @Produces(MediaType.APPLICATION_JSON)
    public List<String> getDataflowSourceSink(@PathParam("dataflowName") String dataflowName, @QueryParam("exposed") boolean exposed, @QueryParam("overwritableOnly") boolean overwritableOnly ) {
        try {
            String name = URLDecoder.decode(dataflowName, "UTF-8");
            if(!dataflowConfigurationManager.dataflowExists(name)) {
                throw new WebApplicationException(Status.NOT_FOUND);
            }
            if(exposed && !exposureConfigurationManager.isEntityExposed(name, EntityType.Dataflow)) {
                throw new WebApplicationException(Status.BAD_REQUEST);
            }
            return dataflowConfigurationManager.getSourceSinkStageNames(name, exposed, overwritableOnly);
        } catch (WebApplicationException e) {
            throw e;
        } catch (Exception e) {
            throw new WebApplicationException(
                    e,
                    Response.serverError()
                            .entity(e.getMessage())
                            .type(MediaType.TEXT_PLAIN)
                            .build()
            );

        }
    }

    /**
     * Returns the version history of the decoded name as a dataflow. Any failure is logged and
     * sent as 500 with the message as plain text.
     */
    @GET
    @Path("/{dataflowName}/versions")
    @Produces(MediaType.APPLICATION_JSON)
    public List<VersionHistory> getVersionHistory(@PathParam("dataflowName") String dataflowName) {
        try {
            String name = URLDecoder.decode(dataflowName, "UTF-8");
            return versionConfigurationManager.getVersionHistory(name, EntityType.Dataflow);
        } catch (Exception e) {
            log.error("Error getVersionHistory", e);
            throw new WebApplicationException(
                    e,
                    Response.serverError()
                            .entity(e.getMessage())
                            .type(MediaType.TEXT_PLAIN)
                            .build()
            );
        }
    }

    /**
     * Only DataflowConfigurationException is caught here. Other runtime failures propagate to the
     * JAX-RS runtime.
     */
    @GET
    @Path("/")
    @Produces(MediaType.APPLICATION_JSON)
    public List<DataflowDescriptor> list() {
        try {
            return dataflowConfigurationManager.listDataflows();
        } catch (DataflowConfigurationException e) {
            log.error("Error get dataflows", e);
            throw new WebApplicationException(e);
        }
    }

    @GET
    @Path("/lock")
    @Produces(MediaType.APPLICATION_JSON)
    public List<DataflowDescriptor> listLocked() {
        // Uses the full-detail listing because it carries the checked-out user. Dataflows with no
        // checked-out user are dropped, so the result is empty when none are locked.
        try {
            return dataflowConfigurationManager.listDataflowsFullDetails()
                    .stream().filter(d-> d.getCheckedOutUser() != null)
                    .collect(Collectors.toList());
        } catch (DataflowConfigurationException e) {
            log.error("Error get dataflows", e);
            throw new WebApplicationException(e);
        }
    }

    /**
     * Returns 404 when the decoded name is unknown. Otherwise it clears the lock through the
     * manager and returns 200 with no body.
     */
    @POST
    @Path("/unlock/{dataflowName}")
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
    public Response unLocked(@PathParam("dataflowName") String dataflowName){

        try {
            String name = URLDecoder.decode(dataflowName, "UTF-8");
            if(!dataflowConfigurationManager.dataflowExists(name)) {
                return Response.status(Status.NOT_FOUND).build();
            }
            dataflowConfigurationManager.unlock(name);
            return Response.ok().build();
        } catch (DataflowConfigurationException | UnsupportedEncodingException e) {
            log.error("Error unlock dataflows", e);
            throw new WebApplicationException(e);
        }
    }

    /**
     * The request body is a boolean: true validates, commits and exposes the dataflow, and false
     * unexposes it. A failed validation throws a DataflowConfigurationException, which the generic
     * catch sends as 500 with the validation text. Access denial gives 401.
     */
    @PUT
    @Path("{dataflowName}/exposed")
    public Response exposeDataflow(@PathParam("dataflowName") String dataflowName, boolean exposed) {
        try {
            String name = URLDecoder.decode(dataflowName, "UTF-8");
            if(!dataflowConfigurationManager.dataflowExists(name)) {
                return Response.status(Status.NOT_FOUND).build();
            }
            if (exposed)
                performExpose(name);
            else {
                performUnexpose(name);
            }
        } catch(AccessDeniedException e) {
            log.error("Error expose dataflow", e);
            throw new WebApplicationException(e, Status.UNAUTHORIZED);
        } catch (Exception e) {
            log.error("Error expose dataflow", e);
            throw new WebApplicationException(
                    e,
                    Response.serverError()
                            .entity(e.getMessage())
                            .type(MediaType.TEXT_PLAIN)
                            .build());
        }

        return Response.ok().build();
    }

    /**
     * Passes the raw path segment to the manager and returns the descriptors it reports. A
     * DataflowConfigurationException becomes 500 with its message.
     */
    @POST
    @Path("/{dataflowName}/unpublishConnected")
    @Produces(MediaType.APPLICATION_JSON)
    public Response unpublishConnectedDataflows(@PathParam("dataflowName") String dataflowName) {
        try {
            List<DataflowDescriptor> descriptors = dataflowConfigurationManager.unpublishConnectedDataflows(dataflowName);
            return Response.ok(descriptors).build();
        } catch (DataflowConfigurationException e) {
            return Response.status(Status.INTERNAL_SERVER_ERROR).entity(e.getMessage()).build();
        }
    }

    /**
     * The definition is read before validation, and a failed validation throws before any commit.
     * The commit must come first because expose takes the version ID that it returns. That commit
     * is labelled "Imported " followed by the current date.
     */
    private void performExpose(String dataflowName) throws DataflowConfigurationException, VersionConfigurationException {
        DataflowVersionDefinition dataflowVersionDefinition = dataflowConfigurationManager.getDataflow(dataflowName);
        ValidationResults validationResults = dataflowConfigurationManager.validateDataflow(dataflowName);
        if (!validationResults.isSuccess())
            throw new DataflowConfigurationException(validationResults.toString());
        String versionId = versionConfigurationManager.commit(dataflowVersionDefinition, "Imported " + new Date(), "Dataflow imported and exposed");
        dataflowConfigurationManager.expose(versionId);
        
    }

    private void performUnexpose(String dataflowName) throws DataflowConfigurationException {
        dataflowConfigurationManager.unexpose(dataflowName);

    }


    /**
     * Parses the XML only to read the dataflow name. Both an empty input and a parse failure throw
     * a WebApplicationException that carries only a message, so its status is 500.
     */
    private String getDataflowName(String dataflowXml) {
        try {
            if (StringUtils.isEmpty(dataflowXml)) {
                throw new WebApplicationException("Empty dataflow definition xml.");
            }
            byte[] dataflowXmlBytes = dataflowXml.getBytes(StandardCharsets.UTF_8);
            DataflowVersionDefinition dataflowVersionDefinition = dataflowConfigurationManager.parseDataflowXML(dataflowXmlBytes);
            return dataflowVersionDefinition.getName();
        } catch (DataflowConfigurationException e) {
            throw new WebApplicationException("Invalid dataflow definition xml -- " + e.getMessage());
        }
    }

    /**
     * Serialization errors are rethrown unchecked as SpectrumRuntimeException, so this call never
     * returns null for a serialization failure.
     */
    private String writeJson(Object value) {
        try {
            return objectMapper.writeValueAsString(value);
        } catch (Exception e) {
            throw new SpectrumRuntimeException(e);
        }
    }
}
