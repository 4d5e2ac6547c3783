/*
 * Serves approval flow configuration as JSON under /approvalFlow and passes each call to the
 * ApprovalFlowConfigurationManager, which must be injected through the setter before any request
 * arrives. The two lookups and the update turn a WorkflowConfigurationException into a
 * WebApplicationException and pick the status from its error code. The list and toggle calls pass
 * manager exceptions through unchanged.
 */
package com.pb.spectrum.platform.server.config.rest.managers.glossary.workflow;

import com.g1.dcg.manager.Manager;
import com.pb.spectrum.platform.server.config.glossary.workflow.approvalengine.ApprovalFlowConfigurationManager;
import com.pb.spectrum.platform.server.config.glossary.workflow.common.WorkflowConfigurationException;
import com.pb.spectrum.platform.server.config.glossary.workflow.common.WorkflowConfigurationException.ErrorCode;
import com.pb.spectrum.platform.server.config.glossary.workflow.entities.ApprovalFlowEntity;

import java.util.List;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.Response.Status;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Path(value = "/approvalFlow")
@Manager
public class ApprovalFlowConfigurationJAXRSService {
	
	private static final Logger log = LoggerFactory.getLogger(ApprovalFlowConfigurationJAXRSService.class);
	
	/**
	 * Injected by setApprovalFlowConfigurationManager; while it is still null, every endpoint
	 * fails with a NullPointerException.
	 */
	private ApprovalFlowConfigurationManager approvalFlowConfigurationManager;

	@GET
	@Path("/approverRoles/{entityType}")
    @Produces({MediaType.APPLICATION_JSON})	
    public List<String> getApproverRolesForEntityType(@PathParam("entityType") String entityType) {
    	try{
    		return approvalFlowConfigurationManager.getApproverRolesForEntityType(entityType);
    	} catch (WorkflowConfigurationException e) {
    		log.error(e.getMessage());
    		Status status = Status.INTERNAL_SERVER_ERROR;
    		// For the read endpoints a NOT_FOUND error code is answered with 409 CONFLICT rather
    		// than 404; any other code gives 500.
    		if (e.getErrorCode() == ErrorCode.NOT_FOUND) {
    			status = Status.CONFLICT;
    		}
    		// The exception itself is the response entity, so the client receives its serialized
    		// form along with the status.
    		throw new WebApplicationException(e, Response.status(status).entity(e).build());
    	}
	}
	
	@GET
    @Produces({MediaType.APPLICATION_JSON})
    public List<ApprovalFlowEntity> listApprovalFlows() {
    	return approvalFlowConfigurationManager.listApprovalFlows();
	}
	
	@GET
	@Path("/{entityType}")
    @Produces({MediaType.APPLICATION_JSON})	
    public ApprovalFlowEntity getApprovalFlow(@PathParam("entityType") String entityType) {
    	try{
    		return approvalFlowConfigurationManager.getApprovalFlow(entityType);
    	} catch (WorkflowConfigurationException e) {
    		log.error(e.getMessage());
    		Status status = Status.INTERNAL_SERVER_ERROR;
    		if (e.getErrorCode() == ErrorCode.NOT_FOUND) {
    			status = Status.CONFLICT;
    		}
    		throw new WebApplicationException(e, Response.status(status).entity(e).build());
    	}
	}
	
	@PUT
    @Consumes({MediaType.APPLICATION_JSON})
    public void updateApprovalFlow(ApprovalFlowEntity approvalFlowEntity) {
		try {
			approvalFlowConfigurationManager.updateApprovalFlow(approvalFlowEntity);
		} catch (WorkflowConfigurationException e) {
    		log.error(e.getMessage());
    		Status status = Status.INTERNAL_SERVER_ERROR;
    		if (e.getErrorCode() == ErrorCode.NOT_FOUND) {
    			// Unlike the lookups, the update maps NOT_FOUND to a real 404.
    			status = Status.NOT_FOUND;
    		}
    		// No entity is attached here, so the client gets only the status code.
    		throw new WebApplicationException(e, Response.status(status).build());
    	}
	}
	
	@PUT
	@Path("/{entityType}/{enabled}")
    public void toggleEnabled(@PathParam("entityType") String entityType, @PathParam("enabled") boolean enabled) {
    	approvalFlowConfigurationManager.toggleEnabled(entityType, enabled);
    }

	public void setApprovalFlowConfigurationManager(ApprovalFlowConfigurationManager approvalFlowConfigurationManager) {
		this.approvalFlowConfigurationManager = approvalFlowConfigurationManager;
	}
}
