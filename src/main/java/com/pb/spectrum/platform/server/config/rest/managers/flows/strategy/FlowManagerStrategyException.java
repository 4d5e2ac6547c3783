/*
 * Spectrum exception for flow strategy failures that carries an HTTP status code for the REST
 * caller.
 */
package com.pb.spectrum.platform.server.config.rest.managers.flows.strategy;

import com.pb.spectrum.platform.server.common.api.SpectrumException;

import javax.ws.rs.core.Response;

public class FlowManagerStrategyException extends SpectrumException {

	/**
	 * Initialized before any constructor body runs, so the (message, status) constructor is the
	 * only one that replaces this 500 default.
	 */
	private int statusCode = Response.Status.INTERNAL_SERVER_ERROR.getStatusCode();

	public FlowManagerStrategyException(String message) {
		super(message);
	}

	public FlowManagerStrategyException(Throwable cause) {
		super(cause);
	}

	public FlowManagerStrategyException(String message, Throwable cause) {
		super(message, cause);
	}

	public FlowManagerStrategyException(String message, int status) {
		super(message);
		this.statusCode = status;
	}

	public int getStatusCode() {
		return statusCode;
	}
}
