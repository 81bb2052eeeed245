/*
 * Starts a MessageService over a freshly initialised navnet layer with a recording quick poll
 * service, then drives it from simulated hub handhelds: packets they send reach the service, and
 * messages the service sends come back to them. Each test runs between start, which points logging
 * at a temporary folder before init, and stop, which stops the service and resets NavNet so no
 * state carries into the next test. Conditions that the service's own threads bring about are
 * polled with await rather than checked at once.
 */
package com.ti.eps.nav.host.service;

import static com.ti.eps.nav.host.service.HubHandheld.await;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ti.eps.nav.host.LoggerUtils;
import com.ti.eps.nav.host.navnet.NavnetPacket;
import com.ti.eps.nav.host.navnet.NavnetServiceManager;
import com.ti.eps.nav.host.service.exports.IQuickPollService;
import com.ti.eps.navnet.NavNet;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The message service sends the factory's messages to the handhelds that
 * subscribed to it, and hands poll packets to the quick poll service its caller gave it.
 */
class MessageServiceTest {

	/** The caller's quick poll service: records what it is asked to do. */
	static final class RecordingQuickPoll implements IQuickPollService {
		/**
		 * Synchronized because setup and process are called from the service's receiving side
		 * while the test thread reads the list.
		 */
		final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

		public void setup() {
			calls.add("setup");
		}

		public void stop() {
			calls.add("stop");
		}

		public void process(NavnetPacket packet) {
			// Records the first data byte as a signed decimal and the sender's socket address, so
			// a packet starting with 0x35 is logged as "process 53 from ...".
			calls.add("process " + packet.getData()[0] + " from " + packet.getSocketAddress());
		}
	}

	@TempDir
	File logDir;

	private final RecordingQuickPoll quickPoll = new RecordingQuickPoll();
	private MessageService service;

	@BeforeEach
	void start() throws Exception {
		// Set before init so the logger writes into this test's temporary folder.
		System.setProperty(LoggerUtils.LOG_DIR_PROPERTY, logDir.getPath());
		NavnetServiceManager.init();
		service = new MessageService(quickPoll);
		service.start();
	}

	@AfterEach
	void stop() {
		service.stop();
		// Resetting NavNet keeps handheld addresses and packets of one test out of the next.
		NavNet.reset();
	}

	@Test
	void aSubscribedHandheldReadsTheMessageSent() throws Exception {
		HubHandheld handheld = new HubHandheld(0x200);
		handheld.sendToHost((byte) 1);
		// A packet holding the single byte 1 subscribes its sender; the service handles it on its
		// own thread, hence the wait.
		await(() -> service.isSubscribed(handheld.address()), "subscribed");

		service.sendMessage(MessageFactory.createSyncMessage(), handheld.address());
		// received waits up to the given milliseconds and returns the bytes that reached the
		// handheld.
		assertArrayEquals(MessageFactory.createSyncMessage().toByteArray(), handheld.received(5000));
		service.sendMessage(MessageFactory.createEndMessage(), handheld.address());
		assertArrayEquals(new byte[] { 50 }, handheld.received(5000));
	}

	@Test
	void subscriptionsAreRecordedAndDroppedPerHandheld() throws Exception {
		HubHandheld first = new HubHandheld(0x200);
		HubHandheld second = new HubHandheld(0x201);
		first.sendToHost((byte) 1);
		second.sendToHost((byte) 1);
		await(() -> service.isSubscribed(second.address()) && service.isSubscribed(first.address()), "both subscribed");
		// add returns false for a key already present, so the subscription made by the handheld's
		// own packet is not doubled.
		assertFalse(service.getSubMan().add(new AddressSubscriptionKey(first.address())), "a second subscribe adds none");

		// A byte 0 unsubscribes only its sender; the second handheld stays subscribed.
		first.sendToHost((byte) 0);
		await(() -> !service.isSubscribed(first.address()), "unsubscribed");
		assertTrue(service.isSubscribed(second.address()));
		assertEquals(second.address(), service.getSubMan().findSubscription(second.address()).getAddress());
		assertNull(service.getSubMan().findSubscription(first.address()));

		// a handheld that is not subscribed gets nothing
		service.sendMessage(MessageFactory.createEndMessage(), first.address());
		// With nothing sent, the 300 ms wait ends with null.
		assertNull(first.received(300));
	}

	@Test
	void pollPacketsGoToTheQuickPollService() throws Exception {
		HubHandheld handheld = new HubHandheld(0x202);
		handheld.sendToHost((byte) 0x35, (byte) 7);
		handheld.sendToHost((byte) 0x99);
		// The first poll packet makes the service set up the quick poll service and then pass the
		// packet on, giving two recorded calls.
		await(() -> quickPoll.calls.size() == 2, "poll start processed");
		assertEquals("setup", quickPoll.calls.get(0));
		assertEquals("process 53 from " + handheld.address() + ":0x4051", quickPoll.calls.get(1));
		assertFalse(service.isSubscribed(handheld.address()));
		// Stopping the service stops the quick poll service too, which is the third recorded call.
		service.stop();
		assertEquals("stop", quickPoll.calls.get(2));
		assertFalse(service.isRunning());
	}
}
