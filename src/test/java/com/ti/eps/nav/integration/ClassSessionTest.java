/*
 * Runs class sessions end to end through the actions facade. Each test first writes a class with
 * two students and a teacher, restarts the host on the same data folder so the roster is loaded
 * from the database, selects the class and loads its history. Simulated handhelds, each made under
 * the handhelds folder with a user name and password, are connected to the CommProxyMux; starting
 * a session logs them in against a seat limit. The tests then check login results, the
 * ClassSessions and UserSessions rows, pauses and the session log, and the class is ended after
 * each one.
 */
package com.ti.eps.nav.integration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static com.ti.eps.nav.integration.NavTestSupport.addClass;
import static com.ti.eps.nav.integration.NavTestSupport.addStudent;
import static com.ti.eps.nav.integration.NavTestSupport.addTeacher;
import static com.ti.eps.nav.integration.NavTestSupport.rowCount;

import com.ti.eps.nav.exports.INavActionsFacade;
import com.ti.eps.nav.exports.INavDataStoreService;
import com.ti.eps.nav.host.model.roster.ClassPeriod;
import com.ti.eps.nav.host.model.roster.Student;
import com.ti.eps.nav.host.model.queue.ClassQueueHistoryElement;
import com.ti.eps.nav.host.model.queue.ClassRecordEventState;
import com.ti.eps.nav.host.model.queue.ClassRecordEventType;
import com.ti.eps.nav.host.model.queue.QueueManager;
import com.ti.eps.nav.host.session.ClassSession;
import com.ti.eps.nav.host.session.NavAuthenticator;
import com.ti.eps.nav.host.session.TeacherSession;
import com.ti.eps.nav.host.session.nc.NetworkedComputersClassSession;
import com.ti.et.logManagement.SessionLogger;
import com.ti.et.education.commproxy.CommProxyMux;
import com.ti.et.education.commproxy.INodeID;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.concurrent.Callable;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Class sessions and handheld logins through the actions facade, with simulated
 * handhelds of the comm proxy stand-in.
 */
class ClassSessionTest {

	@TempDir
	File dataDir;

	/**
	 * Folder of the simulated handhelds; its path reaches the proxy through a system property.
	 */
	private File handhelds;
	private NavOneHomeFactory factory;
	private INavActionsFacade facade;

	@BeforeEach
	void start() throws Exception {
		handhelds = new File(dataDir, "handhelds");
		// Set before the host starts so the proxy finds this test's handhelds.
		System.setProperty(CommProxyMux.HANDHELDS_PROPERTY, handhelds.getPath());
		INavDataStoreService db = NavHostExample.start(dataDir).getNavDataStoreService();
		ClassPeriod algebra = addClass(db, "Algebra");
		addStudent(db, algebra, "ada", "Ada", "Lovelace", 1, 1);
		addStudent(db, algebra, "alan", "Alan", "Turing", 1, 2);
		addTeacher(db, "mrsmith", Collections.singletonList(algebra));
		// The roster written in the first start is read back in the second, so each test works
		// with classes and users as the database holds them.
		NavHostExample.stop();
		factory = NavHostExample.start(dataDir);
		// the host selects the class and shows its history
		ClassPeriod period = factory.getHostModelManager().getRoster().getAllClassPeriods().get(0);
		factory.getAppSelectionManager().setSelectedClassPeriod(period);
		// Loads the selected class's history, which the redistribution event in the log test is
		// added to.
		factory.getHostModelManager().getClassQueueHistoryModel().loadClassHistoryFromDB(period, false, true);
		facade = factory.getNavActionsFacade();
	}

	@AfterEach
	void stop() throws Exception {
		NavTestSupport.endClass(facade);
	}

	@Test
	void startAndStopWriteTheSessionRows() throws Exception {
		INodeID ada = handheld("hh1", "ada", "secret");
		// The argument is the seat count; handhelds connected before the start are logged in as
		// the session begins.
		facade.startSession(5);
		assertTrue(facade.isSessionActive());
		assertTrue(proxy().isLoggedIn(ada));
		INavDataStoreService db = factory.getNavDataStoreService();
		// An open session row has a null EndTime; stopSession fills it in, so the one row moves
		// from this query to the NOT NULL one.
		assertEquals(1, rowCount(db, "SELECT * FROM ClassSessions WHERE EndTime IS NULL"));
		assertEquals(1, rowCount(db, "SELECT * FROM UserSessions WHERE EndTime IS NULL"));
		facade.stopSession();
		assertFalse(facade.isSessionActive());
		assertEquals(null, ClassSession.getCurrent());
		assertEquals(1, rowCount(db, "SELECT * FROM ClassSessions WHERE EndTime IS NOT NULL"));
		assertEquals(1, rowCount(db, "SELECT * FROM UserSessions WHERE EndTime IS NOT NULL"));
	}

