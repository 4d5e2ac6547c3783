/*
 * Exposes REST endpoints under /flows for managing flows. Most handlers turn the flowType path
 * text into a FlowType, look up the FlowManagerStrategy registered for it in the injected map, and
 * delegate the work to it; when no strategy is found, most of them answer 501 Not Implemented.
 * Listing and bulk deletion go to FlowListManagement instead. POST /validate first converts a
 * FlowModel into a Version through the injected converter. The status code and message of a
 * FlowManagerStrategyException are copied into the HTTP response, and the three setters must run
 * before requests arrive because the handlers read the fields they fill.
 */
package com.pb.spectrum.platform.server.config.rest.managers.flows;

import com.g1.dcg.manager.Manager;
import com.pb.spectrum.platform.server.common.api.flows.FlowModel;
import com.pb.spectrum.platform.server.config.api.flow.FlowModelJsonConverter;
import com.pb.spectrum.platform.server.config.api.versioning.Version;
import com.pb.spectrum.platform.server.config.rest.managers.flows.list.FlowListManagement;
import com.pb.spectrum.platform.server.config.rest.managers.flows.strategy.FlowManagerStrategy;
import com.pb.spectrum.platform.server.config.rest.managers.flows.strategy.FlowManagerStrategyClientException;
import com.pb.spectrum.platform.server.config.rest.managers.flows.strategy.FlowManagerStrategyException;
import com.pb.spectrum.platform.server.config.rest.managers.flows.types.ActionType;
import com.pb.spectrum.platform.server.config.rest.managers.flows.types.FlowType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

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
import javax.ws.rs.core.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Path("/flows")
@Manager
public class FlowJAXRSService {
  private static final Logger logger = LoggerFactory.getLogger(FlowJAXRSService.class);
  /**
   * HTTP 423 Locked, the status checkout and loadFlow check for on a client exception so they can
   * return the flow's current state instead of the error text.
   */
  private static final int LOCKED = 423;
  /**
   * Keyed by FlowType. A type with no entry is treated as unsupported: most handlers return 501,
   * while checkIn and save skip it silently.
   */
  private Map<FlowType, FlowManagerStrategy> flowManagerStrategies;
  private FlowListManagement flowListManagement;
  private FlowModelJsonConverter<FlowModel, com.pb.spectrum.platform.server.config.api.versioning.Version> flowModelJsonConverter;

  /**
   * Injection setter; handlers read this map on every request, so it must be set before the
   * service is used.
   */
  public void setFlowManagerStrategies(Map<FlowType, FlowManagerStrategy> flowManagerStrategies) {
    this.flowManagerStrategies = flowManagerStrategies;
  }

  public void setFlowListManagement(FlowListManagement flowListManagement) {
    this.flowListManagement = flowListManagement;
  }

  public void setFlowModelJsonConverter(
      FlowModelJsonConverter<FlowModel, com.pb.spectrum.platform.server.config.api.versioning.Version> flowModelJsonConverter) {
    this.flowModelJsonConverter = flowModelJsonConverter;
  }


  @POST
  @Path("/{flowType}/{flowId}/{flowName}")
  public Response flowAction(@PathParam("flowType") String flowType,
                             @PathParam("flowId") String flowId,
                             @PathParam("flowName") String flowName,
                             String action) {
    try {
      // ActionType.valueOf is the standard enum lookup, so the request body must be exactly a
      // constant name such as "pause" (case-sensitive). Any other text throws
      // IllegalArgumentException, which this method's catch clause does not handle.
      ActionType actionType = ActionType.valueOf(action);

      FlowType type = FlowType.getValueOf(flowType);
      FlowManagerStrategy flowManagerStrategy = flowManagerStrategies.get(type);
      if (flowManagerStrategy != null) {
        // An ActionType constant other than pause, resume or cancel reaches the default branch and
        // still returns 200 without calling the strategy.
        switch (actionType) {
          case pause:
            flowManagerStrategy.pauseFlow(flowId, flowName);
            break;
          case resume:
            flowManagerStrategy.resumeFlow(flowId, flowName);
            break;
          case cancel:
            flowManagerStrategy.cancelFlow(flowId, flowName);
            break;
          default:
            break;
        }
      } else {
        // The entity echoes the raw flowType path text, not the parsed FlowType.
        return Response.status(Response.Status
                .NOT_IMPLEMENTED)
                .entity("Flow Strategy of type " + flowType + " not implemented")
                .build();
      }
      return Response.ok().build();
    } catch (FlowManagerStrategyException e) {
      return Response.status(e.getStatusCode()).entity(e.getMessage()).build();
    }
  }

