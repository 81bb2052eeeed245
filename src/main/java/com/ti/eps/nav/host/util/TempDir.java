package com.ti.eps.nav.host.util;

import com.ti.eps.util.fileUtilities.CreateTempDir;

import java.io.File;
import java.io.IOException;

/**
 * A new unique folder in the system temp folder, made by {@link #create()}.
 */
public class TempDir {
	private static final String PREFIX = "TINavDB";

	private File directory;

	public void create() throws IOException {
		// Each call replaces the folder held; the earlier one is not removed here.
		directory = CreateTempDir.create(PREFIX);
	}

	/** The folder made by create, null before. */
	public File getDirectory() {
		return directory;
	}
}
