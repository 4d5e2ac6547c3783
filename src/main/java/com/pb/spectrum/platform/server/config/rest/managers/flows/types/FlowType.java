/*
 * Enumerates five flow kinds, each paired with a lowercase string that is used both for reading
 * JSON and for toString output.
 */
package com.pb.spectrum.platform.server.config.rest.managers.flows.types;

import com.fasterxml.jackson.annotation.JsonCreator;

public enum FlowType
{

	Job         ("job"),
	ProcessFlow ("processflow"),
	Dataflow    ("dataflow"),
	Service		("service"),
	Subflow		("subflow");

	private final String value;

	FlowType(final String value)
	{
		this.value = value;
	}

	public String getValue()
	{
		return value;
	}
	
	/**
	 * Matching ignores case, so "JOB" yields Job; an unknown or null value matches nothing and
	 * throws IllegalArgumentException.
	 */
	@JsonCreator
	public static FlowType getValueOf(String value) {
		for(FlowType s : values()){
			if(s.getValue().equalsIgnoreCase(value)){
				return s;
			}
		}
		throw new IllegalArgumentException();
	}

	@Override
	public String toString()
	{
		return value;
	}

}
