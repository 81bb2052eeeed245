/*
 * Tests the data store through the example host's NavNSpireDatabase. The first test fails one step
 * of a multi-insert transaction and counts what was left behind. The second builds an older Derby
 * store by hand in place of the host's own, reopens the host, and checks what the upgrade added or
 * changed. rowCount from NavTestSupport does the counting, and the AfterEach stop closes the host.
 */
package com.ti.eps.nav.host.model.database;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static com.ti.eps.nav.integration.NavTestSupport.addClass;
import static com.ti.eps.nav.integration.NavTestSupport.addStudent;
import static com.ti.eps.nav.integration.NavTestSupport.rowCount;
import static com.ti.eps.nav.integration.NavTestSupport.user;

import com.ti.eps.nav.host.model.roster.ClassPeriod;
import com.ti.eps.nav.host.model.roster.Student;
import com.ti.eps.nav.integration.NavHostExample;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Comparator;
import java.util.stream.Stream;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * More of the data store's rules: a transaction of several inserts rolls back
 * as a whole, and an older store is upgraded when it is opened.
 */
class NavNSpireDatabaseTest {

	@TempDir
	File dataDir;

	@AfterEach
	void stop() throws Exception {
		NavHostExample.stop();
	}

	@Test
	void aFailingEventUserRollsBackTheEventAndItsResource() throws Exception {
		// Cast to NavNSpireDatabase for its insert and transaction methods.
		NavNSpireDatabase db = (NavNSpireDatabase) NavHostExample.start(dataDir).getNavDataStoreService();
		ClassPeriod period = addClass(db, "Algebra");
		Student ada = addStudent(db, period, "ada", "Ada", "Lovelace", 0, 0);
		ClassSession session = new ClassSession();
		session.setClassPeriodID(period.getClassPeriodID());
		session.setStart(new Timestamp(System.currentTimeMillis()));
		// A stored session is needed, since the event refers to its ID.
		int sessionID = db.insertIntoTableClassSessionsNTQuery(session);

		File file = new File(dataDir, "quiz.tns");
		Files.write(file.toPath(), "quiz".getBytes("UTF-8"));
		Resource resource = Resource.createFromFile(file);
		ClassEvent event = sendEvent(sessionID);
		EventUser good = eventUser(ada.getUserID());
		// No user has ada's ID plus 100, so inserting this event user breaks a foreign key; 23503
		// is the standard SQLState for a foreign key violation.
		EventUser unknownUser = eventUser(ada.getUserID() + 100);

		// the resource, the event and the first event user are written before the last insert fails
		NavDatastoreException e = assertThrows(NavDatastoreException.class,
				() -> db.createCqheDbTransaction(event, Arrays.asList(good, unknownUser), resource));
		assertEquals("23503", e.getDetails());
		// A total of 0 means none of the resource, the event or the first event user was kept.
		assertEquals(0, rowCount(db, "SELECT * FROM ClassEvents") + rowCount(db, "SELECT * FROM EventUsers")
				+ rowCount(db, "SELECT * FROM Resources"));
	}

	@Test
	void anOlderStoreIsUpgradedWhenOpened() throws Exception {
		// a store of an earlier version: no sections, scores, review settings, version table or
		// index, and user names that differ only in case
		File store = new File(NavHostExample.start(dataDir).getNavDataStoreHelper().getDatastoreDataDirectory(),
				NavHostExample.DB_NAME);
		NavHostExample.stop();
		try (Stream<Path> paths = Files.walk(store.toPath())) {
			paths.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
		}
		// Derby's create=true makes a new store with only the old Users and ClassPeriods tables,
		// holding two users, 'ada' and 'ADA'.
		Connection c = DriverManager.getConnection("jdbc:derby:" + store.getAbsolutePath() + ";create=true");
		Statement st = c.createStatement();
		st.execute("CREATE TABLE Users (UserID INT NOT NULL GENERATED ALWAYS AS IDENTITY PRIMARY KEY, "
				+ "SchoolStudentID VARCHAR(48), FirstName VARCHAR(48), LastName VARCHAR(48), DisplayName VARCHAR(48) NOT NULL, "
				+ "UserName VARCHAR(12) NOT NULL, Password VARCHAR(50) NOT NULL, Type SMALLINT NOT NULL, "
				+ "Updated TIMESTAMP NOT NULL, Deleted TIMESTAMP)");
		st.execute("CREATE TABLE ClassPeriods (ClassPeriodID INT NOT NULL GENERATED ALWAYS AS IDENTITY PRIMARY KEY, "
				+ "RootClass VARCHAR(64) NOT NULL DEFAULT '', Name VARCHAR(64), Type SMALLINT NOT NULL, "
				+ "Unprompted SMALLINT NOT NULL, Updated TIMESTAMP NOT NULL, Deleted TIMESTAMP)");
		st.execute("INSERT INTO Users (DisplayName, UserName, Password, Type, Updated) VALUES "
				+ "('Ada', 'ada', 'p', 1, CURRENT_TIMESTAMP), ('Ada', 'ADA', 'p', 1, CURRENT_TIMESTAMP)");
		st.execute("INSERT INTO ClassPeriods (Name, Type, Unprompted, Updated) VALUES ('Old', 1, 0, CURRENT_TIMESTAMP)");
		c.close();
		try {
			// Shutting the store down releases it, so the host can open it next; Derby signals a
			// completed shutdown with an SQLException.
			DriverManager.getConnection("jdbc:derby:" + store.getAbsolutePath() + ";shutdown=true");
		} catch (SQLException expected) {
			// 08006: shut down
		}

		// Opening the store runs the upgrade: the tables check passes, Version has one row, and
		// the two users that differ only in case become one.
		NavNSpireDatabase db = (NavNSpireDatabase) NavHostExample.start(dataDir).getNavDataStoreService();
		assertTrue(db.checkForTables());
		assertEquals(1, rowCount(db, "SELECT * FROM Version"));
		assertEquals(1, rowCount(db, "SELECT * FROM Users"));
		assertEquals("Old", db.getAllClassPeriodsFromDB().get(0).getNameString());
		// The old class is kept but has no section.
		assertNull(db.getClassSection(db.getAllClassPeriodsFromDB().get(0).getClassPeriodID()));
		// a query that fails shows one row with the message
		assertEquals(0, rowCount(db, "SELECT ReviewSettingsResourceID_FK, Version FROM ClassEvents")
				+ rowCount(db, "SELECT OverriddenScore FROM EventUsers"));
		// Adding another user named ada is rejected, now that the store holds one ada.
		assertThrows(NavDatastoreException.class, () -> db.rosterElementAddedPersonDbTransaction(
				user("ada", "Ada", "Lovelace", 1), null, null, null));
	}

	private static ClassEvent sendEvent(int sessionID) {
		// An active send-file event in the given session, named after the file the test writes.
		ClassEvent event = new ClassEvent();
		event.setClassSessionID(sessionID);
		event.setEventType(ClassEvent.SEND_FILE_EVENT_TYPE);
		event.setStatus(ClassEvent.ACTIVE_EVENT_STATUS);
		event.setStart(new Timestamp(System.currentTimeMillis()));
		event.setPrimaryResourceName("quiz.tns");
		return event;
	}

	private static EventUser eventUser(int userID) {
		// An event user with OK status for the given user ID, which may or may not exist.
		EventUser eventUser = new EventUser();
		eventUser.setUserID(userID);
		eventUser.setStatus(EventUser.USER_STATUS_OK);
		return eventUser;
	}
}
