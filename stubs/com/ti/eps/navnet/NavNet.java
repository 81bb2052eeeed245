/*
 * STAND-IN for the native hub network library (com.ti.eps.navnet.NavNet, a JNI binding to the
 * network of hubs and handhelds, which is not here). It carries bytes between connections made in
 * this process only: no sockets, no addresses. A service started with startService runs on the
 * local node; connect(node, port) to that node and port reaches it, and the service's callback
 * gets the new connection on a thread of its own (the connection ends when the callback returns).
 * Data goes as packets: each write is read whole by one read on the other end. Return codes are
 * the ones its callers test: > 0 done (read and write: the byte count), 0 read timeout, -2 error
 * (bad handle, not initialised), -257 connection closed, -259 no such service (unreachable),
 * -261 packet too large.
 */
package com.ti.eps.navnet;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

public class NavNet
{
	public static final int ERROR = -2;
	public static final int TIMEOUT = 0;
	public static final int CLOSED = -257;
	public static final int UNREACHABLE = -259;
	public static final int TOO_LARGE = -261;

	/** The largest packet a connection carries. */
	public static final int MAX_DATA_LENGTH = 1024;

	/** The node number of this machine. */
	public static final long LOCAL_NODE = 1;

	/** Put in an inbox when the other end closes; it stays there so that later reads see it too. */
	private static final byte[] CLOSED_MARK = new byte[0];

	private static final Object lock = new Object();
	private static final Map<String, Service> services = new HashMap<String, Service>();
	private static final Map<Long, End> ends = new HashMap<Long, End>();
	private static final AtomicLong nextEnd = new AtomicLong(1);
	private static String initArgs;

	private static class Service
	{
		final Context context;
		final ServiceCallbackListener listener;

		Service(Context context, ServiceCallbackListener listener)
		{
			this.context = context;
			this.listener = listener;
		}
	}

	/** One end of a connection. */
	private static class End
	{
		final long id;
		final long remoteNode;
		final int serviceId;
		final LinkedBlockingQueue<byte[]> inbox = new LinkedBlockingQueue<byte[]>();
		End peer;

		End(long id, long remoteNode, int serviceId)
		{
			this.id = id;
			this.remoteNode = remoteNode;
			this.serviceId = serviceId;
		}
	}

	/**
	 * Starts the network. The arguments (log level, log file) are kept but not acted on.
	 * @return 1
	 */
	public static int init(String args)
	{
		synchronized (lock)
		{
			initArgs = args;
		}
		return 1;
	}

	/** Whether init ran (stand-in hook). */
	public static boolean isInitialised()
	{
		synchronized (lock)
		{
			return initArgs != null;
		}
	}

	/**
	 * Starts a service on the local node.
	 * @return 1 if started; -2 if the network is not initialised or the service already runs
	 */
	public static int startService(int serviceId, Context context, ServiceCallbackListener listener)
	{
		return startServiceOnNode(new NodeHandle(LOCAL_NODE), serviceId, context, listener);
	}

	/**
	 * Stand-in hook: starts a service as if the given (simulated) node ran it, e.g. the
	 * presentation service of a handheld.
	 * @return 1 if started; -2 if the network is not initialised or the service already runs
	 */
	public static int startServiceOnNode(NodeHandle node, int serviceId, Context context, ServiceCallbackListener listener)
	{
		synchronized (lock)
		{
			String key = key(node.getCPtr(), serviceId);
			if (initArgs == null || listener == null || services.containsKey(key))
				return ERROR;
			services.put(key, new Service(context, listener));
			return 1;
		}
	}

	/**
	 * Stops a service of the local node; its open connections stay.
	 * @return 1 if stopped, -2 if it did not run
	 */
	public static int stopService(int serviceId)
	{
		return stopServiceOnNode(new NodeHandle(LOCAL_NODE), serviceId);
	}

	/** Stand-in hook: stops a service started with startServiceOnNode. */
	public static int stopServiceOnNode(NodeHandle node, int serviceId)
	{
		synchronized (lock)
		{
			return services.remove(key(node.getCPtr(), serviceId)) != null ? 1 : ERROR;
		}
	}

	/**
	 * Connects to a service of a node and fills the connection handle.
	 * @return 1 if connected; -259 if no such service runs; -2 if not initialised or no handle
	 */
	public static int connect(NodeHandle node, int serviceId, ConnectionHandle connection)
	{
		return connectFromNode(new NodeHandle(LOCAL_NODE), node, serviceId, connection);
	}

