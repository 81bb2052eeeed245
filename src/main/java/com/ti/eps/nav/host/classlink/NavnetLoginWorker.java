package com.ti.eps.nav.host.classlink;

import com.ti.eps.nav.host.navnet.NavnetWorker;
import com.ti.eps.nav.host.session.LoginManager;
import com.ti.eps.nav.host.session.TeacherSession;
import com.ti.eps.nav.host.session.UserSession;
import com.ti.et.education.commproxy.INodeID;
import com.ti.et.education.commproxy.events.NodeRequestEvent;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A worker that executes login and validation requests on the host.
 */
public class NavnetLoginWorker implements NavnetWorker {

	private final LoginManager loginManager;
	/**
	 * The request that needs to be fulfilled.
	 */
	private NodeRequestEvent deviceRequestEvent;

	/**
	 * Part of the thread stop protocol
	 */
	private boolean shouldStop = false;
	private final static Logger LOGGER = Logger
			.getLogger(NavnetLoginWorker.class.getName());
	/**
	 * Listeners are looked up per node and removed after one reply, so each registered listener is
	 * told at most once.
	 */
	private Map<INodeID, LoginValidationListener> deviceToLoginValidationMap = new HashMap<INodeID, LoginValidationListener>();

	/**
	 * Worker's constructor.
	 * 
	 * @param loginManager
	 *            the login manager handling the request
	 * @param requestEvent
	 *            to be fulfilled by the worker
	 * @throws IllegalStateException
	 *             if certain dependencies for the worker could not be obtained.
	 */
	public NavnetLoginWorker(final LoginManager loginManager,
			final NodeRequestEvent requestEvent) throws IllegalStateException {

		this.loginManager = loginManager;
		this.deviceRequestEvent = requestEvent;
	}

	/**
	 * Registers the listener that the answer for the node goes to.
	 */
	public void addLoginValidationListener(INodeID nodeID, LoginValidationListener listener) {
		deviceToLoginValidationMap.put(nodeID, listener);
	}

	/**
	 * Fulfill the device login or validation request.
	 */
	@Override
	public void run() {
		LoginManager.LoginResult result;
		try {
			if (deviceRequestEvent instanceof LoginRequestEvent) {
				LoginRequestEvent loginEvent = (LoginRequestEvent) deviceRequestEvent;

				try {
					result = loginManager.login(loginEvent.getUsername(), loginEvent.getPassword(), loginEvent.getAddress(), loginEvent.getNodeID());

					// A handle of -1 tells the device that no session was created.
					int sessionHandle = (result.session != null) ? result.session.getHandle() : -1;
					// user type: 1 = teacher, 2 = student
					int type = (result.session != null) && (result.session instanceof TeacherSession) 
							? 1 : 2;
					// No actions are reported on login.
					int actions = 0;
					validateLogin(loginEvent.getNodeID(), sessionHandle,result.status, type, actions);
					// Only a successful login, status 1, completes adding the session.
					if(result.status == 1)
						loginManager.finishAdding(result.session);
					
				} catch (Exception e) {
					// On any failure the device is still answered, with handle 0 and status 255,
					// so it is not left waiting.
					validateLogin(loginEvent.getNodeID(), 0, 255, 
							0, 0);
				}
			}
			else if (deviceRequestEvent instanceof ValidateSessionRequestEvent) {
				ValidateSessionRequestEvent validateSessionRequest = (ValidateSessionRequestEvent) deviceRequestEvent;
				UserSession session = null;
				try {
					session = loginManager.validateSession(validateSessionRequest.getUsername(),
																validateSessionRequest.getSessionHandle(),
																validateSessionRequest.getAddress(),
																validateSessionRequest.getNodeID());
										
				int type = (session != null && session instanceof TeacherSession) 
													? 1 : 2;
				// status: 1 = ok, 255 = failed
				int status = 255;
				
				if (session != null) {
					status = 1;
					loginManager.finishAdding(session);
				}
				validateLogin(validateSessionRequest.getNodeID(), validateSessionRequest.getSessionHandle(), 
						status, type, 0);
				} catch (Exception e) {
					// Failure echoes the handle the device sent, with status 255.
					validateLogin(validateSessionRequest.getNodeID(), validateSessionRequest.getSessionHandle(), 
							255, 0, 0);
				}
			}
		} catch (Exception e) {
			// for any exception, log it and move on.
			LOGGER.log(Level.FINE, e.getMessage(), e);
		}

	}

	/**
	 * This part of the protocol is used to signal the thread to stop running
	 * and cleanup itself. Part of the thread stop protocol.
	 */
	public void stop() {
		// Sets the flag only; run never reads it.
		shouldStop = true;
	}

	/**
	 * Use this method to respond to a login or validation request
	 * 
	 * @param nodeID
	 *            The nodeID that the response should be attributed to
	 * @param sessionHandle
	 *            the session handle reported to the node
	 * @param validStatus
	 *            the validation status reported to the node
	 * @param userType
	 *            the type of the user
	 * @param actions
	 *            the actions reported to the node
	 */
	public void validateLogin(INodeID nodeID, int sessionHandle, int validStatus, final int userType, final int actions) {
		// remove, not get: the reply is delivered once and the registration is used up. Nothing is
		// sent when no listener is registered for the node.
		LoginValidationListener loginListener = deviceToLoginValidationMap.remove(nodeID);
		if (loginListener != null) {
			LoginValidationEvent loginValidationEvent = new LoginValidationEvent(nodeID, sessionHandle,validStatus, userType, actions);
			loginListener.loginValidation(loginValidationEvent);
		}
	}

}
