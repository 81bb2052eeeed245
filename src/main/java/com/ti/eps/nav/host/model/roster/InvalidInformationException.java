package com.ti.eps.nav.host.model.roster;

/**
 * Thrown when a value given for a person is not valid. The field codes used by the throwers are
 * 1 first name, 2 last name, 3 nick name, 4 user name, 5 password, 7 student ID.
 */
public class InvalidInformationException extends RosterModelException {
	private static final long serialVersionUID = 1L;

	public InvalidInformationException(String msg, String badValue, int field) {
		// badValue and field are not kept; only the message reaches the catcher.
		super(msg);
	}
}
