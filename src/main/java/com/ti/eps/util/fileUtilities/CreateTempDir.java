package com.ti.eps.util.fileUtilities;

import com.ti.education.utils.files.FileUtilsGen;

import java.io.File;
import java.io.IOException;
import java.util.Random;

/**
 * <code>CreateTempDir</code> is a utility to create a temporary directory.
 */
public class CreateTempDir {

	/**
	 * Prevent direct construction of this class.
	 */
	private CreateTempDir() {

	}

	/**
	 * Creates a unique directory in the default platform temporary directory.
	 * This uses <code>FileUtilsGen.createTmpFile(String, String)</code> to
	 * find the default temporary directory.
	 * 
	 * @param name
	 *            the prefix for the temporary directory name
	 * 
	 * @return a <code>File</code> representing a new unique directory
	 * 
	 * @throws IOException
	 *             if a temporary file could not be made to determine the default
	 *             temporary directory for the platform, or if no unique
	 *             directory could be created
	 */
	public static File create(String name) throws IOException {

		File tempDir = null; // the temporary directory to return
		boolean dirCreated = false; // a successful attempt of making the
		// directory
		int createAttempts = 0; // the number of attempts to make the directory
		Random rand = null; // generator for unique directory number
		int dirNum = 0; // a number for the directory name

		// use a temporary file to find the default directory
		File tempFile = FileUtilsGen.createTmpFile(name, "");
		// The parent of a freshly created temporary file is taken as the platform temporary
		// directory; the file itself is only a probe and is deleted straight away.
		File tempDirBase = new File(tempFile.getParent());
		tempFile.delete();

		// create a temporary directory in the default temporary directory

		// repeat until a unique directory is made
		rand = new java.util.Random();
		// At most 1000 names are tried, each with a random suffix in 0..99999, so a name such as
		// "work" yields "work4821"; a taken name just costs one attempt.
		while (createAttempts < 1000) {
			if (dirCreated) {
				break;
			}

			// get a random number for the number part of the directory name
			dirNum = rand.nextInt(100000);

			// create file with the directory name
			tempDir = new File(tempDirBase, name + dirNum);

			// if unique, create the directory
			// and set the directory created flag to try to quit the loop
			if (!tempDir.exists() && tempDir.mkdir()) {
				dirCreated = true;
			}
			createAttempts++;
		}

		// if unique directory wasn't created, throw exception
		if (dirCreated == false) {
			// The message is a resource key, not formatted text, unlike the messages in the other
			// classes of this package.
			throw new IOException("fileUtils.error.uniqueTempDir");
		}

		return tempDir;

	}

}
