/*
 * Data holder for one user's record within a class event: which event and user it links, an
 * optional submitted resource, scoring values and a status code, plus Updated/Deleted timestamps.
 * Identity rests on eventUserID alone: equals compares only that field, and clone yields a copy
 * with the id reset to 0, ready to be stored as a new record. hasValidResourceInfo reports whether
 * a submission has been attached.
 */
package com.ti.eps.nav.host.model.database;

import java.sql.Timestamp;

public class EventUser implements Cloneable {

	private int eventUserID;
	private int classEventID;
	private int userID;

	/**
	 * May be null; hasValidResourceInfo treats null, or a value of 0 or below, as no submission.
	 */
	private Integer submittedResourceID;
	private String submittedResourceName;

	// scoring fields
	private Double points;
	/**
	 * Kept alongside points; nothing here chooses between the two, so callers decide which score
	 * applies.
	 */
	private Double overriddenScore;

	/**
	 * Meant to hold one of the USER_STATUS_ constants; the setter does not check the value.
	 */
	private int status;

	/**
	 * Set to the construction time, so a fresh instance has an update time; a clone shares this
	 * Timestamp object with its source.
	 */
	private Timestamp updated = new Timestamp(System.currentTimeMillis());

	private Timestamp deleted;

	// Constants
	public static final int USER_STATUS_FOLDER_STRUCTURE_NOT_SUPPORTED_ERROR = -3;
	/**
	 * Codes below zero signal problems, zero means unknown and a positive code means success.
	 */
	public static final int USER_STATUS_ERROR = -2;
	public static final int USER_STATUS_WARNING = -1;
	/**
	 * New instances start at this value, since the int status field defaults to 0.
	 */
	public static final int USER_STATUS_UNKNOWN = 0;
	public static final int USER_STATUS_OK = 1;

	public EventUser() {
		// An id of 0 marks an instance not yet stored; clone resets the copy to the same value.
		this.eventUserID = 0;
	}// ----------------------------------------------------------------------------------------------------------

	// identifier property
	public int getEventUserID() {
		return this.eventUserID;
	}// ----------------------------------------------------------------------------------------------------------

	public void setEventUserID(final int eventUserID) {
		this.eventUserID = eventUserID;
	}// ----------------------------------------------------------------------------------------------------------

	public int getClassEventID() {
		return this.classEventID;
	}// ----------------------------------------------------------------------------------------------------------

	public void setClassEventID(final int classEventID) {
		this.classEventID = classEventID;
	}// ----------------------------------------------------------------------------------------------------------

	public int getUserID() {
		return this.userID;
	}// ----------------------------------------------------------------------------------------------------------

	public void setUserID(final int userID) {
		this.userID = userID;
	}// ----------------------------------------------------------------------------------------------------------

	public Integer getSubmittedResourceID() {
		return this.submittedResourceID;
	}// ----------------------------------------------------------------------------------------------------------

	public void setSubmittedResourceID(final Integer submittedResourceID) {
		this.submittedResourceID = submittedResourceID;
	}// ----------------------------------------------------------------------------------------------------------

	public String getSubmittedResourceName() {
		return this.submittedResourceName;
	}// ----------------------------------------------------------------------------------------------------------

	public void setSubmittedResourceName(final String submittedResourceName) {
		this.submittedResourceName = submittedResourceName;
	}// ----------------------------------------------------------------------------------------------------------

	public Double getPoints() {
		return this.points;
	}// ----------------------------------------------------------------------------------------------------------

	public void setPoints(final Double points) {
		this.points = points;
	}// ----------------------------------------------------------------------------------------------------------

	public Double getOverriddenScore() {
		return this.overriddenScore;
	}// ----------------------------------------------------------------------------------------------------------

	public void setOverriddenScore(final Double overriddenScore) {
		this.overriddenScore = overriddenScore;
	}// ----------------------------------------------------------------------------------------------------------

	public int getStatus() {
		return this.status;
	}// ----------------------------------------------------------------------------------------------------------

	public void setStatus(final int status) {
		this.status = status;
	}// ----------------------------------------------------------------------------------------------------------

	public Timestamp getUpdated() {
		return this.updated;
	}// ----------------------------------------------------------------------------------------------------------

	public void setUpdated(final Timestamp updated) {
		this.updated = updated;
	}// ----------------------------------------------------------------------------------------------------------

	public Timestamp getDeleted() {
		return this.deleted;
	}// ----------------------------------------------------------------------------------------------------------

	public void setDeleted(final Timestamp deleted) {
		this.deleted = deleted;
	}// ----------------------------------------------------------------------------------------------------------

	// Return a cloned copy of _this_ EventUser instance
	@Override
	public Object clone() throws CloneNotSupportedException {
		// super.clone copies fields shallowly, so the copy shares the Timestamp and Double objects
		// of the original.
		EventUser clonedEventUser = (EventUser) super.clone();
		// Resetting the id makes the copy a new record. Because equals compares ids only, the copy
		// equals any other instance with id 0, but not its source unless the source's id is also
		// 0.
		clonedEventUser.eventUserID = 0;
		return clonedEventUser;
	}// ----------------------------------------------------------------------------------------------------------

	@Override
	public boolean equals(final Object obj) {

		boolean bReturnValue = false;

		// instanceof is false for null and other types, so those return false; subclass instances
		// are compared by id too.
		if (obj instanceof EventUser) {
			final EventUser eventUser = (EventUser) obj;

			// Use only the EventUserID as identifier
			bReturnValue = (this.eventUserID == eventUser.eventUserID);

		}// if predicate

		return bReturnValue;

	}// .---------------------------------------------------------------------------------------------------------------

	@Override
	public int hashCode() {
		// Returns the same value for every instance, so objects equal by eventUserID always share
		// a hash code.
		return 42;
	}// .---------------------------------------------------------------------------------------------------------------

	public boolean hasValidResourceInfo() {

		boolean bValidResourceInfo = false;

		// Example: id 4 with name "report" passes, while id 0, a null id or a null name fails. An
		// empty name still passes, because only null is checked.
		if (null != this.submittedResourceID
				&& this.submittedResourceID.intValue() > 0
				&& null != this.submittedResourceName) {
			bValidResourceInfo = true;
		}// if

		return bValidResourceInfo;
	}// .------------------------------------------------------------------------------------------------------

	@Override
	public String toString() {
		// Produces, for example, EU [5] For User [12] For Class Event [3].
		return "EU [" + this.eventUserID + "] For User [" + this.userID + "] For Class Event [" + this.classEventID + "]";
	}// ----------------------------------------------------------------------------------------------------------

}// *********************************************************************************************************************
