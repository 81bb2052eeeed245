package com.ti.eps.nav.host.actionSupport;

import java.io.File;

/**
 * Provides necessary features for a file handle that is sent without any parent folders.<br>
 * The container provides a template method and this implementation (of a single file) always returns<br>
 * an empty relative path, as a flat structure of files is sent<br>
 * <br>
 * <br>
 * 
 * 
 */
public class SingleFile extends SendableToClass {
	
	/**
	 * Constructor
	 * @param fileToWrap
	 */
	public SingleFile(File fileToWrap) {
		super(fileToWrap);
	}

	/**
	 * Returns an empty string<br>
	 * @return
	 */
	public String getRelativePath() {
		// Empty so that getRelativePathOnDevice yields just the file name.
		return "";
	}

	/**
	 * @return 0 as this type of files are always one level deep
	 */
	public int getRelativeNestedLevel() {
		return 0;
	}
}
