/*
 * Starts the example host on a temporary folder only to create a data store, and stops it again.
 * It then zips the store's folder with ZipTask on the test thread and checks the zip's entry names
 * and the size of one entry.
 */
package com.ti.eps.nav.host.database.update;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ti.eps.nav.integration.NavHostExample;
import com.ti.eps.nav.integration.NavOneHomeFactory;

import java.io.File;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Backup before an update: the backup task writes the store's folder into the zip the
 * teacher chose (the dialogs around it are checked by hand).
 */
class ZipTaskTest {

	@TempDir
	File dataDir;

	@Test
	void theStoresFolderGoesIntoTheZip() throws Exception {
		NavOneHomeFactory factory = NavHostExample.start(dataDir);
		File store = factory.getNavDataStoreHelper().getDatastoreDataDirectory();
		// The host is stopped before zipping, so the store is not in use while its files are read.
		NavHostExample.stop();
		File zip = new File(dataDir, "backup.zip");

		// doInBackground is called directly, so the zip is written on the test thread with no
		// worker thread involved.
		new ZipTask(store.getPath(), zip.getPath()).doInBackground();

		Set<String> names = new HashSet<String>();
		try (ZipFile zipFile = new ZipFile(zip)) {
			for (ZipEntry entry : Collections.list(zipFile.entries())) {
				names.add(entry.getName());
			}
			// Entry names start with the store folder's own name, followed by the database folder.
			String properties = store.getName() + "/" + NavHostExample.DB_NAME + "/service.properties";
			assertTrue(names.contains(properties), names.toString());
			assertEquals(new File(store, NavHostExample.DB_NAME + "/service.properties").length(),
					zipFile.getEntry(properties).getSize());
		}
		// A seg0 entry shows that the database's data files were zipped, not only its properties
		// file.
		assertTrue(names.stream().anyMatch(n -> n.startsWith(store.getName() + "/" + NavHostExample.DB_NAME + "/seg0/")));
	}
}
