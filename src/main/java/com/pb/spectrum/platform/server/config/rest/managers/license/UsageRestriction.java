/*
 * REST copy of a usage restriction; usages is the consumed count that the service subtracts from
 * the limit.
 */
package com.pb.spectrum.platform.server.config.rest.managers.license;

public class UsageRestriction extends Restriction {
	private long usages;

	public long getUsages() {
		return usages;
	}
	public void setUsages(long usages) {
		this.usages = usages;
	}
}
