/*
 * Plain data holder for one class period, with getters and setters that store and return values as
 * given and perform no checks. Its fields match the ClassPeriodID, Name, Type, Unprompted, Updated
 * and Deleted columns, plus an optional class section id.
 */
package com.ti.eps.nav.host.model.database;

import java.sql.Timestamp;

public class EntityClassPeriod {
	private int classPeriodID;
	private String name;
	private int type;
	/**
	 * Held as an int, not a boolean; the class assigns no meaning to its values.
	 */
	private int unprompted;
	/**
	 * Defaults to the moment the object is built, so a new instance already carries an update time
	 * without any call to setUpdated.
	 */
	private Timestamp updated = new Timestamp(System.currentTimeMillis());
	/**
	 * Stays null until setDeleted is called.
	 */
	private Timestamp deleted;
	// Cannot be primitive because it can be null
	private Integer classSectionID;

	/**
	 * Leaves the id at 0, type and unprompted at 0, and the name, class section and deleted fields
	 * null.
	 */
	public EntityClassPeriod() {
	}//--------------------------------------------------------------------------------------------------------
	
	// identifier property
	public int getClassPeriodID() {
		return this.classPeriodID;
	}//--------------------------------------------------------------------------------------------------------
	
	public void setClassPeriodID(final int classPeriodID) {
		this.classPeriodID = classPeriodID;
	}//--------------------------------------------------------------------------------------------------------
	
	/**
	 * The getter is named getNameString while the setter is setName, so callers must use this
	 * exact name to read the value.
	 */
	public String getNameString() {
		return this.name;
	}//--------------------------------------------------------------------------------------------------------
	
	public void setName(final String name) {
		this.name = name;
	}//--------------------------------------------------------------------------------------------------------
	
	/**
	 * Accepts null to clear the section.
	 */
	public void setClassSectionID(final Integer classSectionID){
		this.classSectionID = classSectionID;
	}//--------------------------------------------------------------------------------------------------------
	
	public Integer getClassSectionID(){
		return this.classSectionID;
	}//--------------------------------------------------------------------------------------------------------

	public int getType() {
		return this.type;
	}//--------------------------------------------------------------------------------------------------------
	
	public void setType(final int type) {
		this.type = type;
	}//--------------------------------------------------------------------------------------------------------
	
	public int getUnprompted() {
		return this.unprompted;
	}//--------------------------------------------------------------------------------------------------------
	
	public void setUnprompted(final int unprompted) {
		this.unprompted = unprompted;
	}//--------------------------------------------------------------------------------------------------------
	
	public Timestamp getUpdated() {
		return this.updated;
	}//--------------------------------------------------------------------------------------------------------
	
	public void setUpdated(final Timestamp updated) {
		this.updated = updated;
	}//--------------------------------------------------------------------------------------------------------
	
	public Timestamp getDeleted() {
		return this.deleted;
	}//--------------------------------------------------------------------------------------------------------
	
	public void setDeleted(final Timestamp deleted) {
		this.deleted = deleted;
	}
}//**********************************************************************************************************************
