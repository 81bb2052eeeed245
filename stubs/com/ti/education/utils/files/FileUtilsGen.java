/*
 * Replacement for the maker's file utilities library (com.ti.education.utils.files), which no
 * registry serves: only the members this project calls, working under java.io.tmpdir.
 */
package com.ti.education.utils.files;

import java.io.File;
import java.io.IOException;

public class FileUtilsGen
{
	/** The application's own folder under the system temp folder, created when missing. */
	public static File getNspireTempFolder()
	{
		File folder = new File(System.getProperty("java.io.tmpdir"), "nspire");
		folder.mkdirs();
		return folder;
	}

	/** A new empty file in the application's temp folder, deleted when the VM exits. */
	public static File createTmpFile(String prefix, String suffix) throws IOException
	{
		if (prefix.length() < 3)
			prefix = prefix + "___";
		File file = File.createTempFile(prefix, suffix, getNspireTempFolder());
		file.deleteOnExit();
		return file;
	}

	/** A new empty folder in the application's temp folder. */
	public static File createTmpFolder(String prefix)
	{
		try
		{
			File file = createTmpFile(prefix, "");
			file.delete();
			file.mkdirs();
			return file;
		}
		catch (IOException e)
		{
			throw new IllegalStateException(e);
		}
	}
}
