/*
 * Carries a session row to and from the data store. Inserting it writes the generated key back
 * into classSessionID, and updates find the row by that ID.
 */
package com.ti.eps.nav.host.model.database;

import java.sql.Timestamp;

/**
 * One row of the ClassSessions table: a session held for a class period, from its start to its end
 * time (null while it runs).
 */
public class ClassSession {

	/**
	 * Stays 0 until the insert hands back the key. An update with an ID that no row has changes
	 * nothing and reports false.
	 */
	private int classSessionID;
	private int classPeriodID;
	private Timestamp start;
	private Timestamp endTime;
	/**
	 * Set when the object is created. If it is null when the row is written, the data store writes
	 * the current time instead.
	 */
	private Timestamp updated = new Timestamp(System.currentTimeMillis());
	private Timestamp deleted;

	public int getClassSessionID() {
		return this.classSessionID;
	}

	public void setClassSessionID(final int classSessionID) {
		this.classSessionID = classSessionID;
	}

	public int getClassPeriodID() {
		return this.classPeriodID;
	}

	public void setClassPeriodID(final int classPeriodID) {
		this.classPeriodID = classPeriodID;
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
