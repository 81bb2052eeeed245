/*
 * Tests the data store helper, the legacy importer and replaceDataStore against the example host
 * on temporary folders. Tests often stop and restart the host to check that a change persisted,
 * and the AfterEach stop closes whichever host is still running. storeFolder locates the store as
 * DB_NAME under the helper's data directory. copy mirrors a folder tree so a store made by one
 * host can be placed where another host looks for it.
 */
package com.ti.eps.nav.host.model.database;

import static com.ti.eps.nav.integration.NavTestSupport.addClass;
import static com.ti.eps.nav.integration.NavTestSupport.addStudent;
import static com.ti.eps.nav.integration.NavTestSupport.rowCount;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ti.eps.nav.host.model.roster.Roster;
import com.ti.eps.nav.integration.NavHostExample;
import com.ti.eps.nav.integration.NavOneHomeFactory;

import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import javax.swing.AbstractAction;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Data store maintenance: the legacy store is found and imported, and the store moves to
 * the folder that settings.properties names.
 */
class DataStoreMaintenanceTest {

	@TempDir
	File dataDir;

	@TempDir
	File oldInstall;

	@AfterEach
	void stop() throws Exception {
		NavHostExample.stop();
	}

	@Test
	void theLegacyStoreIsFoundAndItsClassesAndStudentsAreImported() throws Exception {
		// the older product's store, made here and put where the platform names it
		NavOneHomeFactory old = NavHostExample.start(oldInstall);
		// A store with one class and one student is built in the other folder, then the host is
		// stopped so its files can be copied.
		addStudent(old.getNavDataStoreService(), addClass(old.getNavDataStoreService(), "Algebra"), "ada", "Ada",
				"Lovelace", 1, 1);
		File oldStore = storeFolder(old);
		NavHostExample.stop();

		NavOneHomeFactory factory = NavHostExample.start(dataDir);
		// The legacy path lies under the current data folder; copying the old store there under
		// C2C_DB_NAME is what makes the importer find data.
		File legacy = new File(factory.getNavDataStoreHelper().getLegacyC2CDBPath());
		assertTrue(legacy.getPath().startsWith(dataDir.getAbsolutePath()));
		copy(oldStore, new File(legacy, NavHostExample.C2C_DB_NAME));
		DBDataImporter importer = factory.getDBDataImporter();
		assertTrue(importer.isThereAnyDataToImport());

		// what the import's worker thread does once the teacher chose to copy
		importer.checkFolderReadPermission(legacy);
		// Replaces the current store with the legacy one; the class count of 1 shows the imported
		// rows are now in use.
		factory.getNavDataStoreHelper().replaceDataStore(legacy);
		assertEquals(1, rowCount(factory.getNavDataStoreService(), "SELECT * FROM ClassPeriods"));
		// After the import, the store still lives in LocalAppData/NAV_FOLDER under the data
		// folder, not in the legacy folder.
		assertEquals(storeFolder(factory).getParentFile(), new File(dataDir, "LocalAppData/" + NavHostExample.NAV_FOLDER));
		NavHostExample.stop();

		// After a restart, the imported class and student are read back through the roster, so the
		// import persisted.
		Roster roster = NavHostExample.start(dataDir).getHostModelManager().getRoster();
		assertEquals("Algebra", roster.getAllClassPeriods().get(0).getNameString());
		assertEquals("Lovelace", roster.getStudentById("ada").getLastName());
	}

