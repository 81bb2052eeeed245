/*
 * Checked wrapper for failures from the full ClassSession constructor's startup.
 */
package com.ti.eps.nav.host.session;

public class ClassSessionException extends Exception {

	private static final long serialVersionUID = 1L;

	public ClassSessionException(Throwable cause) {
		super(cause);
	}

}
