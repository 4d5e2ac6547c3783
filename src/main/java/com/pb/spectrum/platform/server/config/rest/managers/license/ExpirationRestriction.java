/*
 * REST copy of an expiration restriction; LicenseConverter fills daysRemaining from the start date
 * and the limit.
 */
package com.pb.spectrum.platform.server.config.rest.managers.license;

public class ExpirationRestriction extends Restriction {
	private int daysRemaining;

	public int getDaysRemaining() {
		return daysRemaining;
	}
	public void setDaysRemaining(int daysRemaining) {
		this.daysRemaining = daysRemaining;
	}
}