	@Test
	void withoutALegacyStoreNothingIsOfferedAndTheStartupRuns() throws Exception {
		DBDataImporter importer = NavHostExample.start(dataDir).getDBDataImporter();
		assertFalse(importer.isThereAnyDataToImport());
		final List<ActionEvent> started = new ArrayList<ActionEvent>();
		// With nothing to import, the action fires at once, a single time, with the command
		// "Startup"; the null argument is passed as the dialog's parent.
		importer.showImportDialog(null, true, new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				started.add(e);
			}
		});
		assertEquals(1, started.size(), "no dialog: the startup goes on");
		assertEquals("Startup", started.get(0).getActionCommand());
	}

	@Test
	void anUnreadableLegacyFolderFailsTheReadCheck() throws Exception {
		DBDataImporter importer = NavHostExample.start(dataDir).getDBDataImporter();
		// This folder is never created, so the read check must throw.
		File missing = new File(dataDir, "Legacy/C2C");
		assertThrows(Exception.class, () -> importer.checkFolderReadPermission(missing));
	}

	@Test
	void aFolderWithoutAUsableStoreLeavesTheCurrentStoreAsItWas() throws Exception {
		NavOneHomeFactory factory = NavHostExample.start(dataDir);
		addClass(factory.getNavDataStoreService(), "Geometry");
		File empty = new File(oldInstall, "empty");
		empty.mkdirs();
		// An empty folder gives FileNotFoundException, and the Geometry class is still there
		// afterwards.
		assertThrows(java.io.FileNotFoundException.class, () -> factory.replaceDataStore(empty));
		assertEquals(1, rowCount(factory.getNavDataStoreService(), "SELECT * FROM ClassPeriods"));

		File broken = new File(oldInstall, "broken/C2CDB");
		broken.mkdirs();
		// A C2CDB folder whose service.properties holds no store; replaceDataStore is given its
		// parent folder.
		Files.write(new File(broken, "service.properties").toPath(), "no store".getBytes(StandardCharsets.UTF_8));
		assertThrows(Exception.class, () -> factory.replaceDataStore(broken.getParentFile()));
		// The store is opened afresh here, and its one class shows that the store in use before
		// the failed import was put back.
		NavNSpireDatabase db = NavNSpireDatabase.getExistingNavNspireDatabase(factory.getNavDataStoreHelper());
		assertEquals(1, rowCount(db, "SELECT * FROM ClassPeriods"), "the store before the import is back");
	}

	@Test
	void theStoreMovesToTheFolderTheSettingsFileNames() throws Exception {
		NavOneHomeFactory factory = NavHostExample.start(dataDir);
		addClass(factory.getNavDataStoreService(), "Geometry");
		File oldStore = storeFolder(factory);
		// The settings file is created as res/settings.properties under the data folder; the test
		// then overwrites it with a single database.path line.
		File settings = factory.createSettingsPropertiesFile();
		assertEquals(new File(dataDir, "res/settings.properties"), settings);
		assertTrue(settings.isFile());
		File moved = new File(dataDir, "moved");
		Files.write(settings.toPath(), ("database.path=" + moved.getPath() + "\n").getBytes(StandardCharsets.UTF_8));
		NavHostExample.stop();

		factory = NavHostExample.start(dataDir);
		// After a restart the store sits in moved/NAV_FOLDER and starts empty (0 classes);
		// replacing it with the old store brings the Geometry class in.
		assertEquals(new File(moved, NavHostExample.NAV_FOLDER), storeFolder(factory).getParentFile());
		assertEquals(0, rowCount(factory.getNavDataStoreService(), "SELECT * FROM ClassPeriods"));
		factory.replaceDataStore(oldStore);
		assertEquals(1, rowCount(factory.getNavDataStoreService(), "SELECT * FROM ClassPeriods"));
		NavHostExample.stop();

		// A second restart shows the store stays under the moved folder and keeps the imported
		// class.
		factory = NavHostExample.start(dataDir);
		assertTrue(storeFolder(factory).getPath().startsWith(moved.getPath()));
		assertEquals("Geometry", factory.getHostModelManager().getRoster().getAllClassPeriods().get(0).getNameString());
	}

	private static File storeFolder(NavOneHomeFactory factory) {
		return new File(factory.getNavDataStoreHelper().getDatastoreDataDirectory(), NavHostExample.DB_NAME);
	}

	private static void copy(File from, File to) throws Exception {
		// Files.walk lists each folder before the files inside it, so target folders exist before
		// copies land in them; Files.copy throws if a target already exists.
		try (Stream<Path> paths = Files.walk(from.toPath())) {
			for (Path path : (Iterable<Path>) paths::iterator) {
				Path target = to.toPath().resolve(from.toPath().relativize(path));
				if (Files.isDirectory(path)) {
					Files.createDirectories(target);
				} else {
					Files.copy(path, target);
				}
			}
		}
	}
}
