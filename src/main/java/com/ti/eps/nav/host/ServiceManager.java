package com.ti.eps.nav.host;

import com.ti.eps.nav.host.service.Service;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The running services of the host: a service is started when it is added and stopped when it is
 * removed; shutdown stops them all.
 */
public class ServiceManager {
	private static final Logger LOGGER = Logger.getLogger(ServiceManager.class.getName());

	private final List<Service> services = new ArrayList<Service>();

	public void add(Service service) {
		synchronized (services) {
			// A service already held (by equals) is neither added nor started a second time.
			if (services.contains(service)) {
				return;
			}
			services.add(service);
		}
		// start runs outside the lock, so a slow start does not block other callers; the service
		// is already listed while it starts.
		LOGGER.fine("starting service " + service.getName());
		service.start();
	}

	public void remove(Service service) {
		boolean removed;
		synchronized (services) {
			removed = services.remove(service);
		}
		// Only a service that was held is stopped, so removing one twice stops it once.
		if (removed) {
			LOGGER.fine("stopping service " + service.getName());
			service.stop();
		}
	}

	/**
	 * @return the first running service of the given class (or a subclass), or null
	 */
	public Service findService(Class<?> serviceClass) {
		synchronized (services) {
			for (Service service : services) {
				if (serviceClass.isInstance(service)) {
					return service;
				}
			}
		}
		return null;
	}

	/**
	 * Stops every service, the last added first.
	 */
	public void shutdown() {
		List<Service> toStop;
		synchronized (services) {
			// The list is copied and cleared under the lock and stopped outside it; a failing stop
			// is logged and the rest are still stopped.
			toStop = new ArrayList<Service>(services);
			services.clear();
		}
		for (int i = toStop.size() - 1; i >= 0; i--) {
			try {
				toStop.get(i).stop();
			} catch (RuntimeException e) {
				LOGGER.log(Level.WARNING, "Cannot stop service " + toStop.get(i).getName(), e);
			}
		}
	}
}
