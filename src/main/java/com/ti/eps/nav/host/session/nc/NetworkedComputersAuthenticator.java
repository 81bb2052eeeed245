package com.ti.eps.nav.host.session.nc;

import com.ti.eps.nav.host.model.roster.Person;
import com.ti.eps.nav.host.model.roster.Roster;
import com.ti.eps.nav.host.navnet.NavnetAddress;
import com.ti.eps.nav.host.session.ClassSession;
import com.ti.eps.nav.host.session.NavAuthenticator;
import com.ti.eps.nav.host.session.StudentSession;
import com.ti.eps.nav.host.session.UserSession;
import com.ti.et.education.commproxy.INodeID;

import java.util.logging.Level;

/**
 * Authenticator for Networked Computers sessions, which are always created as StudentSession with
 * a null NavnetAddress.
 */
public class NetworkedComputersAuthenticator extends NavAuthenticator {
	public NetworkedComputersAuthenticator(Roster roster,
			int navnetNetworkTimeout) {
		super(roster, navnetNetworkTimeout);
	}

	@Override
	protected UserSession createUserSession4User(Person p, INodeID nodeID) {
		return createUserSession4Username(p.getUserInfo().getUserName(), nodeID);
	}

	/**
	 * Each call draws a new handle from the current ClassSession, so two sessions for the same
	 * user name never share a handle.
	 */
	protected UserSession createUserSession4Username(String userName,
			INodeID nodeID) {
		// navnetAddress is not needed for Networked Computers.
		NavnetAddress navnetAddress = null;

		UserSession session = new StudentSession(ClassSession.getCurrent()
				.generateNewHandle(), userName, navnetAddress, nodeID);
		return session;
	}

	/**
	 * Succeeds only if a session already exists for this user name and the caller presents its
	 * handle. The old sessions are then replaced by a fresh one that keeps the old user id.
	 */
	@Override
	public boolean validateSession(String userName, int requestedHandle, INodeID nodeID) {
		boolean authenticationSucceeded = false;

		UserSession session = ClassSession.getCurrent().findUserSessionByUserName(userName);
		if ((null != session) && (session.getHandle() == requestedHandle)) {
			// Remove any old sessions with the same username:
			removeOldSessions(userName);

			// The same device keeps its handle; a different node gets a new handle below, so the
			// old handle is never reused on another device.
			int newHandle = requestedHandle;

			// check if it's a new device connecting or the old one:
			if (!nodeID.equals(session.getNodeID())) {
				// NEW device
				newHandle = ClassSession.getCurrent().generateNewHandle();
			}
						
			// Create user session and add to session data
			StudentSession newSession = new StudentSession(newHandle, userName, null, nodeID);

			// finish adding the new session:
			newSession.setUserId(session.getUserId());
			// Called after setUserId so the session is complete when it is registered.
			finishAdding(newSession);

			authenticationSucceeded = true;
		}

		return authenticationSucceeded;
	}

	@Override
	protected Level getAuthenticateLogLevel() {
		return Level.FINE;
	}

}
