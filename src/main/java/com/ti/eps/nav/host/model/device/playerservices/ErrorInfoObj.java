/*
 * Holds the error details for one conversion: assessment, section and item ids plus an error code.
 * Any class can read them, but only this package and its subclasses can set them.
 */
package com.ti.eps.nav.host.model.device.playerservices;

public class ErrorInfoObj {

	protected int assessmentID = 0;
	protected int sectionID = 0;
	protected int itemID = 0;
	/**
	 * The error code defaults to "PS000" and the three ids to zero until a setter changes them.
	 */
	protected String errornum = "PS000";
	
	public int getAssessmentID() {
		return assessmentID;
	}
	public int getSectionID() {
		return sectionID;
	}
	public int  getitemID() {
		return itemID;
	}
	public String geterrorNumber() {
		return errornum;
	}
    // Protected setters
	protected void setassessmentID(int id) {
		assessmentID = id;
	}
	protected void setsectionID(int id) {
		sectionID = id;
	}
    protected void setitemID(int id) {
		itemID = id;
    }
	protected void seterrorNumber(String name) {
		errornum = name;
	}
}
