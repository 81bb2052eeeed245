/*
 * Checks the login path for handhelds in a running class session: a hub handheld's login request
 * and its answer file, the quit message sent to a handheld whose user logged in on another one,
 * direct answers from NavnetLoginWorker and LoginManager, and session subscriptions. The host is
 * started twice per test: once to store a class, a student and a teacher, and again to run the
 * session on that data. The current ClassSession, the CommProxyMux instance, NavNet and a system
 * property are shared static state, so teardown resets all of them.
 */
package com.ti.eps.nav.host.classlink;

import static com.ti.eps.nav.host.service.HubHandheld.await;
import static com.ti.eps.nav.integration.NavTestSupport.addClass;
import static com.ti.eps.nav.integration.NavTestSupport.addStudent;
import static com.ti.eps.nav.integration.NavTestSupport.addTeacher;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ti.eps.nav.exports.INavDataStoreService;
import com.ti.eps.nav.host.ServiceManager;
import com.ti.eps.nav.host.model.roster.ClassPeriod;
import com.ti.eps.nav.host.navnet.NavnetPacket;
import com.ti.eps.nav.host.service.HubHandheld;
import com.ti.eps.nav.host.service.MessageService;
import com.ti.eps.nav.host.service.SessionSubscriptionKey;
import com.ti.eps.nav.host.service.SessionSubscriptionManager;
import com.ti.eps.nav.host.service.exports.IQuickPollService;
import com.ti.eps.nav.host.session.ClassSession;
import com.ti.eps.nav.host.session.LoginManager;
import com.ti.eps.nav.host.session.UserSession;
import com.ti.eps.nav.integration.NavCompLocator;
import com.ti.eps.nav.integration.NavHostExample;
import com.ti.eps.nav.integration.NavOneHomeFactory;
import com.ti.et.education.commproxy.CommProxyMux;
import com.ti.et.education.commproxy.events.NodeRequestEvent;
import com.ti.eps.navnet.NavNet;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.util.Collections;
import java.util.Properties;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A handheld's login request over the hub network, through the class
 * session's NavLoginService and NavnetLoginWorker to LoginManager; the quit message to a handheld
 * whose login went elsewhere; the session subscriptions. The answer reaches a hub
 * handheld of the comm proxy stand-in.
 */
class HubLoginTest {

	/**
	 * JUnit gives each test a new data folder, so stored rosters never carry over between tests.
	 */
	@TempDir
	File dataDir;

	private NavOneHomeFactory factory;
	private HubHandheld first;
	private HubHandheld second;

	@BeforeEach
	void startClass() throws Exception {
		// The handhelds folder property is set before the host starts, so handheld folders are
		// created under the test's data folder.
		System.setProperty(CommProxyMux.HANDHELDS_PROPERTY, new File(dataDir, "handhelds").getPath());
		// The first start only stores a class with one student and a teacher; stopping and
		// starting again makes the session run on the stored data.
		INavDataStoreService db = NavHostExample.start(dataDir).getNavDataStoreService();
		ClassPeriod algebra = addClass(db, "Algebra");
		addStudent(db, algebra, "ada", "Ada", "Lovelace", 0, 0);
		addTeacher(db, "mrsmith", Collections.singletonList(algebra));
		NavHostExample.stop();

		factory = NavHostExample.start(dataDir);
		// Selects the first stored class period before the session is started.
		factory.getAppSelectionManager().setSelectedClassPeriod(
				factory.getHostModelManager().getRoster().getAllClassPeriods().get(0));
		factory.getNavActionsFacade().startSession(5);
		assertTrue(ClassSession.getCurrent() != null);
		assertTrue(NavNet.isInitialised(), "the start example starts NavNet");
		// Two handhelds with different addresses, used in the tests where one user moves between
		// them.
		first = new HubHandheld(0x300);
		second = new HubHandheld(0x301);
	}

	@AfterEach
	void stopClass() throws Exception {
		// (stopSession's close needs a display for its error handler, so the class ends here)
		try {
			// Shuts the services down and clears the current session; the finally block resets the
			// proxy, NavNet and the host even when shutdown throws, so the next test starts from a
			// clean state.
			NavCompLocator.getInstance().getServiceManager().shutdown();
			ClassSession.setCurrent(null);
		} finally {
			CommProxyMux.getInstance().reset();
			NavNet.reset();
			NavHostExample.stop();
		}
	}

