package com.ti.eps.nav.host.classlink;

import com.ti.eps.nav.host.service.Service;
import com.ti.eps.nav.host.session.ClassSession;
import com.ti.eps.nav.host.session.LoginManager;
import com.ti.eps.nav.integration.NavCompLocator;
import com.ti.et.education.commproxy.INodeID;
import com.ti.et.education.commproxy.INodeRequestListener;
import com.ti.et.education.commproxy.events.NodeRequestEvent;
import com.ti.et.education.commproxy.events.StopServiceEvent;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.logging.Level;
import java.util.logging.Logger;

public class NavLoginService implements Service, INodeRequestListener, Runnable {

	private static final Logger LOGGER = Logger
			.getLogger(NavLoginService.class.getName());
	private Thread thread = null;
	private Boolean stop = new Boolean(false);
	private final static Object stopLock = new Object();

	// the maximum number of requests before we block
	private final static int QUEUE_CAPACITY = 128;
	/**
	 * Bounded so that a burst of requests blocks the caller in requestFromDevice instead of
	 * growing memory without limit.
	 */
	private ArrayBlockingQueue<NodeRequestEvent> deviceRequestQueue = new ArrayBlockingQueue<NodeRequestEvent>(QUEUE_CAPACITY);

	private LoginManager loginManager;
	/** The listener of each node that the answers to its requests go to. */
	private final Map<INodeID, LoginValidationListener> loginValidationListeners = Collections.synchronizedMap(new HashMap<INodeID, LoginValidationListener>());

	public NavLoginService(final ClassSession classSession, final File baseDir, final LoginManager loginManager) throws NullPointerException {
		this.loginManager = loginManager;
		NavCompLocator.getInstance().getCommProxy().addNodeRequestListener(this);
	}

	@Override
	public void run() {
		while (!shouldStop()) {
			NodeRequestEvent request = null;
			try {
				// Blocks until a request arrives; a StopServiceEvent is what wakes this loop on
				// shutdown.
				request = deviceRequestQueue.take();
				if (request instanceof StopServiceEvent) {
					break;
				}
				createNewWorker(request);
			} catch (Exception e) {
				LOGGER.log(Level.FINE, e.getMessage(), e);
				// A failing request is logged and skipped so one bad request does not end the
				// service thread.
				continue;
			}
		}
	}

	/**
	 * Each login or validation request gets its own thread, so a slow login does not hold up the
	 * queue; any other request type is dropped.
	 */
	private void createNewWorker(final NodeRequestEvent request) {
		// create a new worker thread:
		if (!(request instanceof LoginRequestEvent)
				&& !(request instanceof ValidateSessionRequestEvent)) {
			return;
		}

		NavnetLoginWorker worker = new NavnetLoginWorker(loginManager, request);
		worker.addLoginValidationListener(request.getNodeID(), loginValidationListeners.get(request.getNodeID()));
		Thread thread = new Thread(worker, worker.getClass().toString() + " ("
				+ request.getNodeID() + ")");
		thread.start();
	}

	/**
	 * this method is called when the host receives a request from a device
	 */
	@Override
	public synchronized void requestFromDevice(final NodeRequestEvent e) {
		try {
			// Blocks while the queue is full; because the method is synchronized, other device
			// callers wait behind it.
			deviceRequestQueue.put(e);
		} catch (InterruptedException e1) {
			// nothing we can do about this.
		}
	}

	/**
	 * Whoever raises a node's requests names here the listener that the answers go to.
	 */
	public void addLoginValidationListener(final INodeID nodeID, final LoginValidationListener listener) {
		loginValidationListeners.put(nodeID, listener);
	}

	@Override
	public String getName() {
		return "NavLoginService";
	}

	@Override
	public void stop() {
		synchronized (stopLock) {
			if (stop) { // already stopped
				return;
			}
			//put stop service event to queue
			deviceRequestQueue.add(new StopServiceEvent()); //add and not offer (have to add it)
			stop = true;

			NavCompLocator.getInstance().getCommProxy().removeNodeRequestListener(this);
		}
		try {
			// Waits for the loop to drain up to the stop marker. This throws
			// NullPointerException if start was never called.
			thread.join();
		} catch (InterruptedException e) {
			LOGGER.log(Level.FINE, e.getMessage(), e);
		}
	}

	/**
	 * Check to see if this thread should stop
	 * 
	 * @return Should the thread stop
	 */
	private boolean shouldStop() {
		synchronized (stopLock) {
			return stop;
		}
	}

	@Override
	public void start() {
		// The thread is created lazily and started only if it is not already running, so repeated
		// start calls are harmless.
		if (thread == null)
			thread = new Thread(this, NavLoginService.class.getSimpleName());
		if (!thread.isAlive()) {
			thread.start();
		}
	}

}