	@Test
	void loginsKeepToPasswordsAndSeats() throws Exception {
		CommProxyMux proxy = CommProxyMux.getInstance();
		INodeID ada = handheld("hh1", "ada", "secret");
		INodeID wrong = handheld("hh2", "alan", "guess");
		INodeID unknown = handheld("hh3", "nobody", "secret");
		INodeID teacher = handheld("hh4", "mrsmith", "secret");
		INodeID alan = handheld("hh5", "alan", "secret");
		facade.startSession(2);
		assertTrue(proxy.isLoggedIn(ada));
		// A wrong password and an unknown user both give 0, while a correct login refused for a
		// full class gives -1.
		assertEquals(0, proxy.getLastLoginResult(wrong));
		assertEquals(0, proxy.getLastLoginResult(unknown));
		// The teacher logs in too and gets a TeacherSession, and isTeacher accepts "MrSmith" for
		// the stored "mrsmith".
		assertTrue(proxy.isLoggedIn(teacher));
		assertTrue(ClassSession.getCurrent().findUserSessionByUserName("mrsmith") instanceof TeacherSession);
		assertTrue(((NavAuthenticator) proxy.getAuthenticator()).isTeacher("MrSmith"));
		// Ada and the teacher fill the two seats, so Alan's correct login is refused.
		assertEquals(-1, proxy.getLastLoginResult(alan), "two seats, both taken");

		assertTrue(proxy.validateHandheld(ada));
		// Logging Ada out removes her user session and gives back her seat: two seats, one now
		// held by the teacher, leaves 1.
		proxy.logoutHandheld(ada);
		assertEquals(null, ClassSession.getCurrent().findUserSessionByUserName("ada"));
		assertEquals(1, ((NavAuthenticator) proxy.getAuthenticator()).getSeatsAvailable());
		// Connecting hh5 again makes it log in once more, now into the freed seat.
		proxy.connectHandheld(new File(handhelds, "hh5"));
		assertTrue(proxy.isLoggedIn(alan), "the freed seat");
	}

	@Test
	void aHandheldThatNeverTookASeatFreesNone() throws Exception {
		CommProxyMux proxy = CommProxyMux.getInstance();
		INodeID ada = handheld("hh1", "ada", "secret");
		INodeID wrong = handheld("hh2", "alan", "guess");
		facade.startSession(1);
		assertTrue(proxy.isLoggedIn(ada));
		// logout used to free a seat here, letting a second student into a one-seat class
		proxy.logoutHandheld(wrong);
		assertEquals(0, ((NavAuthenticator) proxy.getAuthenticator()).getSeatsAvailable());
		assertEquals(-1, proxy.getLastLoginResult(handheld("hh3", "alan", "secret")));
	}

	@Test
	void aStudentMovingToAnotherHandheldKeepsOneSeat() throws Exception {
		INodeID first = handheld("hh1", "ada", "secret");
		facade.startSession(1);
		// Ada logs in again from hh2 while hh1 holds her seat; the seat moves with her, so the
		// one-seat class stays full and hh1 is logged out.
		INodeID second = handheld("hh2", "ada", "secret");
		assertTrue(proxy().isLoggedIn(second));
		assertFalse(proxy().isLoggedIn(first), "the old handheld got the session end");
		assertEquals(second, ClassSession.getCurrent().findUserSessionByUserName("ada").getNodeID());
		assertEquals(0, ((NavAuthenticator) proxy().getAuthenticator()).getSeatsAvailable());
	}

	@Test
	void pauseAndResumeReachTheHandheldsAlsoOneLoggingInWhilePaused() throws Exception {
		CommProxyMux proxy = CommProxyMux.getInstance();
		INodeID ada = handheld("hh1", "ada", "secret");
		facade.startSession(5);
		facade.pauseSession();
		// Pause reaches the handhelds asynchronously, so the state is polled.
		await(() -> proxy.isPaused(ada));
		INodeID alan = handheld("hh2", "alan", "secret");
		assertTrue(proxy.isLoggedIn(alan));
		// A handheld logging in during the pause is paused on arrival.
		await(() -> proxy.isPaused(alan));
		facade.resumeSession();
		await(() -> !proxy.isPaused(ada) && !proxy.isPaused(alan));
	}

