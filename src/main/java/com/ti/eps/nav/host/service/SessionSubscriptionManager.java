/*
 * Narrows the set-based subscription manager to session keys and adds a check of a subscriber's
 * session against the class session.
 */
package com.ti.eps.nav.host.service;

import com.ti.eps.nav.host.navnet.NavnetAddress;
import com.ti.eps.nav.host.session.ClassSession;
import com.ti.eps.nav.host.session.UserSession;

public class SessionSubscriptionManager extends SubscriptionNewManager
{
	private final ClassSession classSession;
	
	public SessionSubscriptionManager( ClassSession classSession )
	{
		this.classSession = classSession;
	}


	public boolean add( SessionSubscriptionKey key )
	{
		return super.add( key );
	}


	public boolean remove( SessionSubscriptionKey key )
	{
		return super.remove( key );
	}


	public boolean contains( SessionSubscriptionKey key )
	{
		return super.contains( key );
	}


	public SessionSubscriptionKey findSubscription( NavnetAddress address )
	{
		SubscriptionKey key = super.find( address );
		
		if( key == null ) {
			return null;
		} else {
			return (SessionSubscriptionKey)key;
		}
	}


	/**
	 * True only if the session found by address has this handle and is the same object as the
	 * session found by handle. For example, an address whose session has handle 7 fails if the
	 * handle-7 lookup returns a different session.
	 */
	private boolean isValidSession( NavnetAddress address, int handle )
	{
		
		UserSession addressSession = classSession.findUserSessionByAddress( address );
		if( addressSession == null || addressSession.getHandle() != handle )
			return false;
		
		if( addressSession != classSession.findUserSessionByHandle( handle ) )
			return false;

		return true;
	}


	 		
	public boolean hasValidSubscriptionSession( NavnetAddress address )
	{
		SessionSubscriptionKey key = findSubscription( address );
		if( key == null )
			return false;
	 
		// Checks the handle of the session stored in the key when it was subscribed.
		return isValidSession( address, key.getSession().getHandle() );
	}	
}
