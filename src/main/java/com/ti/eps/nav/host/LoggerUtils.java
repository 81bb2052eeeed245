package com.ti.eps.nav.host;

import java.io.File;

/**
 * The folder of the host's log files: the folder the system property "nav.log.dir" names, or a
 * "logs" folder in the system temp folder. It is created when missing.
 */
public final class LoggerUtils {
	public static final String LOG_DIR_PROPERTY = "nav.log.dir";

	private LoggerUtils() {
	}

	public static File getLogDir() {
		String dir = System.getProperty(LOG_DIR_PROPERTY);
		// Without the property, the folder is a sub folder of java.io.tmpdir.
		File logDir = (dir != null) ? new File(dir) : new File(System.getProperty("java.io.tmpdir"), "TINav_logs");
		// mkdirs also makes missing parent folders and leaves an existing folder as it is.
		logDir.mkdirs();
		return logDir;
	}
}
