/*
 * Serves flow listing and batch deletion through a stateful helper. loadList counts the matching
 * flows, lets the shared FlowPageResponse work out the page, then fetches that page into a reused
 * list. deleteList resolves a FlowManagerStrategy per flow type, checks each flow out and records
 * its connected flows. Unless forced, it refuses any flow whose connections are not all being
 * deleted in the same batch. It then deletes or checks in each entry and returns only the
 * failures. Both setters must be called before either operation, and loadList keeps results in
 * instance state, so one instance should not serve concurrent loads.
 */
package com.pb.spectrum.platform.server.config.rest.managers.flows.list;

import com.pb.spectrum.platform.server.config.api.dataflow.FlowConfigurationException;
import com.pb.spectrum.platform.server.config.core.flow.FlowConfigurationManager;
import com.pb.spectrum.platform.server.config.core.flow.FlowListDescriptor;
import com.pb.spectrum.platform.server.config.rest.managers.flows.FlowDeleteResponse;
import com.pb.spectrum.platform.server.config.rest.managers.flows.FlowIdentifier;
import com.pb.spectrum.platform.server.config.rest.managers.flows.strategy.FlowManagerStrategy;
import com.pb.spectrum.platform.server.config.rest.managers.flows.strategy.FlowManagerStrategyClientException;
import com.pb.spectrum.platform.server.config.rest.managers.flows.strategy.FlowManagerStrategyException;
import com.pb.spectrum.platform.server.config.rest.managers.flows.types.FlowType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.ws.rs.core.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FlowListManagement {
    private static final Logger logger = LoggerFactory.getLogger(FlowListManagement.class);

    /**
     * Cleared and refilled by each loadList call and handed out by reference, so an earlier
     * FlowListResponse sees the contents of the latest load.
     */
    private List<FlowListDescriptor> flowListDescriptors;

    /**
     * One page object is updated in place on every load rather than recreated.
     */
    private FlowPageResponse flowPageResponse = new FlowPageResponse();

    private FlowConfigurationManager flowConfigurationManager;

    /**
     * Strategies are keyed by flow type; a type with no entry makes its deletes fail with status
     * 500.
     */
    private Map<FlowType, FlowManagerStrategy> flowManagerStrategies;

    public void setFlowConfigurationManager(FlowConfigurationManager flowConfigurationManager) {
        this.flowConfigurationManager = flowConfigurationManager;
    }

    public void setFlowManagerStrategies(Map<FlowType, FlowManagerStrategy> flowManagerStrategies) {
        this.flowManagerStrategies = flowManagerStrategies;
    }

    public FlowListManagement() {
        this.flowListDescriptors = new ArrayList<>();
    }

    public List<FlowListDescriptor> getFlowListDescriptors() {
        return flowListDescriptors;
    }

    public FlowPageResponse getFlowPageResponse() {
        return flowPageResponse;
    }

    /**
     * Gets a page in three steps: count the total, update the page object from limit, total and
     * page, then list with the skip it computes. A null or empty search counts all definitions,
     * but listFlows still receives the search value as given.
     */
    public FlowListResponse loadList(int limit, int page, String search, String orderBy, boolean ascending)
            throws FlowManagerStrategyException {

        try {
            this.flowListDescriptors.clear();
            long total;

            if (search != null && !search.isEmpty()) {
                total = this.flowConfigurationManager.countFlowsUsingFind(search);
            } else {
                total = this.flowConfigurationManager.countDataflowDefinitons();
            }

            // Must run before getSkip, because the skip is read back from the page state this call
            // sets.
            this.flowPageResponse.updatePageResponse(limit, total, page);

            int skip = flowPageResponse.getSkip();

            List<FlowListDescriptor> flowListDescriptors;
            flowListDescriptors = this.flowConfigurationManager.listFlows(limit, skip, search, orderBy, ascending);
            this.flowListDescriptors.addAll(flowListDescriptors);
            return new FlowListResponse(this.flowListDescriptors, flowPageResponse);
        } catch (FlowConfigurationException e) {
            logger.error("Error getting list of flows ", e);
            // Wraps the configuration failure in a strategy exception, keeping its message and
            // cause; the shared list has already been cleared and stays empty.
            throw new FlowManagerStrategyException(e.getMessage(), e);
        }
    }

    /**
     * Builds one FlowDeleteResponse per identifier, in input order, before anything is deleted. A
     * null or empty list returns a new empty list without touching any strategy.
     */
    public List<FlowDeleteResponse> deleteList(List<FlowIdentifier> identifiers, boolean forceDelete)
            throws FlowManagerStrategyException {
        if (identifiers == null || identifiers.size() == 0) {
            return new ArrayList<>();
        }

        List<FlowDeleteResponse> responseList = new ArrayList<>();

        //reuse the strategy while consecutive entries share the same type
        FlowType prevType = identifiers.get(0).getType();
        // The lookup is repeated only when the type differs from the previous entry's (compared
        // with !=), so batches grouped by type look up each strategy once.
        FlowManagerStrategy flowManagerStrategy = flowManagerStrategies.get(prevType);

        for (FlowIdentifier identifer : identifiers) {

            FlowDeleteResponse flowDeleteResponse = new FlowDeleteResponse(identifer);
            try {
                String id = identifer.getId();
                FlowType type = identifer.getType();
                if (type != prevType) {
                    flowManagerStrategy = flowManagerStrategies.get(type);
                    prevType = type;
                }

                if (flowManagerStrategy != null) {

                    // The name is resolved first because the connection check and the later name
                    // matching work on names, not ids.
                    flowDeleteResponse.setName(flowManagerStrategy.getName(id));
                    // Each flow that gets past this call is checked out, so
                    // processDeleteResponseList later deletes it or checks it back in.
                    flowManagerStrategy.simpleCheckOut(id);
                    Set<String> connectedFlows = flowManagerStrategy.getConnectedFlows(flowDeleteResponse.getName());
                    // An empty set joins to an empty string, which confirmDeleteWithConnections
                    // treats as having no connections.
                    flowDeleteResponse.setConnectedFlows(String.join(",", connectedFlows));
                    flowDeleteResponse.setDelete(true);
                    responseList.add(flowDeleteResponse);
                } else {
                    // With no strategy the id stands in as the name, so name-based matching later
                    // still has a value.
                    flowDeleteResponse.setName(id);
                    flowDeleteResponse.setDelete(false);
                    flowDeleteResponse.setStatus(500);
                    flowDeleteResponse.setMessage("Error: Could not get type Strategy to delete");
                    responseList.add(flowDeleteResponse);
                }
            } catch (FlowManagerStrategyException e) {
                flowDeleteResponse.setDelete(false);
                flowDeleteResponse.setStatus(e.getStatusCode());
                flowDeleteResponse.setMessage(e.getMessage());
                // If getName itself failed the name is still null, so the id is used in its place.
                if (flowDeleteResponse.getName() == null) {
                    flowDeleteResponse.setName(identifer.getId());
                }
                responseList.add(flowDeleteResponse);
            }
        }

        // forceDelete skips the connection check, so connected flows are deleted regardless.
        if(!forceDelete) {
            responseList = confirmDeleteWithConnections(responseList);
        }

        return processDeleteResponseList(responseList);
    }

    /**
     * An entry with connections gets its delete flag set to whether every connected name matches
     * (case-insensitive) deletable entries of this batch. Example: A connected to "B,C" with only
     * B in the batch finds 1 match for 2 names, so A is refused with 406. If A is connected to B
     * and B to C outside the batch, a first pass can accept A before refusing B; the repeat then
     * refuses A.
     */
    private List<FlowDeleteResponse> confirmDeleteWithConnections(List<FlowDeleteResponse> responseList) {
        //find flows with connections
        List<FlowDeleteResponse> flowsWithConnections =
                responseList.stream()
                        .filter(d ->  d.getConnectedFlows() != null && d.getConnectedFlows().length() > 0)
                        .collect(Collectors.toList());

        // findNames holds the same objects as responseList. A refusal made here can make an
        // earlier entry connected to it undeletable, so the check repeats until nothing changes.
        boolean refused;
        do {
            refused = false;
            for (FlowDeleteResponse flowWithConnection : flowsWithConnections) {
                String[] names = flowWithConnection.getConnectedFlows().split(",");
                List<FlowDeleteResponse> findNames = new ArrayList<>();
                for(String name : names){
                    List<FlowDeleteResponse> foundName =
                            responseList.stream().filter(d -> d.getName().equalsIgnoreCase(name)).collect(Collectors.toList());
                    findNames.addAll(foundName);
                }

                boolean canDelete = false;
                // The count of matched entries must equal the count of names; a missing name
                // leaves canDelete false.
                if(findNames.size() == names.length){
                    List<FlowDeleteResponse> flowsWillDelete = findNames.stream().filter(d -> d.isDelete() == false)
                            .collect(Collectors.toList());
                    canDelete = flowsWillDelete.size() <= 0;
                }
                // Only a change from deletable to refused forces another pass; since each pass can
                // only add refusals among accepted entries, the loop ends.
                refused |= flowWithConnection.isDelete() && !canDelete;
                flowWithConnection.setDelete(canDelete);
                if(canDelete == false) {
                    // 406 Not Acceptable, with a message listing the connected names.
                    flowWithConnection.setStatus(Response.Status.NOT_ACCEPTABLE.getStatusCode());
                    flowWithConnection.setMessage(flowWithConnection.getType() + " [" + flowWithConnection.getName() + "] is connected to: " + flowWithConnection.getConnectedFlows());
                }
            }
        } while (refused);

        // Copies each result onto the first responseList entry with the same name, ignoring case;
        // for the entry itself this changes nothing, but with duplicate names the first match gets
        // these values.
        for (FlowDeleteResponse flowWithConnection : flowsWithConnections) {
            for( FlowDeleteResponse flowDeleteResponse : responseList) {
                if(flowDeleteResponse.getName().equalsIgnoreCase(flowWithConnection.getName())) {
                    flowDeleteResponse.setDelete(flowWithConnection.isDelete());
                    flowDeleteResponse.setStatus(flowWithConnection.getStatus());
                    flowDeleteResponse.setMessage(flowWithConnection.getMessage());
                    break;
                }
            }
        }

        return responseList;
    }

    /**
     * Deletes entries marked deletable and checks in the rest, except those with status 400, 401
     * or 423 (locked by another user). Returns the entries that were refused or whose delete failed.
     */
    private List<FlowDeleteResponse> processDeleteResponseList(List<FlowDeleteResponse> responseList){
        // A null or empty list is returned as is.
        if (responseList == null || responseList.size() == 0) {
            return responseList;
        }
        List<FlowDeleteResponse> errorResponseList = new ArrayList<>();

        //reuse the strategy while consecutive entries share the same type
        FlowType prevType = responseList.get(0).getType();
        // Strategy lookup is cached by consecutive type, as in deleteList.
        FlowManagerStrategy flowManagerStrategy = flowManagerStrategies.get(prevType);
        for (FlowDeleteResponse flowDeleteResponse : responseList) {
            String id = flowDeleteResponse.getId();
            FlowType type = flowDeleteResponse.getType();
            if (type != prevType) {
                flowManagerStrategy = flowManagerStrategies.get(type);
                prevType = type;
            }

            // Entries are resolved by id here, not by name.
            if (flowManagerStrategy != null) {
                try {
                    if(flowDeleteResponse.isDelete() == true) {
                        // A successful delete adds nothing, so the returned list holds only
                        // refused or failed entries.
                        flowManagerStrategy.delete(id);
                    }else{
                        if(flowDeleteResponse.getStatus() != Response.Status.BAD_REQUEST.getStatusCode()
                                && flowDeleteResponse.getStatus() != Response.Status.UNAUTHORIZED.getStatusCode()
                                && flowDeleteResponse.getStatus() != 423) {
                            flowManagerStrategy.checkIn(id);
                        }
                        // Refused entries are reported even when the check-in succeeds.
                        errorResponseList.add(flowDeleteResponse);
                    }
                } catch (FlowManagerStrategyClientException e) {
                    flowDeleteResponse.setStatus(e.getStatusCode());
                    flowDeleteResponse.setMessage(e.getMessage());
                    errorResponseList.add(flowDeleteResponse);
                } catch (FlowManagerStrategyException e) {
                    logger.error("Error deleting flow " + flowDeleteResponse.getName(), e);
                    flowDeleteResponse.setStatus(e.getStatusCode());
                    flowDeleteResponse.setMessage(e.getMessage());
                    errorResponseList.add(flowDeleteResponse);
                }
            } else {
                // Without a strategy nothing is deleted or checked in; the entry is only reported.
                errorResponseList.add(flowDeleteResponse);
            }
        }
        return errorResponseList;
    }

}
