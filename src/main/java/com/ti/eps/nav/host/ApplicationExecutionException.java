package com.ti.eps.nav.host;

/**
 * Exception thrown when one of several possible causes occurs (listed in {@link ApplicationExecutionExceptionCause} enum class).
 * Has the {@link #getError()} method which returns an user-presentable error message (pass it it to {@link ErrorUtils#showErrorAndExit} for example)
 *
 */
public class ApplicationExecutionException extends Exception {

	private static final long serialVersionUID = 1L;

	private ApplicationExecutionExceptionCause cause;

	/**
	 * The cause carries the message key and its arguments; no detail message or chained exception
	 * is passed to Exception.
	 */
	public ApplicationExecutionException(ApplicationExecutionExceptionCause cause){
		this.cause = cause;
	}

	/**
	 * Formats lazily, each time it is called, from the cause's key and arguments.
	 */
	public String getError(){
		 return MessageUtils.formatMessage(cause.getErrorKey(), cause.getErrorMsgArguments());
	}

}
