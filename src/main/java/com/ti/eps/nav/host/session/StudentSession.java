/*
 * Student-side session: it equals only another StudentSession, and then it defers to the shared
 * field comparison in UserSession. Its hash combines the node ID and the user name.
 */
package com.ti.eps.nav.host.session;

import com.ti.eps.nav.host.navnet.NavnetAddress;
import com.ti.et.education.commproxy.INodeID;

/**
 * ClassSession's representation of the student using the portal.
 * 
 */
public final class StudentSession extends UserSession
{
	public StudentSession(int paramHandle, String userName,
			NavnetAddress address, INodeID nodeID)
	{
		super(paramHandle, userName, address, nodeID);
	}

	@Override
	public boolean equals(Object object)
	{
		if (!(object instanceof StudentSession))
		{
			return false;
		}
		return testEquals(object);
	}

	@Override
	public int hashCode()
	{
		// Hashes only fields that testEquals also compares, so equal sessions always get equal
		// hashes.
		return nodeID.hashCode() + getUserName().hashCode();
	}
}
