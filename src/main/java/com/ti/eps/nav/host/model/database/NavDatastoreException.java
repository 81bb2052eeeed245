package com.ti.eps.nav.host.model.database;

import com.ti.eps.nav.host.MessageUtils;

/**
 * Custom exception to map the actual exception to a standard NavSpire exception.
 * 
 */
public class NavDatastoreException extends Exception {

	public static final long serialVersionUID = 1L;

	/**
	 * Stays "UNKNOWN" unless the four-argument constructor is used.
	 */
	private String details = "UNKNOWN";
	
	/**
	 * Method to return the standard error message for the NavSpire Datastore Exception.
	 */
	public static String getErrorMsg() {
		// The message key here is the same one getErrorKey returns, and the database path is its
		// only argument.
		return MessageUtils.formatMessage("navdatastoreexception", new Object[] { NavNSpireDatabase.getDBPath() });
	}

	/**
	 * Method to return the standard error key for the NavSpire Datastore Exception.
	 */
	public static String getErrorKey() {
		return "navdatastoreexception";
	}

	/**
	 * Standard exception constructor.
	 * @param message message of this exception.
	 */
	public NavDatastoreException(String message) {
		super(message);
	}

	/**
	 * Standard exception constructor.
	 * @param throwable the actual exception/error from the database.
	 */
	public NavDatastoreException(Throwable throwable) {
		super(throwable);
	}

	/**
	 * Standard exception constructor.
	 * @param message message of this exception.
	 * @param throwable the actual exception/error from the database.
	 */
	public NavDatastoreException(String message, Throwable throwable) {
		super(message, throwable);
	}

	public NavDatastoreException(String message, Throwable throwable,
			String detail) {
		super(message, throwable);
		this.details = detail;
	}

	public String getDetails() {
		return this.details;
	}

	/**
	 * Lists only the cause's stack frames, one per line, and not this exception's own frames. With
	 * no cause it returns an empty buffer.
	 */
	public StringBuffer getStackTraceBuffer() {
		StringBuffer stackTraceBuffer = new StringBuffer();
		Throwable throwable = getCause();
		if (throwable != null) {
			StackTraceElement[] stackTraceElements = throwable.getStackTrace();
			int count = stackTraceElements.length;
			for (int i = 0; i < count; i++) {
				stackTraceBuffer.append(stackTraceElements[i] + "\n");
			}
		}
		return stackTraceBuffer;
	}

}
