package com.ti.eps.nav.host.service;

import com.ti.eps.nav.host.navnet.NavnetAddress;
import com.ti.eps.nav.host.navnet.NavnetPacket;
import com.ti.eps.nav.host.navnet.NavnetSocket;

import java.net.SocketException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * An abstract class that implements the Navnet library's Service interface.
 *
 * @deprecated
 */
@Deprecated
public abstract class DefaultThreadedService implements Service {
	protected static final Logger LOG = Logger.getLogger("service.default");
	protected final NavnetSocket socket;
	/**
	 * Keys are NavnetAddress and values WorkerQueuePair; mutations are guarded by synchronizing on
	 * this map.
	 */
	protected final Map addressQueueMap;	// maps addresses -> pair of client workers (ClientWorker) and PacketQueue s
	protected volatile boolean shouldStop = false;	// sentinel for this class

	protected int serviceThreadPriority = 5;	// default to normal-ish priority for the service "master" thread
	protected int workerThreadPriority = 5;		// default to normal-ish priority for worker threads
	
	protected int port = -1; // sub-classers should override with valid value
 	
	/**
	 * Creates a new <code>DefaultThreadedService</code>.
	 *
	 * @throws SocketException If we had problems opening a socket.
	 */
	public DefaultThreadedService() throws SocketException {
		socket = new NavnetSocket();
		// The initial capacity of 45 only presizes the table.
		addressQueueMap = new HashMap<NavnetAddress, WorkerQueuePair>( 45 );
	}

	@Override
	public abstract String getName();

	/**
	 * Stops the thread by setting a state flag.
	 */	
	@Override
	public synchronized void stop() {
		// The flag is set before the socket closes, so a reader woken by the close sees the stop
		// request.
		shouldStop = true;
		// closing the socket wakes any thread blocked in socket.readPacket
		try { socket.close(); }
		catch (Exception e) { log(Level.WARNING, "exception occurred while closing socket", e); }
	}

	public void run() {}
	
	protected abstract ClientWorker createWorker(PacketQueue q, NavnetAddress addr);
	
	// this method removes the worker mapped to NavnetAddress a from the
	// application's map of worker threads.
	void removeWorker(NavnetAddress a) {
		// The lookup is not under the map lock; the removal below is, and the worker is stopped
		// only after it leaves the map.
		WorkerQueuePair wq = (WorkerQueuePair)addressQueueMap.get(a);
		if (wq!=null) {
			log(Level.FINER, "["+a+"] removing worker");
			// remove this thread from the list of clients
			synchronized(addressQueueMap) { addressQueueMap.remove(a); }
			// ask the client worker to stop
			wq.getClientWorker().stop();
			// then clear that worker's queue
			wq.getPacketQueue().clear();
		}
	}

	protected void stopAllWorkers() {
		log(Level.FINER,"stopping all workers");
		// punch out all our worker threads
		synchronized (addressQueueMap) {
			// iterating off a new set of the keys allows this method to be called
			// at any time, even if the thread may be actively terminating extant
			// workers.
			Iterator<NavnetAddress> it = new HashSet<NavnetAddress>(addressQueueMap.keySet()).iterator();
			while (it.hasNext()) {
				NavnetAddress a = null;
				try {
					a = it.next();
					removeWorker(a);
				}
				catch (Exception e) {
					log(Level.WARNING, "["+a+"] error cleaning up client worker", e);
				}
			}
		}
	}

	/**
	 * putPacketToAll() will cause this newly received packet to get
	 * put on the thread-specific queue of every worker known to this
	 * <code>DefaultThreadedService</code>
	 *
	 * @param p the newly received packet
	 */
	protected void putPacketToAll(NavnetPacket p) {
		// put this packet on every worker thread's queue
		List<WorkerQueuePair> pairs;
		synchronized (addressQueueMap) {
			pairs = new ArrayList<WorkerQueuePair>(addressQueueMap.values());
		}
		Iterator<WorkerQueuePair> it = pairs.iterator();
		while(	it.hasNext() ) {
			it.next().getPacketQueue().put(p);
		}		
	}

	private void log(Level level, String s) { log(level, s, null); }

	private void log(Level level, String s, Throwable t) {
		// The messages read like "[serviceName] text".
		LOG.log( level, LOGFMT.format(new String[] {getName(), s}), t);	
	}

	private static final MessageFormat LOGFMT = new MessageFormat("[{0}] {1}");
}
