/*
 * Starts and stops the per-session services for a networked-computers class session. startServices
 * lazily builds one sync-event dispatcher from the session's queue manager and the located comm
 * proxy, then registers it with the ServiceManager given at construction. stopServices shuts down
 * that entire ServiceManager rather than removing only the dispatcher.
 */
package com.ti.eps.nav.host.session.nc;

import com.ti.eps.nav.host.ServiceManager;
import com.ti.eps.nav.host.service.Service;
import com.ti.eps.nav.host.session.ClassSession;
import com.ti.eps.nav.host.session.ISessionServiceManager;
import com.ti.eps.nav.integration.NavCompLocator;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Networked Computers specific ISessionServiceManager implementation
 */
public class NetworkedComputersSessionServiceManager implements
		ISessionServiceManager {
	private static final Logger LOGGER = Logger
			.getLogger("NetworkedComputersSessionServiceManager");

	private final ServiceManager serviceManager;

	/** The ClassSession whose services are managed */
	private final ClassSession classSession;

	private Service networkedComputersEventDispatcherService;

	public NetworkedComputersSessionServiceManager(
			ClassSession aClassSession, ServiceManager aServiceManager) {
		this.classSession = aClassSession;
		this.serviceManager = aServiceManager;
	}

	public void startServices() {
		LOGGER.log(Level.INFO, "Starting session services");

		// The dispatcher is built only once, so a second startServices call re-adds the same
		// instance instead of creating another.
		if (null == networkedComputersEventDispatcherService) {
			networkedComputersEventDispatcherService = new NetworkedComputersSyncEventsDispatcherService(
					classSession.getQueueManager(), NavCompLocator.getInstance().getCommProxy());
		}

		LOGGER.log(Level.INFO,
				"Starting Networked Computers Event Dispatcher Service");
		serviceManager.add(networkedComputersEventDispatcherService);
	}

	@Override
	public void stopServices() {
		serviceManager.shutdown();
	}

}
