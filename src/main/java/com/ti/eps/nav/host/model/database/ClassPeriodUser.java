/*
 * Carries one membership row to and from the data store. Saving it first updates the row with its
 * class period and user; when no row matches, it inserts one and writes the generated key back
 * into classPeriodUsersID.
 */
package com.ti.eps.nav.host.model.database;

import java.sql.Timestamp;

/**
 * One row of the ClassPeriodUsers table: a user's membership of a class period and the user's seat
 * in it.
 */
public class ClassPeriodUser {

	/**
	 * Stays 0 until the insert hands back the generated key. Updates never use it: they find the
	 * row by class period and user.
	 */
	private int classPeriodUsersID;
	/**
	 * The modified-person transaction skips the membership when this is 0 or less. The
	 * added-person transaction fills it from the class period at the same list position.
	 */
	private int classPeriodID;
	private int userID;
	private int seatPositionX;
	private int seatPositionY;
	/**
	 * Set to the moment the object is created. A null set later is written as the current time.
	 */
	private Timestamp updated = new Timestamp(System.currentTimeMillis());
	private Timestamp deleted;

	public int getClassPeriodUsersID() {
		return this.classPeriodUsersID;
	}

	public void setClassPeriodUsersID(final int classPeriodUsersID) {
		this.classPeriodUsersID = classPeriodUsersID;
	}

	public int getClassPeriodID() {
		return this.classPeriodID;
	}

	public void setClassPeriodID(final int classPeriodID) {
		this.classPeriodID = classPeriodID;
	}

	public int getUserID() {
		return this.userID;
	}

	public void setUserID(final int userID) {
		this.userID = userID;
	}

	public int getSeatPositionX() {
		return this.seatPositionX;
	}

	public void setSeatPositionX(final int seatPositionX) {
		this.seatPositionX = seatPositionX;
	}

	public int getSeatPositionY() {
		return this.seatPositionY;
	}

	public void setSeatPositionY(final int seatPositionY) {
		this.seatPositionY = seatPositionY;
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
