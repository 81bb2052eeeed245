/*
 * Starts the example host on a per-test temporary data folder and checks its database through the
 * factory's services. The store is created on first start and reused on the next, the roster loads
 * classes, students, a teacher and seats, the SQL console's table model shows query rows, a
 * settings file moves the store, and a failed transaction leaves no rows. Data is added through
 * NavTestSupport helpers, then the host is stopped and started again so the model is loaded from
 * the store.
 */
package com.ti.eps.nav.integration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static com.ti.eps.nav.integration.NavTestSupport.addClass;
import static com.ti.eps.nav.integration.NavTestSupport.addStudent;
import static com.ti.eps.nav.integration.NavTestSupport.addTeacher;
import static com.ti.eps.nav.integration.NavTestSupport.rowCount;
import static com.ti.eps.nav.integration.NavTestSupport.userNames;
import static com.ti.eps.nav.integration.NavTestSupport.user;

import com.ti.eps.nav.exports.INavDataStoreService;
import com.ti.eps.nav.host.model.HostModelManager;
import com.ti.eps.nav.host.model.database.ClassPeriodUser;
import com.ti.eps.nav.host.model.database.NavDatastoreException;
import com.ti.eps.nav.host.model.database.NavNSpireDatabase;
import com.ti.eps.nav.host.model.database.NavNSpireDatabaseTableModel;
import com.ti.eps.nav.host.model.roster.ClassPeriod;
import com.ti.eps.nav.host.model.roster.PersonName;
import com.ti.eps.nav.host.model.roster.Roster;
import com.ti.eps.nav.host.model.roster.Student;
import com.ti.eps.nav.host.model.roster.UserInfo;
import com.ti.eps.nav.host.model.seatingChart.SeatingInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The start example: the class database is created and opened again, the
 * roster is loaded from it, the SQL console's query shows its rows, and a failing transaction is
 * rolled back.
 */
class NavHostExampleTest {

	/**
	 * A new folder for each test, so every test begins without a store.
	 */
	@TempDir
	File dataDir;

	/**
	 * Runs after every test, also after tests that already stopped and restarted the host.
	 */
	@AfterEach
	void stop() throws Exception {
		NavHostExample.stop();
	}

	@Test
	void firstStartCreatesTheStoreAndTheSecondOpensIt() throws Exception {
		NavOneHomeFactory factory = NavHostExample.start(dataDir);
		File store = new File(factory.getNavDataStoreHelper().getDatastoreDataDirectory(), NavHostExample.DB_NAME);
		// service.properties is checked as a file the new store creates in its folder.
		assertTrue(new File(store, "service.properties").isFile(), store + " is no Derby store");
		assertTrue(store.getPath().startsWith(dataDir.getAbsolutePath()));
		// A new store holds one Version row and no classes.
		assertEquals(1, rowCount(factory.getNavDataStoreService(), "SELECT * FROM Version"));
		assertEquals(0, rowCount(factory.getNavDataStoreService(), "SELECT * FROM ClassPeriods"));
		addClass(factory.getNavDataStoreService(), "Geometry");
		NavHostExample.stop();

		// The second start must find the same store folder, keep a single Version row, and load
		// the class added before the stop.
		factory = NavHostExample.start(dataDir);
		assertEquals(store, new File(factory.getNavDataStoreHelper().getDatastoreDataDirectory(), NavHostExample.DB_NAME));
		assertEquals(1, rowCount(factory.getNavDataStoreService(), "SELECT * FROM Version"));
		assertEquals("Geometry", factory.getHostModelManager().getRoster().getAllClassPeriods().get(0).getNameString());
	}