	@Test
	void theClassLogGetsBeginAttendanceActivityAndEnd() throws Exception {
		// Set before the session starts so the class log is written in this test's folder.
		System.setProperty(SessionLogger.LOG_DIR_PROPERTY, new File(dataDir, "classlogs").getPath());
		handheld("hh1", "ada", "secret");
		handheld("hh2", "mrsmith", "secret");
		facade.startSession(5);
		// a redistribution as the sync workers record it: active, then done for its one student
		Student student = factory.getHostModelManager().getRoster().getStudentById("ada");
		// The event is added as ACTIVE and Ada is then marked done, which gives the ACTIVITY line
		// its count of 1.
		ClassQueueHistoryElement element = (ClassQueueHistoryElement) QueueManager.addClassEvent(
				ClassRecordEventState.ACTIVE, null, ClassRecordEventType.REDISTRIBUTE_FILES,
				Collections.singletonList(student), factory.getNavDataStoreService());
		factory.getHostModelManager().getClassQueueHistoryModel().updateDoneRecipients(element.getElementId(), student);
		facade.stopSession();
		// Four lines are expected: BEGIN, one ATTENDANCE line for the only student logged in,
		// ACTIVITY and END; \R splits on any line break.
		String[] lines = log().split("\\R");
		assertEquals(4, lines.length, log());
		assertTrue(lines[0].matches("BEGIN,.*,Algebra"), lines[0]);
		assertEquals("ATTENDANCE,Lovelace,Ada,", lines[1], "the teacher is no attendance");
		assertTrue(lines[2].matches("ACTIVITY,RD,REDISTRIBUTE_FILES.tns,.*,1"), lines[2]);
		assertTrue(lines[3].matches("END,.*,1,Algebra"), lines[3]);
	}

	@Test
	void theNetworkedComputersSessionStartsAndStops() throws Exception {
		// Reconfiguring with the last argument true makes the next startSession create a
		// NetworkedComputersClassSession, which keeps the same one-seat rule and session rows.
		factory.config(NavHostExample.databaseConfig(), factory.getAppUtils(), true);
		INodeID ada = handheld("hh1", "ada", "secret");
		facade.startSession(1);
		assertTrue(ClassSession.getCurrent() instanceof NetworkedComputersClassSession);
		assertTrue(proxy().isLoggedIn(ada));
		assertEquals(-1, proxy().getLastLoginResult(handheld("hh2", "alan", "secret")));
		assertEquals(1, rowCount(factory.getNavDataStoreService(), "SELECT * FROM UserSessions WHERE EndTime IS NULL"));
		facade.stopSession();
		assertFalse(facade.isSessionActive());
		assertEquals(1, rowCount(factory.getNavDataStoreService(), "SELECT * FROM ClassSessions WHERE EndTime IS NOT NULL"));
		assertEquals(1, rowCount(factory.getNavDataStoreService(), "SELECT * FROM UserSessions WHERE EndTime IS NOT NULL"));
	}

	private static CommProxyMux proxy() {
		return CommProxyMux.getInstance();
	}

	private static String log() throws Exception {
		File file = SessionLogger.getInstance().getLogFile();
		// An absent log reads as "", which splits into one empty line, so the count assertion
		// fails and prints the log.
		return file == null || !file.isFile() ? "" : new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	private static void await(Callable<Boolean> condition) throws Exception {
		// Checks the condition every 20 ms and fails with "timed out" once 10 seconds pass while
		// it is still false.
		for (long end = System.currentTimeMillis() + 10000; !condition.call(); Thread.sleep(20)) {
			assertTrue(System.currentTimeMillis() < end, "timed out");
		}
	}

	private INodeID handheld(String name, String user, String password) throws Exception {
		// Makes the handheld folder with its login under the handhelds folder and connects it,
		// returning the node ID the tests pass to the proxy's queries.
		return CommProxyMux.getInstance().connectHandheld(CommProxyMux.createHandheld(handhelds, name, user, password));
	}
}