  @DELETE
  @Path("/")
  @Consumes("application/json")
  @Produces("application/json")
  public Response delete(List<FlowIdentifier> identifiers, @DefaultValue("false") @QueryParam("force") boolean forceDelete) {
    try {
      return Response.ok(flowListManagement.deleteList(identifiers, forceDelete)).build();
    } catch (FlowManagerStrategyException e) {
      return Response.status(e.getStatusCode()).entity(e.getMessage()).build();
    }
  }

  @GET
  @Path("/list")
  @Produces("application/json")
  public Response list(@QueryParam("page") int page,
                       @DefaultValue("10") @QueryParam("limit") int limit,
                       @QueryParam("search") String search,
                       @DefaultValue("name") @QueryParam("sort") String sort,
                       @DefaultValue("true") @QueryParam("ascending") boolean ascending) {
    try {
      return Response.ok(flowListManagement.loadList(limit, page, search, sort, ascending)).build();
    } catch (FlowManagerStrategyException e) {
      return Response.status(e.getStatusCode()).entity(e.getMessage()).build();
    }

  }

  @PUT
  @Path("/checkin")
  @Consumes("application/json")
  @Produces("application/json")
  public Response checkIn(List<FlowIdentifier> identifiers) {
    // Only identifiers whose check-in failed are added, so an empty list means every strategy call
    // succeeded or was skipped. A null body also yields an empty list with status 200.
    List<FlowResponse> responseList = new ArrayList<>();
    if (identifiers != null) {
      for (FlowIdentifier identifer : identifiers) {
        FlowResponse flowResponse = new FlowResponse(identifer);
        try {
          String id = identifer.getId();
          FlowType type = identifer.getType();
          // An identifier whose type has no strategy is skipped and does not appear in the
          // response, so the caller cannot tell it apart from a success.
          FlowManagerStrategy flowManagerStrategy = flowManagerStrategies.get(type);
          if (flowManagerStrategy != null) {
            flowManagerStrategy.checkIn(id);
          }
        } catch (FlowManagerStrategyClientException e) {
          flowResponse.setStatus(e.getStatusCode());
          flowResponse.setMessage(e.getMessage());
          responseList.add(flowResponse);
        } catch (FlowManagerStrategyException e) {
          flowResponse.setStatus(e.getStatusCode());
          flowResponse.setMessage(e.getMessage());
          responseList.add(flowResponse);
        }
      }
    }
    return Response.ok(responseList).build();
  }

  @GET
  @Path("/export/{flowType}/{flowId}/{exposed}")
  @Produces("application/octet-stream")
  public Response export(@PathParam("flowType") String flowType,
                         @PathParam("flowId") String id,
                         @PathParam("exposed") boolean exposed) {
    String fileName = "";
    try {
      FlowType type = FlowType.getValueOf(flowType);
      FlowManagerStrategy flowManagerStrategy = flowManagerStrategies.get(type);
      if (flowManagerStrategy != null) {
        fileName = flowManagerStrategy.getName(id);
        // export runs before the suffix is appended, so a failure there returns the exception's
        // status and no Content-Disposition header is set.
        Response.ResponseBuilder response = Response.ok(flowManagerStrategy.export(id, exposed));
        // The extension depends only on the type: for a flow named Orders, a ProcessFlow gives
        // "Orders.pf" and any other type gives "Orders.df".
        fileName += (type == FlowType.ProcessFlow ? ".pf" : ".df");
        // Marks the body as a download named after the flow.
        response.header("Content-Disposition", "attachment;filename=" + fileName);
        return response.build();
      } else {
        // Unlike most other handlers, this message shows the parsed FlowType value rather than the
        // path text.
        return Response.status(Response.Status.NOT_IMPLEMENTED).entity("Unknown flow type " + type).build();
      }
    } catch (FlowManagerStrategyClientException e) {
      return Response.status(e.getStatusCode()).entity(e.getMessage()).build();
    } catch (FlowManagerStrategyException e) {
      return Response.status(e.getStatusCode()).entity(e.getMessage()).build();
    }
  }