	/** Stand-in hook: connects as the given (simulated) node would, e.g. a handheld to a host service. */
	public static int connectFromNode(NodeHandle from, NodeHandle node, int serviceId, ConnectionHandle connection)
	{
		final Service service;
		final End client;
		final End server;
		synchronized (lock)
		{
			if (initArgs == null || node == null || connection == null)
				return ERROR;
			service = services.get(key(node.getCPtr(), serviceId));
			if (service == null)
				return UNREACHABLE;
			client = new End(nextEnd.getAndIncrement(), node.getCPtr(), serviceId);
			server = new End(nextEnd.getAndIncrement(), from.getCPtr(), serviceId);
			client.peer = server;
			server.peer = client;
			ends.put(client.id, client);
			ends.put(server.id, server);
		}
		connection.id = client.id;
		final ConnectionHandle serverHandle = new ConnectionHandle();
		serverHandle.id = server.id;
		Thread thread = new Thread("NavNet service " + serviceId + " connection " + server.id)
		{
			public void run()
			{
				try
				{
					service.listener.serviceCallback(serverHandle, service.context);
				}
				finally
				{
					disconnect(serverHandle);
				}
			}
		};
		thread.setDaemon(true);
		thread.start();
		return 1;
	}

	/**
	 * Closes this end of the connection; the other end reads -257 once it has read what was sent
	 * before.
	 * @return 1 if closed, -257 if it was closed already
	 */
	public static int disconnect(ConnectionHandle connection)
	{
		End end;
		synchronized (lock)
		{
			end = connection == null ? null : ends.remove(connection.id);
		}
		if (end == null)
			return CLOSED;
		end.inbox.offer(CLOSED_MARK);
		end.peer.inbox.offer(CLOSED_MARK);
		return 1;
	}

	/**
	 * Reads the next packet into the buffer, waiting up to the timeout for it.
	 * @param received set to the number of bytes read
	 * @return the number of bytes read (> 0); 0 on timeout; -257 if the connection is closed;
	 *         -261 if the packet is larger than the buffer (the packet is dropped); -2 on a bad handle
	 */
	public static int read(ConnectionHandle connection, int timeoutMillis, byte[] buffer, IntegerBox received)
	{
		End end = find(connection);
		if (end == null)
			return CLOSED;
		if (received != null)
			received.setValue(0);
		byte[] packet;
		try
		{
			packet = end.inbox.poll(Math.max(0, timeoutMillis), TimeUnit.MILLISECONDS);
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
			return ERROR;
		}
		if (packet == null)
			return TIMEOUT;
		if (packet == CLOSED_MARK)
		{
			end.inbox.offer(CLOSED_MARK);
			return CLOSED;
		}
		if (buffer == null || packet.length > buffer.length)
			return TOO_LARGE;
		System.arraycopy(packet, 0, buffer, 0, packet.length);
		if (received != null)
			received.setValue(packet.length);
		return packet.length;
	}

	/**
	 * Sends the first count bytes of the buffer as one packet.
	 * @return count; -257 if the connection is closed; -261 if count is over the largest packet;
	 *         -2 on a bad handle or count
	 */
	public static int write(ConnectionHandle connection, byte[] buffer, int count)
	{
		End end = find(connection);
		if (end == null || end.inbox.contains(CLOSED_MARK))
			return CLOSED;
		if (count > MAX_DATA_LENGTH)
			return TOO_LARGE;
		if (buffer == null || count < 0 || count > buffer.length)
			return ERROR;
		if (count == 0)
			return 0;
		byte[] packet = new byte[count];
		System.arraycopy(buffer, 0, packet, 0, count);
		end.peer.inbox.offer(packet);
		return count;
	}

	/**
	 * Fills the handle of the node at the other end of the connection.
	 * @return 1, or -257 if the connection is closed
	 */
	public static int getNodeHandle(ConnectionHandle connection, NodeHandle node)
	{
		End end = find(connection);
		if (end == null)
			return CLOSED;
		node.setCPtr(end.remoteNode);
		return 1;
	}

	/**
	 * Fills the id of the service the connection was made to.
	 * @return 1, or -257 if the connection is closed
	 */
	public static int getRemoteServiceId(ConnectionHandle connection, IntegerBox serviceId)
	{
		End end = find(connection);
		if (end == null)
			return CLOSED;
		serviceId.setValue(end.serviceId);
		return 1;
	}

	/** Fills the handle of the local node; returns 1. */
	public static int getLocalNode(NodeHandle node)
	{
		node.setCPtr(LOCAL_NODE);
		return 1;
	}

	/** The largest packet the connection carries, or 0 if it is closed. */
	public static int getConnMaxDataLength(ConnectionHandle connection)
	{
		return find(connection) == null ? 0 : MAX_DATA_LENGTH;
	}

	/** Stand-in hook for tests: closes every connection, stops every service, forgets init. */
	public static void reset()
	{
		End[] open;
		synchronized (lock)
		{
			open = ends.values().toArray(new End[0]);
			ends.clear();
			services.clear();
			initArgs = null;
		}
		for (End end : open)
			end.inbox.offer(CLOSED_MARK);
	}

	private static End find(ConnectionHandle connection)
	{
		if (connection == null)
			return null;
		synchronized (lock)
		{
			return ends.get(connection.id);
		}
	}

	private static String key(long node, int serviceId)
	{
		return node + ":" + serviceId;
	}
}