	@Test
	void loadAllLoadsClassesTeacherStudentsAndSeats() throws Exception {
		INavDataStoreService db = NavHostExample.start(dataDir).getNavDataStoreService();
		ClassPeriod algebra = addClass(db, "Algebra");
		ClassPeriod hidden = addClass(db, "Biology");
		// Deleting Biology hides it rather than removing it: it is still one of the two loaded
		// classes and the only hidden one.
		db.deleteClassPeriod(hidden.getClassPeriodID());
		addStudent(db, algebra, "ada", "Ada", "Lovelace", 2, 3);
		addStudent(db, algebra, "alan", "Alan", "Turing", 0, 0);
		// The teacher is linked to both classes, the hidden one included.
		addTeacher(db, "mrsmith", Arrays.asList(algebra, hidden));
		NavHostExample.stop();

		HostModelManager model = NavHostExample.start(dataDir).getHostModelManager();
		Roster roster = model.getRoster();
		assertEquals(2, roster.getAllClassPeriods().size());
		ClassPeriod loaded = roster.getClassPeriodByID(algebra.getClassPeriodID());
		assertEquals("Algebra", loaded.getNameString());
		assertEquals(Collections.singletonList(roster.getClassPeriodByID(hidden.getClassPeriodID())),
				roster.getHiddenClassPeriods());
		assertEquals(Arrays.asList("ada", "alan"), userNames(loaded.getStudents()));
		assertEquals(2, roster.getStudents().size());
		assertEquals("mrsmith", roster.getTeacher().getUserInfo().getUserName());
		Student ada = roster.getStudentById("ada");
		assertEquals("Lovelace", ada.getLastName());
		// the student at 0,0 has no seat; the teacher always has one per class
		SeatingInfo seat = model.getClassSeatingModel().findSeatingInfo(loaded, ada);
		assertEquals(Arrays.asList(2, 3), Arrays.asList(seat.getStudentPositionX(), seat.getStudentPositionY()));
		assertEquals(null, roster.getStudentById("alan").getSeatingInfo());

		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		NavHostExample.print(model, new PrintStream(printed, true));
		// print shows a student as last name, first name and user name in parentheses.
		assertTrue(printed.toString().contains("Lovelace, Ada (ada)"), printed.toString());
	}

	@Test
	void sqlConsoleQueryShowsTheRows() throws Exception {
		NavOneHomeFactory factory = NavHostExample.start(dataDir);
		addClass(factory.getNavDataStoreService(), "Chemistry");
		addClass(factory.getNavDataStoreService(), "Physics");

		// what the console's "Run Query" button does with the text typed into it
		NavNSpireDatabase db = (NavNSpireDatabase) factory.getNavDataStoreService();
		NavNSpireDatabaseTableModel table = new NavNSpireDatabaseTableModel(
				db.runTestQuery("SELECT Name, Type FROM ClassPeriods ORDER BY Name"));
		assertEquals(2, table.getRowCount());
		// Column names are upper-cased before comparing, so either case reported by the database
		// passes; the value is trimmed so padding does not matter.
		assertEquals(Arrays.asList("NAME", "TYPE"), Arrays.asList(table.getColumnName(0).toUpperCase(),
				table.getColumnName(1).toUpperCase()));
		// Rows are sorted by name, so Physics is row 1.
		assertEquals("Physics", String.valueOf(table.getValueAt(1, 0)).trim());

		// a forward-only result set cannot be counted, but its columns keep their names
		table = new NavNSpireDatabaseTableModel(
				db.getNonTransactionalConnection().createStatement().executeQuery("SELECT Name FROM ClassPeriods"));
		// createStatement() without arguments gives a forward-only result set under JDBC; the
		// table model must still name its column.
		assertEquals("NAME", table.getColumnName(0).toUpperCase());
	}

	@Test
	void theStoreGoesWhereTheSettingsFileSays() throws Exception {
		// The folder name contains a space, so the configured path must be used exactly as
		// written.
		File elsewhere = new File(dataDir, "school data");
		new File(dataDir, "res").mkdirs();
		Files.write(new File(dataDir, "res/settings.properties").toPath(),
				("database.path=" + elsewhere.getAbsolutePath() + "\n").getBytes(StandardCharsets.UTF_8));
		NavOneHomeFactory factory = NavHostExample.start(dataDir);
		// The store goes under NAV_FOLDER inside the configured folder, not under dataDir.
		File store = new File(new File(elsewhere, NavHostExample.NAV_FOLDER), NavHostExample.DB_NAME);
		assertEquals(store, new File(factory.getNavDataStoreHelper().getDatastoreDataDirectory(), NavHostExample.DB_NAME));
		assertTrue(new File(store, "service.properties").isFile());
	}

	@Test
	void aFailingStatementRollsTheWholeTransactionBack() throws Exception {
		NavOneHomeFactory factory = NavHostExample.start(dataDir);
		INavDataStoreService db = factory.getNavDataStoreService();
		Student student = new Student(new PersonName("Ada", "Lovelace", "Ada"), new UserInfo("ada", "secret"), db);
		ClassPeriodUser seat = new ClassPeriodUser();
		seat.setClassPeriodID(4711); // no such class: the second insert breaks its foreign key
		assertThrows(NavDatastoreException.class, () -> db.rosterElementAddedPersonDbTransaction(
				user("ada", "Ada", "Lovelace", 1), student, Collections.singletonList(seat), null));
		assertEquals(0, rowCount(db, "SELECT * FROM Users"), "the user insert is rolled back");
		// the store stays usable
		addClass(db, "Algebra");
		// A class added after the failure is stored, so the failed transaction left the connection
		// usable.
		assertEquals(1, rowCount(db, "SELECT * FROM ClassPeriods"));
	}
}