  @GET
  @Path("/{flowType}/{flowName}/flowid")
  public Response getFlowId(@PathParam("flowType") String flowType,
                            @PathParam("flowName") String flowName) {
    try {
      FlowType fType = FlowType.getValueOf(flowType);
      FlowManagerStrategy flowManagerStrategy = flowManagerStrategies.get(fType);
      if (flowManagerStrategy != null) {
        return Response.ok(flowManagerStrategy.getFlowID(flowName)).build();
      } else {
        return Response.status(Response.Status
                .NOT_IMPLEMENTED)
                .entity("Flow Strategy of type " + flowType + " not implemented")
                .build();
      }

    } catch (IllegalArgumentException re) {
      return Response.status(Response.Status.INTERNAL_SERVER_ERROR.getStatusCode())
              .entity(re.getMessage())
              .build();
    } catch (FlowManagerStrategyException e) {

      return Response.status(e.getStatusCode())
              .entity(e.getMessage())
              .build();
    }
  }

  @PUT
  @Path("/checkout/{flowType}/{flowId}")
  @Consumes("application/json")
  @Produces("application/json")
  public Response checkout(@PathParam("flowType") String type,
                           @PathParam("flowId") String id) {
    // Declared outside the try so the LOCKED branch of the catch can call loadCurrent on the same
    // strategy.
    FlowManagerStrategy flowManagerStrategy = null;
    try {
      FlowType fType = FlowType.getValueOf(type);
      flowManagerStrategy = flowManagerStrategies.get(fType);
      if (flowManagerStrategy != null) {
        return Response.ok(flowManagerStrategy.checkOut(id)).build();
      } else {
        return Response.status(Response.Status.NOT_IMPLEMENTED).entity("Flow Strategy of type " + type + " not implemented").build();
      }
    } catch (IllegalArgumentException re) {
      return Response.status(Response.Status.INTERNAL_SERVER_ERROR.getStatusCode())
              .entity(re.getMessage())
              .build();

    } catch (FlowManagerStrategyClientException e) {
      Response response = Response.status(e.getStatusCode()).entity(e.getMessage()).build();
      // On 423, the error text is replaced by loadCurrent(id), so the client gets the flow's
      // current state with the locked status, e.g. to show it read-only. If loadCurrent itself
      // throws, that exception leaves this catch block.
      if (e.getStatusCode() == LOCKED) {
        response = Response.status(LOCKED).entity(flowManagerStrategy.loadCurrent(id)).build();
      }
      return response;
    } catch (FlowManagerStrategyException e) {
      return Response.status(e.getStatusCode()).entity(e.getMessage()).build();
    }
  }

  @PUT
  @Path("/load/{flowType}/{flowId}")
  @Consumes("application/json")
  @Produces("application/json")
  public Response loadFlow(@PathParam("flowType") String type,
                           @PathParam("flowId") String id,
                           @DefaultValue("true") @QueryParam("checkOut") boolean checkOut) {

    // Kept outside the try for the same 423 fallback as in checkout.
    FlowManagerStrategy flowManagerStrategy = null;
    try {
      FlowType fType = FlowType.getValueOf(type);
      flowManagerStrategy = flowManagerStrategies.get(fType);
      if (flowManagerStrategy != null) {
        return Response.ok(flowManagerStrategy.loadFlow(id, checkOut)).build();
      } else {
        return Response.status(Response.Status.NOT_IMPLEMENTED).entity("Flow Strategy of type " + type + " not implemented").build();
      }
    } catch (IllegalArgumentException re) {
      return Response.status(Response.Status.INTERNAL_SERVER_ERROR.getStatusCode())
              .entity(re.getMessage())
              .build();

    } catch (FlowManagerStrategyClientException e) {
      Response response = Response.status(e.getStatusCode()).entity(e.getMessage()).build();
      // The same LOCKED substitution as checkout: status 423 with loadCurrent(id) as the body
      // instead of the exception message.
      if (e.getStatusCode() == LOCKED) {
        response = Response.status(LOCKED).entity(flowManagerStrategy.loadCurrent(id)).build();
      }
      return response;
    } catch (FlowManagerStrategyException e) {
      return Response.status(e.getStatusCode()).entity(e.getMessage()).build();
    }
  }

