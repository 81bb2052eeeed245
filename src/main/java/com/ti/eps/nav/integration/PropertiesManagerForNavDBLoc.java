/*
 * Keeps a Properties set backed by one file. The constructor loads the file once if it exists,
 * callers then read and change entries in memory, and saveAppProperties writes the whole set back.
 * I/O errors are only logged, so a failed load leaves the set empty or partly filled. When saving,
 * the old file is deleted before the new one is written.
 */
package com.ti.eps.nav.integration;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.logging.Logger;

class PropertiesManagerForNavDBLoc {
	private static final Logger LOGGER = Logger.getLogger(PropertiesManagerForNavDBLoc.class.getName());

	private final File adminFile;
	Properties adminProps;

	public PropertiesManagerForNavDBLoc(File pathToFile) {
		adminFile = pathToFile;
		adminProps = new Properties();
		loadAdminProps();
	}

	private void loadAdminProps() {

		// A missing file is not an error; the set simply starts empty.
		if (!adminFile.exists()) {
			return;
		}

		FileInputStream is = null;
		try {
			is = new FileInputStream(adminFile);

			adminProps.load(is);

		} catch (IOException e) {
			LOGGER.severe("Error loading adminProps file");

		} finally {
			try {
				if (null != is)
					is.close();
			} catch (IOException e) {
				LOGGER.warning("Error closing FileInputStream in loadAdminProps");
			}
		}
	}

	public void saveAppProperties() {
		FileOutputStream os = null;
		try {
			if (adminFile.exists()) {
				adminFile.delete();
			}

			// header comment written into the properties file
			String LINE = "-----Comments-----";

			os = new FileOutputStream(adminFile);

			// store writes the header as a comment line, then a timestamp comment, then every
			// entry.
			adminProps.store(os, LINE);

		} catch (IOException e) {
			LOGGER.severe("Error saving adminProps file");

		} finally {
			try {
				if (null != os)
					os.close();
			} catch (IOException e) {
				LOGGER.warning("Error closing FileOutputStream in saveAppProperties");
			}
		}
	}

	/**
	 * Returns the live set, so any changes made through it are written by the next
	 * saveAppProperties.
	 */
	public Properties getAdminProps() {
		return adminProps;
	}

	/** Sets a property, or removes it when the value is null. */
	public void setProperty(String key, String value) {
		if (value == null) {
			adminProps.remove(key);
		} else {
			adminProps.setProperty(key, value);
		}
	}

	public String getProperty(String key) {
		return adminProps.getProperty(key);
	}
}
