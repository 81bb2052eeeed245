/*
 * Tests NavNet started as the host starts it: the log folder, the service manager and the socket
 * shutdown hook are set up in that order before each test. A RecordingService on PORT has its
 * workers append each packet's text, or how reading ended, to the static queue seen, and next()
 * takes those items in order. Tests then connect a NavnetSocket, write, close or shut down, and
 * match what the workers recorded. The queue and packetsBeforeReturn are static, so they are reset
 * before every test. After each test the service is stopped and NavNet reset.
 */
package com.ti.eps.nav.host.navnet;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ti.eps.nav.host.LoggerUtils;
import com.ti.eps.navnet.NavNet;

import java.io.File;
import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * NavNet started as the host starts it, a service's worker reading what a
 * socket writes, and each side seeing the other close.
 */
public class NavnetServiceTest {

	/**
	 * The service id the recording service runs on, which every socket connects to; the expected
	 * source address prints it as lowercase hex after "0x", so 0x4060 shows as ":0x4060".
	 */
	static final int PORT = 0x4060;

	/** What the workers saw: each packet's data, then "closed" or "stopped". */
	static final BlockingQueue<Object> seen = new LinkedBlockingQueue<Object>();
	/** Set by a test: the worker ends after this many packets (it reads until closed when 0). */
	static volatile int packetsBeforeReturn;

	/** A worker as a service builds it: reads packets until the connection closes. */
	public static class RecordingWorker implements NavnetWorker {
		private final NavnetSocket socket;

		public RecordingWorker(NavnetService service, NavnetSocket socket) {
			this.socket = socket;
		}

		public void run() {
			try {
				// n counts packets from 1, so a limit of 0 is never matched by counting and the
				// loop ends only through an exception.
				for (int n = 1;; n++) {
					NavnetPacket packet = socket.readPacket();
					// Only the first getLength() bytes are decoded, so unused buffer space adds
					// nothing; each item reads as "hello from <address>:0x<port>".
					seen.add(new String(packet.getData(), 0, packet.getLength(), "UTF-8") + " from "
							+ packet.getSocketAddress());
					if (n == packetsBeforeReturn)
						return;
				}
			} catch (SocketException e) {
				seen.add("closed");
			} catch (IOException e) {
				seen.add(e.getMessage());
			}
		}

		/**
		 * Recorded when the service stops this worker, which the third test expects as soon as a
		 * second connection arrives from the same node.
		 */
		public void stop() {
			seen.add("stopped");
		}
	}

	static class RecordingService extends NavnetService {
		public int getServiceID() {
			return PORT;
		}

		public Class<? extends NavnetWorker> getWorkerClass() {
			return RecordingWorker.class;
		}

		public String getName() {
			return "recording";
		}
	}

	@TempDir
	File logDir;

	private final RecordingService service = new RecordingService();

	@BeforeEach
	void startNavNet() {
		System.setProperty(LoggerUtils.LOG_DIR_PROPERTY, logDir.getPath());
		NavnetServiceManager.init();
		NavnetSocket.registerShutdownHook();
		seen.clear();
		packetsBeforeReturn = 0;
	}

	@AfterEach
	void resetNavNet() {
		// The service is stopped while NavNet still runs, and only then is NavNet reset for the
		// next test.
		service.stop();
		NavNet.reset();
	}

	@Test
	void theWorkerReadsWhatTheSocketWritesAndSeesItClose() throws Exception {
		assertTrue(NavNet.isInitialised());
		service.start();
		assertTrue(service.isRunning());

		NavnetSocket socket = new NavnetSocket();
		socket.connect(new NavnetSocketAddress(NavnetAddress.getLocalAddress(), PORT));
		socket.write("hello".getBytes("UTF-8"));
		socket.write("again".getBytes("UTF-8"));
		String from = " from " + NavnetAddress.getLocalAddress() + ":0x" + Integer.toHexString(PORT);
		assertEquals("hello" + from, next());
		assertEquals("again" + from, next());
		// Workers are kept per node, so the handle of the local node that connected finds this
		// connection's worker.
		assertSame(RecordingWorker.class, service.getWorker(NavnetAddress.getLocalAddress().getNodeHandle()).getClass());

		socket.close();
		assertEquals("closed", next());
		assertFalse(socket.isConnected());
		// Once closed, the socket refuses further writes with an IOException.
		assertThrows(IOException.class, () -> socket.write(new byte[] { 1 }));
	}

