/*
 * Declares the operations on flows that are addressed by name or by id, such as check-out and
 * check-in, creation, loading, export, validation, exposure and run control. T is the FlowModel
 * subtype that checkOut and loadCurrent return and that save accepts. Every method except
 * loadCurrent declares FlowManagerStrategyException, which carries an HTTP status code for the
 * caller.
 */
package com.pb.spectrum.platform.server.config.rest.managers.flows.strategy;

import com.pb.spectrum.platform.server.common.api.flows.FlowModel;
import com.pb.spectrum.platform.server.common.validation.ValidationResults;
import com.pb.spectrum.platform.server.config.api.stage.StageDescriptor;
import com.pb.spectrum.platform.server.config.api.versioning.Version;

import java.util.List;
import java.util.Set;

public interface FlowManagerStrategy<T extends FlowModel> {
	void delete(String flowName) throws FlowManagerStrategyException;

	// "load flow" functions
	Version simpleCheckOut(String flowName) throws FlowManagerStrategyException;

	T checkOut(String flowName) throws FlowManagerStrategyException;

	/**
	 * Returns the new model together with its lock state and nested permission flags, not a bare
	 * T.
	 */
	FlowModelWithPermissions createNewFlow(String type, String name, String templateName)
			throws FlowManagerStrategyException;

	FlowModelWithPermissions loadFlow(String id, boolean checkOut) throws FlowManagerStrategyException;

	void checkIn(String flowName) throws FlowManagerStrategyException;

	/**
	 * getName and getFlowID convert in opposite directions between a flow's id and its name.
	 */
	String getName(String flowID) throws FlowManagerStrategyException;

	String export(String id, boolean exposed) throws FlowManagerStrategyException;

	Set<String> getConnectedFlows(String name) throws FlowManagerStrategyException;

	void pauseFlow(String flowId, String flowName) throws FlowManagerStrategyException;

	void resumeFlow(String flowId, String flowName) throws FlowManagerStrategyException;

	void cancelFlow(String flowId, String flowName) throws FlowManagerStrategyException;

	List<StageDescriptor> stageDescriptors() throws FlowManagerStrategyException;

	void checkinAll() throws FlowManagerStrategyException;

	String getFlowID(String flowName) throws FlowManagerStrategyException;

	/**
	 * Two validate overloads return different ValidationResults types: this one, from the common
	 * validation package, takes an id; the one below, from the flows API, takes a Version.
	 */
	ValidationResults validate(String flowId) throws FlowManagerStrategyException;

	com.pb.spectrum.platform.server.common.api.flows.ValidationResults validate(Version flowVersion)
			throws FlowManagerStrategyException;

	void save(T flow, String name) throws FlowManagerStrategyException;

	boolean nameExist(String flowName) throws FlowManagerStrategyException;

	/**
	 * It declares no checked exception, so implementations cannot throw
	 * FlowManagerStrategyException from it.
	 */
	T loadCurrent(String flowName);

	com.pb.spectrum.platform.server.common.api.flows.ValidationResults expose(String name)
			throws FlowManagerStrategyException;

	void unExpose(String flowID) throws FlowManagerStrategyException;

}
