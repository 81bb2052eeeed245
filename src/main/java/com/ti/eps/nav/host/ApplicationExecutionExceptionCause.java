/*
 * Failure causes, each pairing a message key with its format arguments. Each argument array is
 * built once, when the enum class is first initialized, so the title lookup and the temp folder
 * path are resolved then rather than when an error occurs.
 */
package com.ti.eps.nav.host;

import com.ti.education.utils.files.FileUtilsGen;

public enum ApplicationExecutionExceptionCause{
	NAVNET_LIB_NOT_FOUND("error.connectivity.libsMissing", new Object[] { MessageUtils.lookupMessage("title") }),
	NAVNET_LIB_INCOMPATIBLE_VERSION_RUNNING ("error.connectivity.incompatibleAppRunning", new Object[] { MessageUtils.lookupMessage("title") }),
	NAVNET_LIB_UNABLE_TO_START_SERVER("error.connectivity.serverDoesNotStart", new Object[] { MessageUtils.lookupMessage("title") }),
	/**
	 * The temp folder path is read once during enum initialization.
	 */
	TMP_FOLDER_NOT_ACCESSIBLE("error.tmpfolder.notAccessible", new Object[] { FileUtilsGen.getNspireTempFolder().getAbsolutePath() });

	private String errorKey;
	private Object[] errorMsgArguments;

	private ApplicationExecutionExceptionCause(String errorKey, Object[] errorMsgArguments) {
		this.errorKey = errorKey;
		this.errorMsgArguments = errorMsgArguments;
	}

	public String getErrorKey() {
		return errorKey;
	}

	/**
	 * Returns the stored array itself, so a caller's changes affect every later use.
	 */
	public Object[] getErrorMsgArguments() {
		return errorMsgArguments;
	}
}
