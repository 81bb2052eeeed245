/*
 * Holds a user's identity within a class session: a handle, user name, optional network address
 * and node ID set at construction, plus a user ID and a session ID set afterwards. Subclasses must
 * supply equals and hashCode, and they build equals from testEquals. testEquals compares the four
 * constructor fields but not the two IDs set later.
 */
package com.ti.eps.nav.host.session;

import com.ti.eps.nav.host.navnet.NavnetAddress;
import com.ti.et.education.commproxy.INodeID;

/**
 * ClassSession's representation of a user who is "in session" with the
 * portal.
 * 
 */
public abstract class UserSession {
	private int userId;
	private int handle;
	private String userName;
	private NavnetAddress address;
	/**
	 * Public and non-final, yet subclass hashCode reads it; reassigning it while the session sits
	 * in a hashed map would stop lookups from finding it.
	 */
	public INodeID nodeID;

	/**
	 * Key of this session in the ClassSession.userSessionIDMap.
	 */
	private int userSessionId;

	public UserSession(int paramHandle, String paramUserName,
			NavnetAddress paramNavnetAddress, INodeID paramNodeID) {
		this.handle = paramHandle;
		this.userName = paramUserName;
		this.address = paramNavnetAddress;
		this.nodeID = paramNodeID;
	}

	public int getUserId() {
		return this.userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public int getHandle() {
		return this.handle;
	}

	public String getUserName() {
		return this.userName;
	}

	public NavnetAddress getAddress() {
		return this.address;
	}

	public INodeID getNodeID() {
		return this.nodeID;
	}

	public int getUserSessionId() {
		return this.userSessionId;
	}

	public void setUserSessionId(int userSessionId) {
		this.userSessionId = userSessionId;
	}

	/**
	 * Returns true only when all four constructor fields match. This object's user name and node
	 * ID must be non-null or a NullPointerException is thrown, while a null address matches only
	 * another null address.
	 */
	protected boolean testEquals(Object paramObject) {
		if (!(paramObject instanceof UserSession)) {
			return false;
		}
		UserSession localUserSession = (UserSession) paramObject;

		boolean bool = true;
		bool = (bool) && (this.handle == localUserSession.handle);
		bool = (bool) && (this.userName.equals(localUserSession.userName));
		// the address may be null (e.g. for Networked Computers sessions)
		bool = (bool) && (this.address == null ? localUserSession.address == null
				: this.address.equals(localUserSession.address));
		bool = (bool) && (this.nodeID.equals(localUserSession.nodeID));

		return bool;
	}

	@Override
	public abstract int hashCode();

	/**
	 * No-default equals to force subclasses to override.
	 */
	@Override
	public abstract boolean equals(Object object);
}
