/*
 * Carries the host's answer to a device's login or session-validation request back to that node's
 * listener, as four integers beside the node ID passed to the parent event.
 */
package com.ti.eps.nav.host.classlink;

import com.ti.et.education.commproxy.INodeID;
import com.ti.et.education.commproxy.events.NodeRequestEvent;

public class LoginValidationEvent extends NodeRequestEvent {

	/**
	 * The login worker sets this to 1 on success and 255 on failure.
	 */
	private int status;
	/**
	 * The login worker sets this to 1 for a teacher, 2 otherwise, and 0 when handling the request
	 * threw.
	 */
	private int userType;
	private int actions;
	private int sessionHandle;
	
	public LoginValidationEvent(INodeID nodeId, int sessionHandle, int status, int userType, int actions) {
		super(nodeId);
		this.sessionHandle = sessionHandle;
		this.status = status;
		this.userType = userType;
		this.actions = actions;
	}
	
	public int getStatus() {
		return status;
	}

	public int getSessionHandle() {
		return sessionHandle;
	}

	public int getUserType() {
		return userType;
	}
	
	public int getActions() {
		return actions;
	}
}
