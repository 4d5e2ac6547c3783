/*
 * Subtype of FlowManagerStrategyException whose constructors each pass their arguments straight to
 * the parent.
 */
package com.pb.spectrum.platform.server.config.rest.managers.flows.strategy;

public class FlowManagerStrategyClientException extends FlowManagerStrategyException{

	public FlowManagerStrategyClientException(String message){
		super(message);
	}
	
	public FlowManagerStrategyClientException(Throwable cause){
		super(cause);
	}
	
	public FlowManagerStrategyClientException(String message, Throwable cause){
		super(message, cause);
	}
	
	/**
	 * Only this constructor replaces the parent's default status code of 500.
	 */
	public FlowManagerStrategyClientException(String message, int status){
		super(message,status);
	}
}