	@Test
	void aHubHandheldGetsTheAnswerToItsLogin() throws Exception {
		CommProxyMux proxy = CommProxyMux.getInstance();
		// A hub handheld whose login file holds this user name and password, connected to the
		// running class.
		File ada = hubHandheld("hh1", "ada", "secret");
		Properties answer = answer(ada);
		// The two fields are joined into one string so that a failure shows both values at once.
		assertEquals("status 1 type 2", "status " + answer.getProperty("status") + " type " + answer.getProperty("userType"));
		int handle = Integer.parseInt(answer.getProperty("handle"));
		await(() -> ClassSession.getCurrent().findUserSessionByHandle(handle) != null, "ada's session");
		assertEquals("ada", ClassSession.getCurrent().findUserSessionByHandle(handle).getUserName());
		// A wrong password is refused with status 255 and handle -1.
		Properties refused = answer(hubHandheld("hh2", "ada", "guess"));
		assertEquals("status 255 handle -1", "status " + refused.getProperty("status") + " handle " + refused.getProperty("handle"));

		// the handheld comes back with the handle it holds
		new File(ada, CommProxyMux.ANSWER_FILE).delete();
		assertTrue(proxy.validateHandheld(proxy.getNodeID(ada)));
		Properties validated = answer(ada);
		// Validation answers status 1 with the same handle the handheld already holds.
		assertEquals("status 1 handle " + handle, "status " + validated.getProperty("status") + " handle " + validated.getProperty("handle"));
		assertEquals("ada", ClassSession.getCurrent().findUserSessionByHandle(handle).getUserName());
	}

	@Test
	void theStaleHandheldGetsTheQuitMessage() throws Exception {
		// MessageService is built with a quick poll service whose methods do nothing, then added
		// to the running service manager.
		MessageService messages = new MessageService(new IQuickPollService() {
			public void setup() {
			}

			public void stop() {
			}

			public void process(NavnetPacket packet) {
			}
		});
		serviceManager().add(messages);
		// The session's login service takes the requests as if they came from the devices.
		NavLoginService loginService = (NavLoginService) serviceManager().findService(NavLoginService.class);
		loginService.requestFromDevice(new LoginRequestEvent(first, first.address(), "ada", "secret"));
		await(() -> ClassSession.getCurrent().findUserSessionByUserName("ada") != null, "ada logged in");
		// This message from the first handheld to the host is what subscribes it to the message
		// service, which the next line waits for.
		first.sendToHost((byte) 1);
		await(() -> MessageService.isSubscribedToMessageService(first.address()), "subscribed");

		// ada logs in on the other handheld: the first one is told to quit
		loginService.requestFromDevice(new LoginRequestEvent(second, second.address(), "ada", "secret"));
		// The first handheld receives exactly the one-byte message asserted here.
		assertArrayEquals(new byte[] { 50 }, first.received(5000));
		await(() -> ClassSession.getCurrent().findUserSessionByDeviceID(second) != null, "ada on the second");
		// The first handheld no longer has a session, and the second one received nothing during
		// the short wait below.
		assertNull(ClassSession.getCurrent().findUserSessionByDeviceID(first));
		assertNull(second.received(100));
	}

	@Test
	void theWorkerAnswersEachRequest() throws Exception {
		// A LoginManager built straight on the roster, so the worker's answers can be read without
		// the network path.
		LoginManager loginManager = new LoginManager(factory.getHostModelManager().getRoster());
		// A wrong password, an unknown user and a request without an address each get the answer
		// asserted here.
		assertEquals("handle -1 status 255 type 2", answer(loginManager, new LoginRequestEvent(first, first.address(), "ada", "wrong")));
		assertEquals("handle -1 status 7 type 2", answer(loginManager, new LoginRequestEvent(first, first.address(), "bob", "secret")));
		assertEquals("handle 0 status 255 type 0", answer(loginManager, new LoginRequestEvent(first, null, "ada", "secret")));
		// None of the three refused requests created a session.
		assertEquals(0, ClassSession.getCurrent().getUserSessions().size());

		String teacher = answer(loginManager, new LoginRequestEvent(second, second.address(), "mrsmith", "secret"));
		UserSession session = ClassSession.getCurrent().findUserSessionByDeviceID(second);
		assertEquals("handle " + session.getHandle() + " status 1 type 1", teacher);

		// the handheld comes back with its handle: a new session for it
		assertEquals("handle " + session.getHandle() + " status 1 type 1", answer(loginManager,
				new ValidateSessionRequestEvent(second, second.address(), "MRSMITH", session.getHandle())));
		UserSession validated = ClassSession.getCurrent().findUserSessionByHandle(session.getHandle());
		assertFalse(validated == session);
		// An unknown handle is refused, and the answer repeats the handle that was asked for.
		assertEquals("handle 4711 status 255 type 2", answer(loginManager,
				new ValidateSessionRequestEvent(second, second.address(), "mrsmith", 4711)));
		// A valid handle coming from a different handheld is refused as well.
		assertEquals("handle " + session.getHandle() + " status 255 type 2", answer(loginManager,
				new ValidateSessionRequestEvent(first, first.address(), "mrsmith", session.getHandle())));
	}

