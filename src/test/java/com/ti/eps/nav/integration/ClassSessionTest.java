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
import com.ti.eps.nav.host.session.ClassSession;
import com.ti.eps.nav.host.session.TeacherSession;
import com.ti.et.education.commproxy.CommProxyMux;
import com.ti.et.education.commproxy.INodeID;

import java.io.File;
import java.util.Collections;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Issue 10's jobs: class sessions and handheld logins through the actions facade, with simulated
 * handhelds of the comm proxy stand-in.
 */
class ClassSessionTest {

	@TempDir
	File dataDir;

	private File handhelds;
	private NavOneHomeFactory factory;
	private INavActionsFacade facade;

	@BeforeEach
	void start() throws Exception {
		handhelds = new File(dataDir, "handhelds");
		System.setProperty(CommProxyMux.HANDHELDS_PROPERTY, handhelds.getPath());
		INavDataStoreService db = NavHostExample.start(dataDir).getNavDataStoreService();
		ClassPeriod algebra = addClass(db, "Algebra");
		addStudent(db, algebra, "ada", "Ada", "Lovelace", 1, 1);
		addStudent(db, algebra, "alan", "Alan", "Turing", 1, 2);
		addTeacher(db, "mrsmith", Collections.singletonList(algebra));
		NavHostExample.stop();
		factory = NavHostExample.start(dataDir);
		factory.getAppSelectionManager().setSelectedClassPeriod(
				factory.getHostModelManager().getRoster().getAllClassPeriods().get(0));
		facade = factory.getNavActionsFacade();
	}

	@AfterEach
	void stop() throws Exception {
		if (facade.isSessionActive()) {
			facade.stopSession();
		}
		CommProxyMux.getInstance().reset();
		NavHostExample.stop();
	}

	@Test
	void startAndStopWriteTheSessionRows() throws Exception {
		INodeID ada = CommProxyMux.getInstance().connectHandheld(
				CommProxyMux.createHandheld(handhelds, "hh1", "ada", "secret"));
		facade.startSession(5);
		assertTrue(facade.isSessionActive());
		assertTrue(CommProxyMux.getInstance().isLoggedIn(ada));
		INavDataStoreService db = factory.getNavDataStoreService();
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
		assertEquals(0, proxy.getLastLoginResult(wrong));
		assertEquals(0, proxy.getLastLoginResult(unknown));
		assertTrue(proxy.isLoggedIn(teacher));
		assertTrue(ClassSession.getCurrent().findUserSessionByUserName("mrsmith") instanceof TeacherSession);
		assertTrue(proxy.getAuthenticator().isTeacher("MrSmith"));
		assertEquals(-1, proxy.getLastLoginResult(alan), "two seats, both taken");

		assertTrue(proxy.validateHandheld(ada));
		proxy.logoutHandheld(ada);
		assertEquals(null, ClassSession.getCurrent().findUserSessionByUserName("ada"));
		assertEquals(1, proxy.getAuthenticator().getSeatsAvailable());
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
		proxy.logoutHandheld(wrong);
		assertEquals(0, proxy.getAuthenticator().getSeatsAvailable());
		CommProxyMux.createHandheld(handhelds, "hh3", "alan", "secret");
		INodeID alan = proxy.connectHandheld(new File(handhelds, "hh3"));
		assertEquals(-1, proxy.getLastLoginResult(alan));
	}

	private INodeID handheld(String name, String user, String password) throws Exception {
		return CommProxyMux.getInstance().connectHandheld(CommProxyMux.createHandheld(handhelds, name, user, password));
	}
}
