/*
 * Drives PresentationProxy against a simulated handheld. Setup connects a handheld node under a
 * temporary folder and ties the proxy to it. Each test queues reply packets on ScreenService and
 * starts that service on the handheld's node. It then calls the proxy and checks both what comes
 * out and the request bytes the service received. ScreenService is shared between the service's
 * thread and the test thread: the service fills requests and takes one reply list per request.
 * Teardown resets both the mux and NavNet, so no node or service carries over into the next test.
 */
package com.ti.eps.nav.host.classlink;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ti.eps.nav.host.LoggerUtils;
import com.ti.eps.nav.host.navnet.NavnetServiceManager;
import com.ti.eps.navnet.ConnectionHandle;
import com.ti.eps.navnet.Context;
import com.ti.eps.navnet.IntegerBox;
import com.ti.eps.navnet.NavNet;
import com.ti.eps.navnet.NodeHandle;
import com.ti.eps.navnet.ServiceCallbackListener;
import com.ti.et.education.commproxy.CommProxyMux;
import com.ti.et.education.commproxy.INodeID;
import com.ti.et.education.commproxy.exceptions.NodeNotResponsiveException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The presentation proxy reads a handheld's screen stream from the presentation
 * service (16466) on the handheld's node and gives its frames, split into screen and key data.
 */
class PresentationProxyTest {

	/**
	 * The port startScreenService binds the fake service to on the handheld's node.
	 */
	static final int PRESENTATION_PORT = 16466;

	/** The handheld's presentation service: answers each request with the next reply given. */
	static final class ScreenService implements ServiceCallbackListener {
		/**
		 * Filled on the service's thread and drained by request() on the test thread, so a
		 * blocking queue lets the test wait for a request to arrive.
		 */
		final BlockingQueue<byte[]> requests = new LinkedBlockingQueue<byte[]>();
		/**
		 * One entry per expected request, each holding the packets written back in order; tests
		 * fill it before startScreenService, because the callback takes entry 0 as soon as a
		 * request arrives.
		 */
		final List<List<byte[]>> replies = new ArrayList<List<byte[]>>();

		/**
		 * Reads requests with a 5 s timeout and answers each with the next reply list; the loop
		 * ends when a read yields no data or when the last reply has been sent.
		 */
		public void serviceCallback(ConnectionHandle connection, Context context) {
			byte[] buffer = new byte[NavNet.MAX_DATA_LENGTH];
			IntegerBox count = new IntegerBox();
			while (NavNet.read(connection, 5000, buffer, count) > 0) {
				// A copy of the first count bytes is stored, because the same buffer is
				// overwritten by the next read.
				requests.add(Arrays.copyOf(buffer, count.getValue()));
				for (byte[] packet : replies.remove(0)) {
					NavNet.write(connection, packet, packet.length);
				}
				// Returning after the last reply is what the truncated-frame test relies on to
				// make its second read fail.
				if (replies.isEmpty()) {
					return; // the handheld ends the connection after its last reply
				}
			}
		}
	}

	/**
	 * A fresh temporary folder for each test, used for the handheld, the log directory and the SVG
	 * output.
	 */
	@TempDir
	File dir;

	private final ScreenService screen = new ScreenService();
	/**
	 * A new proxy for each test, since JUnit creates a new test instance per test method.
	 */
	private final PresentationProxy proxy = new PresentationProxy();
	/**
	 * Set in setup; startScreenService uses its handle, so the proxy and the fake service meet on
	 * the same node.
	 */
	private INodeID handheld;

	/**
	 * The log directory property is set before NavnetServiceManager.init and before the handheld
	 * connects, so both see it.
	 */
	@BeforeEach
	void startHandheld() throws Exception {
		System.setProperty(LoggerUtils.LOG_DIR_PROPERTY, dir.getPath());
		NavnetServiceManager.init();
		handheld = CommProxyMux.getInstance().connectHandheld(CommProxyMux.createHandheld(dir, "hh", "ada", "secret"));
		proxy.setDeviceID(handheld);
	}

	/**
	 * Both singletons are reset so connections and services from one test never reach the next.
	 */
	@AfterEach
	void stop() {
		CommProxyMux.getInstance().reset();
		NavNet.reset();
	}

	@Test
	void framesComeSplitIntoScreenAndKeyData() throws Exception {
		// Bytes follow the pattern i*7 cut to a byte, so a dropped or moved byte changes the
		// content; with the 12-byte header and 3 key bytes the frame is 1515 bytes long.
		byte[] rle = new byte[1500];
		for (int i = 0; i < rle.length; i++) {
			rle[i] = (byte) (i * 7);
		}
		byte[] keys = { 9, 8, 7 };
		// Two replies for the two requests this test makes; after the second one the service
		// returns.
		screen.replies.add(packets(frame(PresentationProxy.KEY_FRAME, rle, keys)));
		screen.replies.add(packets(frame(PresentationProxy.DELTA_FRAME, new byte[] { 5, 4 }, new byte[0])));
		startScreenService();

		ByteArrayOutputStream rleStream = new ByteArrayOutputStream();
		ByteArrayOutputStream keyStream = new ByteArrayOutputStream();
		IntegerBox frameType = new IntegerBox();
		// A complete frame gives 1; the first request is the single RDY_FOR_DATA byte, with no
		// size attached.
		assertEquals(1, proxy.getPresentationData(rleStream, keyStream, frameType));
		assertArrayEquals(new byte[] { PresentationProxy.RDY_FOR_DATA }, request());
		assertEquals(PresentationProxy.KEY_FRAME, frameType.getValue());
		assertArrayEquals(rle, rleStream.toByteArray());
		assertArrayEquals(keys, keyStream.toByteArray());

		// the next frame on the same connection, asked for with its largest size
		rleStream.reset();
		keyStream.reset();
		assertEquals(1, proxy.getNextPresentationData(rleStream, keyStream, frameType, 600));
		// The size 600 is sent as two big-endian bytes, 2 and 88 (2*256+88 = 600), followed by
		// MAX_KEYS_PER_FRAME.
		assertArrayEquals(new byte[] { PresentationProxy.RDY_FOR_DATA, 2, 88, PresentationProxy.MAX_KEYS_PER_FRAME }, request());
		assertEquals(PresentationProxy.DELTA_FRAME, frameType.getValue());
		assertArrayEquals(new byte[] { 5, 4 }, rleStream.toByteArray());
		// A frame whose key size is 0 leaves the key stream empty.
		assertEquals(0, keyStream.size());
		assertTrue(proxy.isDeviceConnected());
		// The connection stays open across frames until endPresentationData closes it.
		proxy.endPresentationData();
		assertFalse(proxy.isDeviceConnected());
	}

