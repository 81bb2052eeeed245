package com.ti.eps.nav.preview;

import com.ti.eps.nav.host.util.FileUtil;

import java.io.File;

/**
 * File helpers of the preview; the extension rule is the host's ({@link FileUtil#getExtension(File)}).
 */
public final class Utils {

	private Utils() {
	}

	/**
	 * @return the lower-case extension of the file without the dot, or null
	 */
	public static String getExtension(File f) {
		// Delegates, so the preview and the host agree on what a file's extension is.
		return FileUtil.getExtension(f);
	}
}