  @PUT
  @Path("/create/{flowType}/{flowName}")
  @Produces("application/json")
  public Response createNewFlow(@PathParam("flowType") String type,
                                @PathParam("flowName") String name,
                                @QueryParam("template") String template) {
    try {
      FlowType fType = FlowType.getValueOf(type);
      FlowManagerStrategy flowManagerStrategy = flowManagerStrategies.get(fType);
      if (flowManagerStrategy != null) {
        // The strategy receives the original type string, not the parsed FlowType.
        return Response.ok(flowManagerStrategy.createNewFlow(type, name, template)).build();
      } else {
        return Response.status(Response.Status.NOT_IMPLEMENTED).entity("Flow Strategy of type " + type + " not implemented").build();
      }
    } catch (IllegalArgumentException re) {
      return Response.status(Response.Status.INTERNAL_SERVER_ERROR.getStatusCode())
              .entity(re.getMessage())
              .build();

    } catch (FlowManagerStrategyException e) {
      return Response.status(e.getStatusCode()).entity(e.getMessage()).build();
    }
  }

  @PUT
  @Path("/checkinall")
  public Response checkinOpenFlows() {
    try {
      // Both strategies are looked up from fixed type names rather than from the request.
      FlowType dType = FlowType.getValueOf("dataflow");
      FlowType pType = FlowType.getValueOf("processflow");

      FlowManagerStrategy dFlowManagerStrategy = flowManagerStrategies.get(dType);
      FlowManagerStrategy pFlowManagerStrategy = flowManagerStrategies.get(pType);

      // Neither check-in runs unless both strategies exist. Process flows are checked in first, so
      // if that call throws, the dataflow check-in is not attempted.
      if (pFlowManagerStrategy != null && dFlowManagerStrategy != null) {
        pFlowManagerStrategy.checkinAll();
        dFlowManagerStrategy.checkinAll();
        return Response.ok().build();
      } else {
        // The message names no type because either of the two lookups may have failed.
        return Response.status(Response.Status.NOT_IMPLEMENTED).entity("Flow Strategy of type not implemented").build();
      }
    } catch (IllegalArgumentException re) {
      return Response.status(Response.Status.INTERNAL_SERVER_ERROR.getStatusCode())
              .entity(re.getMessage())
              .build();

    } catch (FlowManagerStrategyException e) {
      return Response.status(e.getStatusCode()).entity(e.getMessage()).build();
    }
  }

  @GET
  @Path("/stagedescriptors/{flowType}")
  @Produces("application/json")
  public Response stageDescriptors(@PathParam("flowType") String flowType) {
    try {
      FlowType type = FlowType.getValueOf(flowType);
      FlowManagerStrategy flowManagerStrategy = flowManagerStrategies.get(type);
      if (flowManagerStrategy != null) {
        return Response.ok(flowManagerStrategy.stageDescriptors()).build();
      } else {
        // As in export, the parsed FlowType appears in the message.
        return Response.status(Response.Status.NOT_IMPLEMENTED).entity("Unknown flow type " + type).build();
      }
    } catch (FlowManagerStrategyException e) {
      return Response.status(e.getStatusCode()).entity(e.getMessage()).build();
    }
  }

  @GET
  @Path("/validate/{flowType}/{flowId}")
  @Produces("application/json")
  public Response validate(@PathParam("flowType") String type, @PathParam("flowId") String id) {
    try {
      FlowType fType = FlowType.getValueOf(type);
      FlowManagerStrategy flowManagerStrategy = flowManagerStrategies.get(fType);
      if (flowManagerStrategy != null) {
        // This GET overload validates a stored flow by id. The POST /validate overload below
        // validates a model sent in the request body.
        return Response.ok(flowManagerStrategy.validate(id)).build();
      } else {
        return Response.status(Response.Status.NOT_IMPLEMENTED).entity("Flow Strategy of type " + type + " not implemented").build();
      }
    } catch (FlowManagerStrategyException e) {
      return Response.status(e.getStatusCode()).entity(e.getMessage()).build();
    }
  }

