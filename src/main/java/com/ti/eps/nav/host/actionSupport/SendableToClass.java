package com.ti.eps.nav.host.actionSupport;

import java.io.File;

/**
 * Abstract container for properties of a file to be sent
 * 
 */
public abstract class SendableToClass {
	/**
	 * Wrapped file
	 */
	private File wrappedFile;
	/**
	 * The file to be sent to the class.
	 */
	private File file2Send;
	
	/**
	 * Regex for invalid filename characters in Handhelds
	 */
	private static final String INVALID_FILENAME_CHARS_REGEXP = ".*[\\\\?\"/<>*|:]+.*";
	/**
	 * Constructor
	 * 
	 * @param fileToWrap
	 */
	public SendableToClass(File fileToWrap) {
		// Only null and existing directories are rejected; a path that does not exist is accepted.
		if (null == fileToWrap || fileToWrap.isDirectory()) {
			throw new IllegalArgumentException("Invalid file argument");
		}
		wrappedFile = fileToWrap;
	}

	/**
	 * @return the wrappedFile
	 */
	public File getWrappedFile() {
		return wrappedFile;
	}
	
	
	/**
	 * @return the file2Send
	 */
	public File getFile2Send() {
		return file2Send;
	}

	/**
	 * @param file2Send the file2Send to set
	 */
	public void setFile2Send(File file2Send) {
		this.file2Send = file2Send;
	}

	/**
	 * @return The relative path of the file
	 */
	public abstract String getRelativePath();

	/**
	 * 
	 * @return The relative nested order the file has in the holding structure
	 */
	public abstract int getRelativeNestedLevel();

	/**
	 * Constructs the relative path of file on the device.
	 * 
	 * @return the relative path followed by the file name
	 */
	public String getRelativePathOnDevice() {
		// A non-empty relative path always ends with the separator, so parents "a/b/" and the name
		// report.txt give "a/b/report.txt".
		return getRelativePath() + getWrappedFile().getName();
	}

	/**
	 * 
	 * check that filename is valid for a handheld or not
	 * for example : ?,: and * are not allowed but $ is allowed
	 * 	
	 * @return boolean value
	 */
	public boolean hasValidNameForHH(){
		// The name is refused if it contains a backslash, ?, ", /, <, >, *, | or :.
		return !wrappedFile.getName().matches(INVALID_FILENAME_CHARS_REGEXP);
	}
	
	@Override
	public String toString() {
		return getRelativePathOnDevice() + " @ " + getRelativeNestedLevel() + " Deep";
	}
}
