/*
 * A plain holder for one Users row: each field has a getter and setter with no checks, and
 * toString gives a short label for logs and lists.
 */
package com.ti.eps.nav.host.model.database;

import java.sql.Timestamp;

/**
 * One row of the Users table: a teacher (type 0) or a student (type 1) with the account data.
 */
public class User {

	/**
	 * Values for the type field; setType takes any int, so nothing keeps the field to these two.
	 */
	public static final int TYPE_TEACHER = 0;
	public static final int TYPE_STUDENT = 1;

	private int userID;
	private String schoolStudentID;
	private String firstName;
	private String lastName;
	private String displayName;
	private String userName;
	private String password;
	private int type;
	/**
	 * Set to the time the object is built, so a new user carries a current timestamp until
	 * setUpdated replaces it.
	 */
	private Timestamp updated = new Timestamp(System.currentTimeMillis());
	/**
	 * Stays null until setDeleted is called.
	 */
	private Timestamp deleted;

	public int getUserID() {
		return this.userID;
	}

	public void setUserID(final int userID) {
		this.userID = userID;
	}

	public String getSchoolStudentID() {
		return this.schoolStudentID;
	}

	public void setSchoolStudentID(final String schoolStudentID) {
		this.schoolStudentID = schoolStudentID;
	}

	public String getFirstName() {
		return this.firstName;
	}

	public void setFirstName(final String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return this.lastName;
	}

	public void setLastName(final String lastName) {
		this.lastName = lastName;
	}

	public String getDisplayName() {
		return this.displayName;
	}

	public void setDisplayName(final String displayName) {
		this.displayName = displayName;
	}

	public String getUserName() {
		return this.userName;
	}

	public void setUserName(final String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return this.password;
	}

	public void setPassword(final String password) {
		this.password = password;
	}

	public int getType() {
		return this.type;
	}

	public void setType(final int type) {
		this.type = type;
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

	@Override
	public String toString() {
		// Shows only the ID and user name, never the password; a user with ID 5 and user name ab
		// prints as User [5] ab.
		return "User [" + this.userID + "] " + this.userName;
	}
}
