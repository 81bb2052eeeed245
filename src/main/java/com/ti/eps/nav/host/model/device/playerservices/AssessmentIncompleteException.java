package com.ti.eps.nav.host.model.device.playerservices;

/*********************************************************
 * Thrown when an assessment is missing required data,
 * such as its title.
 ********************************************************/

public class AssessmentIncompleteException extends
		PlayerServicesException {

	/**
	 * Thrown by AppvarUtilities.getValidName when neither the last child's appvar name nor its
	 * title is present.
	 */
	private static final long serialVersionUID = 1L;

	/*************************************
	 * @param msg
	 **************************************/
	public AssessmentIncompleteException(String msg) {

		super(msg);
	}

}
