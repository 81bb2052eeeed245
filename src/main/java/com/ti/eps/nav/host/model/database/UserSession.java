/*
 * A plain holder for one UserSessions row, linking a user ID to a class session ID; every field
 * has a getter and setter with no checks.
 */
package com.ti.eps.nav.host.model.database;

import java.sql.Timestamp;

/**
 * One row of the UserSessions table: a user's login within a class session, with the handle the
 * session gave the user.
 */
public class UserSession {

	/**
	 * Stays 0 until set, as do the other int keys.
	 */
	private int userSessionID;
	private int classSessionID;
	private int userID;
	/**
	 * The handle value as the session assigned it; no range is checked here.
	 */
	private int sessionHandle;
	private Timestamp start;
	/**
	 * Null until setEndTime is called, as are start and deleted.
	 */
	private Timestamp endTime;
	/**
	 * Set to the time the object is built, until setUpdated replaces it.
	 */
	private Timestamp updated = new Timestamp(System.currentTimeMillis());
	private Timestamp deleted;

	public int getUserSessionID() {
		return this.userSessionID;
	}

	public void setUserSessionID(final int userSessionID) {
		this.userSessionID = userSessionID;
	}

	public int getClassSessionID() {
		return this.classSessionID;
	}

	public void setClassSessionID(final int classSessionID) {
		this.classSessionID = classSessionID;
	}

	public int getUserID() {
		return this.userID;
	}

	public void setUserID(final int userID) {
		this.userID = userID;
	}

	public int getSessionHandle() {
		return this.sessionHandle;
	}

	public void setSessionHandle(final int sessionHandle) {
		this.sessionHandle = sessionHandle;
	}

	public Timestamp getStart() {
		return this.start;
	}

	public void setStart(final Timestamp start) {
		this.start = start;
	}

	public Timestamp getEndTime() {
		return this.endTime;
	}

	public void setEndTime(final Timestamp endTime) {
		this.endTime = endTime;
	}

	public Timestamp getUpdated() {
		return this.updated;
	}

	public void setUpdated(final Timestamp updated) {
		this.updated = updated;
	}

	public Timestamp getDeleted() {
		return this.deleted;
	}

	public void setDeleted(final Timestamp deleted) {
		this.deleted = deleted;
	}
}
