package com.ti.eps.nav.host.model.roster;

/**
 * Thrown when a user name is already taken by another person of the roster.
 */
public class DuplicateUserNameException extends RosterModelException {
	private static final long serialVersionUID = 1L;

	public DuplicateUserNameException(String msg, String userName) {
		// The user name is not kept; only the message carries it.
		super(msg);
	}
}
