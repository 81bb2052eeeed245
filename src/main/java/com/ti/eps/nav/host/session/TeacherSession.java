/*
 * Teacher-side session that mirrors the student one: it equals only another TeacherSession whose
 * handle, user name, address and node ID all match, so a teacher and a student with identical
 * fields never compare equal.
 */
package com.ti.eps.nav.host.session;

import com.ti.eps.nav.host.navnet.NavnetAddress;
import com.ti.et.education.commproxy.INodeID;

/**
 * ClassSession's representation of the teacher using the portal.
 * 
 */
public final class TeacherSession extends UserSession {
	public TeacherSession(int paramHandle, String paramUserName,
			NavnetAddress paramNavnetAddress, INodeID paramNodeID) {
		super(paramHandle, paramUserName, paramNavnetAddress, paramNodeID);
	}

	public boolean equals(Object paramObject) {
		if (!(paramObject instanceof TeacherSession)) {
			return false;
		}
		return super.testEquals(paramObject);
	}

	public int hashCode() {
		return nodeID.hashCode() + getUserName().hashCode();
	}
}
