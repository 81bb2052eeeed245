package com.ti.eps.nav.host.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ti.eps.nav.host.navnet.NavnetAddress;
import com.ti.eps.navnet.ConnectionHandle;
import com.ti.eps.navnet.Context;
import com.ti.eps.navnet.IntegerBox;
import com.ti.eps.navnet.NavNet;
import com.ti.eps.navnet.NodeHandle;
import com.ti.eps.navnet.ServiceCallbackListener;
import com.ti.et.education.commproxy.INodeID;

import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * For the hub network tests: a handheld on the NavNet stand-in, with its node id and the message
 * service it runs (0x4051, the port MessageService sends to); it records each packet it receives
 * and sends packets to the host's message service as a handheld does.
 */
public final class HubHandheld implements INodeID, ServiceCallbackListener {
	public static final int MESSAGE_PORT = 0x4051;

	private final NodeHandle node;
	private final BlockingQueue<byte[]> received = new LinkedBlockingQueue<byte[]>();

	public HubHandheld(long node) {
		this.node = new NodeHandle(node);
		// Registers this object as the callback for connections to MESSAGE_PORT on this node. A
		// result of 1 is success.
		assertEquals(1, NavNet.startServiceOnNode(this.node, MESSAGE_PORT, new Context(), this));
	}

	public NavnetAddress address() {
		return NavnetAddress.getByNodeHandle(node);
	}

	/** Sends one packet to the host's message service and closes the connection. */
	public void sendToHost(byte... packet) {
		ConnectionHandle connection = new ConnectionHandle();
		// The same port number is used on both sides: the handheld's service and the host's
		// message service.
		assertEquals(1, NavNet.connectFromNode(node, new NodeHandle(NavNet.LOCAL_NODE), MESSAGE_PORT, connection));
		// write returns the number of bytes written, so all of them must go.
		assertEquals(packet.length, NavNet.write(connection, packet, packet.length));
		// One packet per connection. The host sees a connect, one packet and a close for each
		// call.
		NavNet.disconnect(connection);
	}

	/** The next packet the handheld's service got, or null after the wait. */
	public byte[] received(long millis) throws InterruptedException {
		return received.poll(millis, TimeUnit.MILLISECONDS);
	}

	public void serviceCallback(ConnectionHandle connection, Context context) {
		// One buffer of MAX_DATA_LENGTH holds any single read. copyOf keeps only the count bytes
		// read.
		byte[] buffer = new byte[NavNet.MAX_DATA_LENGTH];
		IntegerBox count = new IntegerBox();
		// Reads until read returns 0 or less, so one connection can deliver several packets.
		while (NavNet.read(connection, 5000, buffer, count) > 0) {
			received.add(Arrays.copyOf(buffer, count.getValue()));
		}
	}

	public Object getHandle() {
		return node;
	}

	public String getIDDisplayString() {
		return "handheld " + node.getCPtr();
	}

	public int getNodeTypeCode() {
		return 0x0F;
	}

	/** Waits up to five seconds for the condition. */
	public static void await(BooleanSupplier condition, String what) throws InterruptedException {
		// 500 tries of 10 ms come to about five seconds. The condition is checked once more so the
		// assertion uses the latest state.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			Thread.sleep(10);
		}
		assertTrue(condition.getAsBoolean(), what);
	}
}