  @POST
  @Path("/")
  @Consumes("application/json")
  public Response save(@QueryParam("saveAs") String name, FlowModel model) {
    try {
      // A null body falls back to the Dataflow strategy, and that strategy receives the null
      // model.
      FlowType type = FlowType.Dataflow;
      if (model != null) {
        // The type comes from the model's own flowType field, not from the URL.
        type = FlowType.getValueOf(model.getFlowType());
      }
      FlowManagerStrategy flowManagerStrategy = flowManagerStrategies.get(type);
      // With no strategy for the type, nothing is saved, yet the method still returns 200.
      if (flowManagerStrategy != null) {
        // The name comes from the saveAs query parameter and is null when that parameter is
        // absent.
        flowManagerStrategy.save(model, name);
      }
      return Response.ok().build();
    } catch (FlowManagerStrategyException e) {
      return Response.status(e.getStatusCode()).entity(e.getMessage()).build();
    }
  }

  @GET
  @Path("/exist/{flowType}/{flowName}")
  @Produces("application/json")
  public Response exist(@PathParam("flowType") String type,
                        @PathParam("flowName") String flowName) {
    try {
      FlowType fType = FlowType.getValueOf(type);
      FlowManagerStrategy flowManagerStrategy = flowManagerStrategies.get(fType);
      if (flowManagerStrategy != null) {
        // The boolean result from nameExist is the 200 body. An unknown name is reported as false
        // in the body, not as an error status.
        return Response.ok(flowManagerStrategy.nameExist(flowName)).build();
      } else {
        return Response.status(Response.Status.NOT_IMPLEMENTED).entity("Flow Strategy of type " + type + " not implemented").build();
      }
    } catch (FlowManagerStrategyException e) {
      return Response.status(e.getStatusCode()).entity(e.getMessage()).build();
    }

  }

  @PUT
  @Path("/expose/{flowType}/{versionid}")
  @Produces("application/json")
  public Response exposeFlow(@PathParam("flowType") String type, @PathParam("versionid") String versionId) {
    try {
      FlowType fType = FlowType.getValueOf(type);
      FlowManagerStrategy flowManagerStrategy = flowManagerStrategies.get(fType);
      if (flowManagerStrategy != null) {
        // Takes a version id, whereas unExposeFlow takes a flow name; the two calls are not
        // symmetric.
        return Response.ok(flowManagerStrategy.expose(versionId)).build();
      } else {
        return Response.status(Response.Status.NOT_IMPLEMENTED).entity("Flow Strategy of type " + type + " not implemented").build();
      }
    } catch (FlowManagerStrategyException e) {
      return Response.status(e.getStatusCode()).entity(e.getMessage()).build();
    }
  }

  @PUT
  @Path("/unexpose/{flowType}/{flowname}")
  @Produces("application/json")
  public Response unExposeFlow(@PathParam("flowType") String type, @PathParam("flowname") String flowName) {
    try {
      FlowType fType = FlowType.getValueOf(type);
      FlowManagerStrategy flowManagerStrategy = flowManagerStrategies.get(fType);
      if (flowManagerStrategy != null) {
        // unExpose returns nothing, so success is an empty 200.
        flowManagerStrategy.unExpose(flowName);
        return Response.ok().build();
      } else {
        return Response.status(Response.Status.NOT_IMPLEMENTED).entity("Flow Strategy of type " + type + " not implemented").build();
      }
    } catch (FlowManagerStrategyException e) {
      return Response.status(e.getStatusCode()).entity(e.getMessage()).build();
    }
  }

  @POST
  @Path("/validate")
  @Consumes("application/json")
  @Produces("application/json")
  public Response validate(FlowModel flowModel) {
    // The assert takes effect only when assertions are enabled. Otherwise a null model goes
    // straight to the converter.
    assert flowModel != null : "flowModel cannot be null";
    try {
      // Converting first means the strategy is chosen from the entity type of the converted
      // Version, not from a URL segment.
      Version flow = flowModelJsonConverter.convert(flowModel);
      // The entity type's enum constant name is passed to FlowType.getValueOf, so the two enums'
      // names must match for a strategy to be found.
      FlowType flowType = FlowType.getValueOf(flow.getEntityType().name());
      FlowManagerStrategy flowManagerStrategy = flowManagerStrategies.get(flowType);
      if (flowManagerStrategy != null) {
        return Response.ok(flowManagerStrategy.validate(flow)).build();
      } else {
        // The 501 message shows the resolved FlowType value.
        return Response.status(Response.Status.NOT_IMPLEMENTED).entity("Flow Strategy of type " + flowType + " not implemented").build();
      }
    } catch (FlowManagerStrategyException e) {
      return Response.status(e.getStatusCode()).entity(e.getMessage()).build();
    }
  }
}
