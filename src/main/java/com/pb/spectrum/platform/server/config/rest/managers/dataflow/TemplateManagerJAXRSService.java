/*
 * Serves dataflow templates over REST under /templates, listing every template as a summary
 * descriptor or returning one template as a converted model. Both endpoints read from the injected
 * dataflow configuration manager and turn any exception into a 500 response whose body is the
 * exception message. Dependencies arrive through setters, and each is null until its setter runs.
 */
package com.pb.spectrum.platform.server.config.rest.managers.dataflow;

import com.g1.dcg.manager.Manager;
import com.g1.dcg.managers.common.DataflowManagerServiceException;
import com.pb.spectrum.platform.server.common.api.flows.dataflow.DataflowTemplateDescriptor;
import com.pb.spectrum.platform.server.common.api.flows.dataflow.DataflowTypeModel;
import com.pb.spectrum.platform.server.config.api.dataflow.DataflowVersionDefinition;
import com.pb.spectrum.platform.server.config.api.dataflow.json.DataflowModelJsonConverter;
import com.pb.spectrum.platform.server.config.api.dataflow.json.DataflowVersionDefinitionJsonConverter;
import com.pb.spectrum.platform.server.config.core.dataflow.DataflowConfigurationManager;
import com.pb.spectrum.platform.server.config.rest.managers.flows.strategy.FlowManagerStrategy;
import com.pb.spectrum.platform.server.config.rest.managers.flows.types.FlowType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.Response.Status;

@Path("/templates")
@Manager
public class TemplateManagerJAXRSService {

    private DataflowConfigurationManager dataflowConfigurationManager;
    private Map<FlowType, FlowManagerStrategy> flowManagerStrategies;
    private DataflowVersionDefinitionJsonConverter dataflowVersionDefinitionJsonConverter;
    private DataflowModelJsonConverter toVersionConverter;

    public DataflowVersionDefinitionJsonConverter getDataflowVersionDefinitionJsonConverter() {
        return dataflowVersionDefinitionJsonConverter;
    }

    public void setDataflowVersionDefinitionJsonConverter(DataflowVersionDefinitionJsonConverter dataflowVersionDefinitionJsonConverter) {
        this.dataflowVersionDefinitionJsonConverter = dataflowVersionDefinitionJsonConverter;
    }

    public Map<FlowType, FlowManagerStrategy> getFlowManagerStrategies() {
        return flowManagerStrategies;
    }

    public void setFlowManagerStrategies(Map<FlowType, FlowManagerStrategy> flowManagerStrategies) {
        this.flowManagerStrategies = flowManagerStrategies;
    }

    public DataflowConfigurationManager getDataflowConfigurationManager() {
        return dataflowConfigurationManager;
    }

    public void setDataflowConfigurationManager(DataflowConfigurationManager dataflowConfigurationManager) {
        this.dataflowConfigurationManager = dataflowConfigurationManager;
    }

    @GET
    @Path("/")
    @Produces(MediaType.APPLICATION_JSON)
    public Response getTemplates(){

        try {
            // A failure anywhere in loading or converting makes the whole list fail as one 500. No
            // partial list is returned.
            Collection<DataflowVersionDefinition> templates = dataflowConfigurationManager.getAllTemplates();
            List<DataflowTemplateDescriptor> dfTemplateDescriptors = new ArrayList<>();
            for (DataflowVersionDefinition def : templates) {
                // The template type is mapped by its constant name, so type X becomes
                // DataflowTypeModel.X. A type with no same-named constant makes valueOf throw
                // IllegalArgumentException, which the catch below turns into 500.
                dfTemplateDescriptors.add(new DataflowTemplateDescriptor(def.getName(), DataflowTypeModel.valueOf(def.getType().name()), def.getLastModifiedDate(), def.getVersion()));
            }
            return Response.ok(dfTemplateDescriptors).build();
        } catch (Exception e){
            return Response.status(Status.INTERNAL_SERVER_ERROR).entity(e.getMessage()).build();
        }
    }

    /**
     * Looks up the template by the raw path segment with no URL decoding. It converts the
     * definition with the same converter used for dataflows. The catch of Exception maps every
     * failure in the body to 500 with its message.
     */
    @GET
    @Path("/{dataflowName}")
    @Produces(MediaType.APPLICATION_JSON)
    public Response getTemplate(@PathParam("dataflowName") String dataflowName) throws DataflowManagerServiceException {
        try {
            DataflowVersionDefinition dataflowVersionDefinition = dataflowConfigurationManager.getTemplate(dataflowName);
            return Response.ok(dataflowVersionDefinitionJsonConverter.convert(dataflowVersionDefinition)).build();
        }
        catch (Exception re){
            return Response.status(Status.INTERNAL_SERVER_ERROR).entity(re.getMessage()).build();
        }
    }
}
