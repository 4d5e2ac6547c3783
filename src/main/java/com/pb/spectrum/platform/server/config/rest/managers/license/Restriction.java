package com.pb.spectrum.platform.server.config.rest.managers.license;

/**
 * Fields shared by all license restrictions in the REST model. Subclasses add data for their own
 * type.
 */
public abstract class Restriction {
	private String id;
	private String info;
	/**
	 * Held as MM-dd-yyyy text, the form LicenseConverter formats and getModuleInfos parses. Other
	 * forms cause a ParseException there.
	 */
	private String startDate;
	private String lastAppliedDate;
	/**
	 * For expiration restrictions this is the number of days after the start date. For usage
	 * restrictions it is the transaction limit that remaining usage is subtracted from.
	 */
	private long limit;
	private long rolloverDuration;
	private long rolloverAmount;
	private long warningAmount;
	private long graceAmount;
	
	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}
	/**
	 * @param id the id to set
	 */
	public void setId(String id) {
		this.id = id;
	}
	/**
	 * @return the info
	 */
	public String getInfo() {
		return info;
	}
	/**
	 * @param info the info to set
	 */
	public void setInfo(String info) {
		this.info = info;
	}
	/**
	 * @return the startDate
	 */
	public String getStartDate() {
		return startDate;
	}
	/**
	 * @param startDate the startDate to set
	 */
	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}
	/**
	 * @return the lastAppliedDate
	 */
	public String getLastAppliedDate() {
		return lastAppliedDate;
	}
	/**
	 * @param lastAppliedDate the lastAppliedDate to set
	 */
	public void setLastAppliedDate(String lastAppliedDate) {
		this.lastAppliedDate = lastAppliedDate;
	}
	/**
	 * @return the limit
	 */
	public long getLimit() {
		return limit;
	}
	/**
	 * @param limit the limit to set
	 */
	public void setLimit(long limit) {
		this.limit = limit;
	}
	/**
	 * @return the rolloverDuration
	 */
	public long getRolloverDuration() {
		return rolloverDuration;
	}
	/**
	 * @param rolloverDuration the rolloverDuration to set
	 */
	public void setRolloverDuration(long rolloverDuration) {
		this.rolloverDuration = rolloverDuration;
	}
	/**
	 * @return the rolloverAmount
	 */
	public long getRolloverAmount() {
		return rolloverAmount;
	}
	/**
	 * @param rolloverAmount the rolloverAmount to set
	 */
	public void setRolloverAmount(long rolloverAmount) {
		this.rolloverAmount = rolloverAmount;
	}
	/**
	 * @return the warningAmount
	 */
	public long getWarningAmount() {
		return warningAmount;
	}
	/**
	 * @param warningAmount the warningAmount to set
	 */
	public void setWarningAmount(long warningAmount) {
		this.warningAmount = warningAmount;
	}
	/**
	 * @return the graceAmount
	 */
	public long getGraceAmount() {
		return graceAmount;
	}
	/**
	 * @param graceAmount the graceAmount to set
	 */
	public void setGraceAmount(long graceAmount) {
		this.graceAmount = graceAmount;
	}
}
