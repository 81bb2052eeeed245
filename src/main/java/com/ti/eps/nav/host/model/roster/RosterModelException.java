package com.ti.eps.nav.host.model.roster;

/**
 * Base exception class for any model related exceptions
 */
public class RosterModelException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public RosterModelException(String msg) {
		super(msg);
	}
}
