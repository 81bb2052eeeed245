package com.ti.eps.nav.host.session.nc;

import com.ti.eps.nav.exports.INavDataStoreService;
import com.ti.eps.nav.host.ServiceManager;
import com.ti.eps.nav.host.model.roster.ClassPeriod;
import com.ti.eps.nav.host.session.ClassSession;
import com.ti.eps.nav.host.session.ClassSessionException;
import com.ti.eps.nav.host.session.UserSession;

/**
 * ClassSession subclass for Networked Computers.
 */
public class NetworkedComputersClassSession extends ClassSession {

	/**
	 * Constructor for the NC version of the class
	 * @param aClassPeriod the ClassPeriod
	 * @param aDataStoreService the content directory service
	 * @param aServiceManager the ServiceManager
	 */
	public NetworkedComputersClassSession(ClassPeriod aClassPeriod, INavDataStoreService aDataStoreService, ServiceManager aServiceManager) throws ClassSessionException {
		// Passes null as the last argument because this variant has no value to supply for it.
		super(aClassPeriod, aDataStoreService, aServiceManager, null);
	}

	@Override
	protected void createSessionServices() {
		sessionServiceManager = new NetworkedComputersSessionServiceManager(this, serviceManager);
	}

	/**
	 * Lookup keys: the handle, the user name in lower case so lookups ignore case, the node ID,
	 * and the user session id. A later session with the same key replaces the earlier entry.
	 */
	@Override
	protected void addUserSession2Maps(UserSession userSession) {
		// Add the user session to the various maps for quick lookups:
		synchronized (mapsLock) {
			handleMap.put(new Integer(userSession.getHandle()), userSession);
			usernameMap.put(userSession.getUserName().toLowerCase(), userSession);
			deviceIDMap.put(userSession.getNodeID(), userSession);
			userSessionIDMap.put(new Integer(userSession.getUserSessionId()), userSession);
		}
	}
}