	@Test
	void theSocketSeesTheServiceEndClose() throws Exception {
		// The worker returns after its first packet, so the service ends the connection itself.
		packetsBeforeReturn = 1;
		service.start();
		NavnetSocket socket = new NavnetSocket();
		socket.connect(NavnetAddress.getLocalAddress(), PORT);
		socket.write(new byte[] { 'x' });
		assertTrue(((String) next()).startsWith("x from"));
		// the worker returned: the connection ends and its entry goes
		assertThrows(SocketException.class, () -> socket.readPacket(1000));
		assertThrows(ConnectException.class, () -> socket.write(new byte[] { 'y' }));
		assertNull(service.getWorker(NavnetAddress.getLocalAddress().getNodeHandle()));
	}

	@Test
	void anOldConnectionClosingKeepsTheNewWorkerOfTheNode() throws Exception {
		service.start();
		NavnetSocket first = new NavnetSocket();
		first.connect(NavnetAddress.getLocalAddress(), PORT);
		first.write(new byte[] { 'a' });
		next();
		NavnetSocket second = new NavnetSocket();
		second.connect(NavnetAddress.getLocalAddress(), PORT);
		// A new connection from a node that already has a worker stops the old worker.
		assertEquals("stopped", next());
		second.write(new byte[] { 'b' });
		next();
		first.close();
		assertEquals("closed", next());
		// Closing the first connection must not remove the second worker, which now holds the
		// node's entry.
		Thread.sleep(300); // the old worker's callback returns
		assertTrue(service.getWorker(NavnetAddress.getLocalAddress().getNodeHandle()) instanceof RecordingWorker);
	}

	@Test
	void theShutdownHookClosesTheSocketsTheHostOpened() throws Exception {
		service.start();
		NavnetSocket socket = new NavnetSocket();
		socket.connect(NavnetAddress.getLocalAddress(), PORT);
		// Closing through the shutdown hook's method ends open connections, so the worker sees its
		// read fail as closed.
		NavnetSocket.shutdown();
		assertEquals("closed", next());
		assertFalse(socket.isConnected());
	}

	@Test
	void tooLargeAndMissingServiceAreErrors() throws Exception {
		service.start();
		NavnetSocket socket = new NavnetSocket();
		socket.connect(NavnetAddress.getLocalAddress(), PORT);
		// larger than the connection carries
		IOException tooLarge = assertThrows(IOException.class, () -> socket.write(new byte[NavNet.MAX_DATA_LENGTH + 1]));
		assertEquals("data to large -261", tooLarge.getMessage());
		// carried, but larger than the worker's packet buffer: dropped, the worker reports it
		socket.write(new byte[NavnetPacket.MAX_PACKET_SIZE + 1]);
		// The write succeeds but the worker's read fails, and its message is recorded in place of
		// a packet.
		assertEquals("data size to large -261", next());

		// connect ignores NavNet's answer; the missing service shows at the first write
		NavnetSocket nowhere = new NavnetSocket();
		// No service runs on PORT + 1.
		nowhere.connect(NavnetAddress.getLocalAddress(), PORT + 1);
		assertTrue(nowhere.isConnected());
		assertThrows(ConnectException.class, () -> nowhere.write(new byte[] { 1 }));
	}

	@Test
	void aServiceStartsOnlyOnceNavNetRuns() {
		// With NavNet reset, start leaves the service stopped; after init it runs, and a second
		// service on the same id is refused.
		NavNet.reset();
		service.start();
		assertFalse(service.isRunning());
		NavnetServiceManager.init();
		service.start();
		assertTrue(service.isRunning());
		RecordingService second = new RecordingService();
		second.start();
		assertFalse(second.isRunning(), "a second service on the same port");
	}

	/**
	 * Waits up to five seconds and fails the test instead of returning null, so a worker that
	 * never reports stops the test quickly.
	 */
	private static Object next() throws InterruptedException {
		Object item = seen.poll(5, TimeUnit.SECONDS);
		assertTrue(item != null, "the worker saw nothing");
		return item;
	}
}
