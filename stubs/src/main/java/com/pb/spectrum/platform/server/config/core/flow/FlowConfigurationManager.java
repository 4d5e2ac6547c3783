// Stand-in for the server's flow index: the dataflows and process flows of the flow stores, found by version id or name, listed, searched and counted.
package com.pb.spectrum.platform.server.config.core.flow;

import com.pb.spectrum.api.persistence.PersistenceException;
import com.pb.spectrum.platform.server.config.api.dataflow.DataflowConfigurationException;
import com.pb.spectrum.platform.server.config.api.dataflow.DataflowVersionDefinition;
import com.pb.spectrum.platform.server.config.api.dataflow.FlowConfigurationException;
import com.pb.spectrum.platform.server.config.api.exposure.ExposureConfigurationException;
import com.pb.spectrum.platform.server.config.api.flow.EntityType;
import com.pb.spectrum.platform.server.config.api.processflow.ProcessFlowConfigurationException;
import com.pb.spectrum.platform.server.config.api.processflow.ProcessFlowVersionDefinition;
import com.pb.spectrum.platform.server.config.core.dataflow.DataflowConfigurationManager;
import com.pb.spectrum.platform.server.config.core.dataflow.DataflowDescriptor;
import com.pb.spectrum.platform.server.config.core.exposure.ExposureConfigurationManager;
import com.pb.spectrum.platform.server.config.core.processflow.ProcessFlowConfigurationManager;
import com.pb.spectrum.platform.server.config.core.processflow.ProcessFlowDescriptor;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class FlowConfigurationManager {
    private static final Map<String, Comparator<FlowListDescriptor>> ORDERS = Map.of(
            "name", Comparator.comparing(FlowListDescriptor::getName, String.CASE_INSENSITIVE_ORDER),
            "type", Comparator.comparing(FlowListDescriptor::getType),
            "lastModified", Comparator.comparing(FlowListDescriptor::getLastModified, Comparator.nullsFirst(Comparator.naturalOrder())));

    private final DataflowConfigurationManager dataflowConfigurationManager;
    private final ProcessFlowConfigurationManager processFlowConfigurationManager;
    private final ExposureConfigurationManager exposureConfigurationManager;

    public FlowConfigurationManager(DataflowConfigurationManager dataflowConfigurationManager,
            ProcessFlowConfigurationManager processFlowConfigurationManager, ExposureConfigurationManager exposureConfigurationManager) {
        this.dataflowConfigurationManager = dataflowConfigurationManager;
        this.processFlowConfigurationManager = processFlowConfigurationManager;
        this.exposureConfigurationManager = exposureConfigurationManager;
    }

    /**
     * The name of the flow that the saved or committed version with this id belongs to; null if none.
     */
    public String getNameFromId(String id) throws PersistenceException, FlowConfigurationException {
        DataflowVersionDefinition dataflow = dataflowConfigurationManager.getDataflowVersion(id);
        if (dataflow != null) {
            return dataflow.getName();
        }
        ProcessFlowVersionDefinition processFlow = processFlowConfigurationManager.getProcessFlowVersion(id);
        return processFlow == null ? null : processFlow.getName();
    }

    /**
     * The id of the saved version of the named dataflow, else of the named process flow; null if none.
     */
    public String getCurrentSavedId(String name) throws PersistenceException, FlowConfigurationException {
        try {
            if (dataflowConfigurationManager.dataflowExists(name)) {
                return dataflowConfigurationManager.getDataflow(name).getId();
            }
            ProcessFlowVersionDefinition processFlow = processFlowConfigurationManager.getDefinition(name);
            return processFlow == null ? null : processFlow.getId();
        } catch (DataflowConfigurationException | ProcessFlowConfigurationException e) {
            throw new FlowConfigurationException(e.getMessage());
        }
    }

    /**
     * One page of the flows whose names hold the search text (ignoring case), ordered by name, type or lastModified.
     */
    public List<FlowListDescriptor> listFlows(int limit, int skip, String search, String orderBy, boolean ascending)
            throws FlowConfigurationException {
        Comparator<FlowListDescriptor> order = ORDERS.getOrDefault(orderBy, ORDERS.get("name"));
        return find(search).stream()
                .sorted(ascending ? order : order.reversed())
                .skip(Math.max(skip, 0))
                .limit(limit > 0 ? limit : Long.MAX_VALUE)
                .collect(Collectors.toList());
    }

    public long countFlowsUsingFind(String search) throws FlowConfigurationException {
        return find(search).size();
    }

    public long countDataflowDefinitons() throws FlowConfigurationException {
        return find(null).size();
    }

    private List<FlowListDescriptor> find(String search) throws FlowConfigurationException {
        List<FlowListDescriptor> flows = new ArrayList<>();
        try {
            for (DataflowDescriptor dataflow : dataflowConfigurationManager.listDataflowsFullDetails()) {
                String name = dataflow.getName();
                flows.add(describe(dataflowConfigurationManager.getDataflow(name).getId(), name, dataflow.getType().name().toLowerCase(),
                        dataflow.getCheckedOutUser(), EntityType.Dataflow, dataflow.getLastModified()));
            }
            for (ProcessFlowDescriptor processFlow : processFlowConfigurationManager.listAllDescriptors()) {
                String name = processFlow.getName();
                flows.add(describe(processFlowConfigurationManager.getDefinition(name).getId(), name, "processflow",
                        processFlowConfigurationManager.getCheckedOutUser(name), EntityType.ProcessFlow, processFlow.getLastModified()));
            }
        } catch (DataflowConfigurationException | ProcessFlowConfigurationException | ExposureConfigurationException e) {
            throw new FlowConfigurationException(e.getMessage());
        }
        String text = search == null ? "" : search.toLowerCase();
        return flows.stream().filter(flow -> flow.getName().toLowerCase().contains(text)).collect(Collectors.toList());
    }

    private FlowListDescriptor describe(String id, String name, String type, String lockedBy, EntityType entityType,
            Date lastModified) throws ExposureConfigurationException {
        FlowListDescriptor descriptor = new FlowListDescriptor();
        descriptor.setId(id);
        descriptor.setName(name);
        descriptor.setType(type);
        descriptor.setLockedBy(lockedBy);
        descriptor.setExposed(exposureConfigurationManager.isEntityExposed(name, entityType));
        descriptor.setLastModified(lastModified);
        return descriptor;
    }
}