	@Test
	void withNoPresentationServiceTheNodeIsNotResponsive() {
		// The static connection counter must be the same after the failed attempts, so a failed
		// connect leaves no count behind.
		int connections = PresentationProxy.connections;
		// No service was started on the port, so both getPresentationData and checkConnection fail
		// with NodeNotResponsiveException rather than returning a code.
		assertThrows(NodeNotResponsiveException.class,
				() -> proxy.getPresentationData(new ByteArrayOutputStream(), new ByteArrayOutputStream(), new IntegerBox()));
		assertThrows(NodeNotResponsiveException.class, () -> proxy.checkConnection());
		assertFalse(proxy.isDeviceConnected());
		assertEquals(connections, PresentationProxy.connections);
	}

	@Test
	void aFrameShorterThanItsHeaderOrItsSizesIsAnError() throws Exception {
		// A 5-byte reply, shorter than the 12-byte header that frame() writes.
		screen.replies.add(packets(new byte[] { 0, 0, 0, PresentationProxy.KEY_FRAME, 0 }));
		byte[] truncated = frame(PresentationProxy.KEY_FRAME, new byte[2000], new byte[0]);
		// The frame claims 2000 bytes of screen data (2012 bytes in all), but only its first
		// MAX_DATA_LENGTH bytes are sent, as one packet.
		screen.replies.add(packets(Arrays.copyOf(truncated, NavNet.MAX_DATA_LENGTH)));
		startScreenService();
		// The short header gives -1, and the proxy drops its connection.
		assertEquals(-1, proxy.getPresentationData(new ByteArrayOutputStream(), new ByteArrayOutputStream(), new IntegerBox()));
		assertFalse(proxy.isDeviceConnected());
		// the rest of the frame never comes: the read fails once the handheld closes
		assertEquals(-1, proxy.getPresentationData(new ByteArrayOutputStream(), new ByteArrayOutputStream(), new IntegerBox()));
	}

	@Test
	void theSvgFileIsWrittenUpToItsEndMarker() throws Exception {
		// Three packets: the two halves of the SVG, then bytes after it; only the text up to the
		// closing tag may reach the file.
		screen.replies.add(Arrays.asList("<svg>".getBytes("UTF-8"), "</svg>".getBytes("UTF-8"), new byte[] { 0, 1, 2 }));
		startScreenService();
		File svg = new File(dir, "screen.svg");
		// The second argument is null here; any positive result counts as success.
		assertTrue(proxy.getSVGFile(svg.getPath(), null) > 0);
		// An SVG request opens with RQST_FOR_VAR, not RDY_FOR_DATA.
		assertEquals(PresentationProxy.RQST_FOR_VAR, request()[0]);
		assertEquals("<svg></svg>", new String(Files.readAllBytes(svg.toPath()), "UTF-8"));
		assertFalse(proxy.isDeviceConnected());
	}

	private void startScreenService() {
		// A start result of 1 is asserted, so a test fails here rather than hanging if the service
		// cannot start.
		assertEquals(1, NavNet.startServiceOnNode((NodeHandle) handheld.getHandle(), PRESENTATION_PORT, new Context(), screen));
	}

	private byte[] request() throws InterruptedException {
		// Returns null after 5 s, which makes the following assertion fail instead of blocking the
		// test.
		return screen.requests.poll(5, TimeUnit.SECONDS);
	}

	/** A frame as the handheld sends it: marker, screen data size, key data size, the data. */
	private static byte[] frame(int marker, byte[] rle, byte[] keys) {
		// The header is three 4-byte ints (12 bytes) in ByteBuffer's default big-endian order; for
		// example, a delta frame with data {5, 4} and no keys is 14 bytes: marker, 0,0,0,2,
		// 0,0,0,0, 5, 4.
		return ByteBuffer.allocate(12 + rle.length + keys.length).putInt(marker).putInt(rle.length).putInt(keys.length)
				.put(rle).put(keys).array();
	}

	/** The frame cut into packets of the connection's largest size. */
	private static List<byte[]> packets(byte[] frame) {
		List<byte[]> packets = new ArrayList<byte[]>();
		// A frame of n bytes gives ceil(n / MAX_DATA_LENGTH) packets, with only the last one
		// shorter; a zero-length frame gives an empty list.
		for (int at = 0; at < frame.length; at += NavNet.MAX_DATA_LENGTH) {
			packets.add(Arrays.copyOfRange(frame, at, Math.min(frame.length, at + NavNet.MAX_DATA_LENGTH)));
		}
		return packets;
	}
}
