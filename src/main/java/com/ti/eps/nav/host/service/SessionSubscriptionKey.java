/*
 * Subscription key defined by its user session alone. equals and hashCode use only the session, so
 * two keys with the same session and different addresses are equal. The address is carried so keys
 * can be found by address.
 */
package com.ti.eps.nav.host.service;

import com.ti.eps.nav.host.navnet.NavnetAddress;
import com.ti.eps.nav.host.session.UserSession;

public abstract class SessionSubscriptionKey extends SubscriptionKey
{
	private final UserSession session;
	private final NavnetAddress address;
	
	public SessionSubscriptionKey (UserSession session, NavnetAddress address )
	{
		this.session = session;
		this.address = address;
	}

	/**
	 * Uses the session hash to match equals, which compares only sessions.
	 */
	public int hashCode ()
	{
		return session.hashCode();
	}

	public boolean equals ( Object object )
	{
		if ( !(object instanceof SessionSubscriptionKey) )
			return false;

		SessionSubscriptionKey otherObject = (SessionSubscriptionKey)object;
		return session.equals( otherObject.session );
	}

	public NavnetAddress getAddress()
	{
		return address; 
	}

	public String toString()
	{
		return "Session: " + session.toString();
	}
	
	public UserSession getSession()
	{
		return session;
	}
}