	@Test
	void sessionSubscriptionsHoldWhileTheSessionLasts() throws Exception {
		LoginManager loginManager = new LoginManager(factory.getHostModelManager().getRoster());
		answer(loginManager, new LoginRequestEvent(first, first.address(), "ada", "secret"));
		UserSession ada = ClassSession.getCurrent().findUserSessionByUserName("ada");
		SessionSubscriptionManager subscriptions = new SessionSubscriptionManager(ClassSession.getCurrent());
		// The key is made through an empty anonymous subclass, and each session may hold only one
		// subscription.
		SessionSubscriptionKey key = new SessionSubscriptionKey(ada, first.address()) {
		};
		assertTrue(subscriptions.add(key));
		assertFalse(subscriptions.add(new SessionSubscriptionKey(ada, second.address()) {
		}), "one subscription a session");
		assertSame(key, subscriptions.findSubscription(first.address()));
		assertTrue(subscriptions.hasValidSubscriptionSession(first.address()));

		// ada moves to the other handheld: the old subscription no longer has a session
		answer(loginManager, new LoginRequestEvent(second, second.address(), "ada", "secret"));
		// After the user moves to the second handheld, the first one's subscription has no valid
		// session, yet it can still be removed.
		assertFalse(subscriptions.hasValidSubscriptionSession(first.address()));
		assertTrue(subscriptions.remove(key));
		assertFalse(subscriptions.contains(key));
		assertNull(subscriptions.findSubscription(first.address()));
	}

	private static String answer(LoginManager loginManager, NodeRequestEvent request) {
		// A one-element array lets the lambda store the answer, because a lambda may only capture
		// effectively final locals; the result stays null if the listener is never called.
		String[] answer = new String[1];
		NavnetLoginWorker worker = new NavnetLoginWorker(loginManager, request);
		worker.addLoginValidationListener(request.getNodeID(), e -> answer[0] = "handle " + e.getSessionHandle()
				+ " status " + e.getStatus() + " type " + e.getUserType());
		// run() is called on the test's own thread, so the listener has already fired when it
		// returns.
		worker.run();
		return answer[0];
	}

	/** A hub handheld (hub=true in its login file) brought into the running class. */
	private static File hubHandheld(String name, String user, String password) throws Exception {
		File folder = CommProxyMux.createHandheld(CommProxyMux.getHandheldsFolder(), name, user, password);
		// FileWriter's second argument appends, so hub=true is added after the login lines before
		// the handheld connects.
		try (FileWriter login = new FileWriter(new File(folder, CommProxyMux.LOGIN_FILE), true)) {
			login.write("hub=true\n");
		}
		CommProxyMux.getInstance().connectHandheld(folder);
		return folder;
	}

	/** The answer the hub handheld keeps in its folder, once it has come. */
	private static Properties answer(File handheld) throws Exception {
		File file = new File(handheld, CommProxyMux.ANSWER_FILE);
		// Waits until the answer file exists, then loads it as properties.
		await(file::isFile, "the answer reaches " + handheld.getName());
		Properties answer = new Properties();
		try (InputStream in = new FileInputStream(file)) {
			answer.load(in);
		}
		return answer;
	}

	private static ServiceManager serviceManager() {
		return NavCompLocator.getInstance().getServiceManager();
	}
}
