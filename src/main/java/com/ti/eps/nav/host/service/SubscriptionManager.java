package com.ti.eps.nav.host.service;

import com.ti.eps.nav.host.navnet.NavnetAddress;
import com.ti.eps.nav.host.session.ClassSession;
import com.ti.eps.nav.host.session.UserSession;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

/**
 * Maps a client address to the session handle it subscribed with; one subscription per address.
 */
public class SubscriptionManager
{
	private static final Logger LOG = Logger.getLogger( "subscription_manager" );
	private final ClassSession classSession;
	private final Map<NavnetAddress, Integer> subscribers;

	/**
	 * Constructs a <code>SubscriptionManager</code>
	 * instance.
	 * 
	 * @param classSession
	 *            class session in which this object operates
	 */
	public SubscriptionManager( ClassSession classSession )
	{
		this.classSession = classSession;
		// Synchronized map so find() and isValidSubscriptionSession(), which are not synchronized
		// methods, still read safely.
		this.subscribers = Collections.synchronizedMap( new HashMap<NavnetAddress, Integer>() );
	}

	/**
	 * Adds a subscription to the manager. If a subscription for the
	 * address already exists, the subscription is not added.
	 * 
	 * @param addr
	 *            navnet address of client
	 * @param sessionHandle
	 *            session handle of client
	 * @return <code>true</code> if subscription added, otherwise
	 *         <code>false</code>
	 */
	public synchronized boolean add( NavnetAddress addr, int sessionHandle )
	{
		LOG.finer( "Attempting to add subscription for address = " + addr + ", handle = " + sessionHandle );

		// A repeat subscribe from the same address is refused even with a different handle.
		if ( subscribers.get( addr ) != null )
		{
			LOG.finer( "Subscription already exists for address: " + addr );
			return false;
		}

		subscribers.put( addr, new Integer( sessionHandle ) );
		LOG.finer( "Subscription added for address: " + addr );
		return true;
	}

	/**
	 * Removes a subscription from the manager. If the given address does
	 * not have a subscription in the manager, nothing is removed.
	 * 
	 * @param addr
	 *            navnet address of client
	 * @return <code>true</code> if subscription removed, otherwise
	 *         <code>false</code>
	 */
	public synchronized boolean remove( NavnetAddress addr )
	{
		LOG.finer( "Attempting to remove subscription for address = " + addr );

		if ( subscribers.get( addr ) == null )
		{
			LOG.finer( "No subscription exists for address: " + addr );
			return false;
		}

		subscribers.remove( addr );
		LOG.finer( "Subscription removed for address: " + addr );
		return true;
	}

	/**
	 * Finds the given address in the manager, and returns its session
	 * handle if found. Otherwise returns -1.
	 * 
	 * @param addr
	 *            navnet address of client
	 * @return session handle for given address.
	 */
	public int find( NavnetAddress addr )
	{
		Integer sessionHandle = subscribers.get( addr );
		return sessionHandle != null ? sessionHandle.intValue() : -1;
	}

	/**
	 * Verifies that the give client's address exists in its class
	 * session and that its session handle is valid.
	 * 
	 * @param addr
	 *            navnet address of client
	 * @param sessionHandle
	 *            session handle of client
	 * @return <code>true</code> if client has valid session,
	 *         otherwise <code>false</code>
	 */
	public boolean isValidSession( NavnetAddress addr, int sessionHandle )
	{
		UserSession addressSession = classSession.findUserSessionByAddress( addr );
		if ( addressSession == null || addressSession.getHandle() != sessionHandle )
		{
			LOG.finest( "user session was null or had bad handle: [" + addr + "] "
					+ (addressSession == null ? "null" : addressSession.getHandle() + "") );
			return false;
		}

		if ( addressSession != classSession.findUserSessionByHandle( sessionHandle ) )
			return false;

		return true;
	}

	/**
	 * Returns true if the given subscription exists in the manager and
	 * the subscription has a valid session, otherwise returns false.
	 * 
	 * @param addr
	 *            navnet address of client
	 * @return <code>true</code> if subscription has valid session,
	 *         otherwise <code>false</code>
	 */
	public boolean isValidSubscriptionSession( NavnetAddress addr )
	{
		Integer sessionHandle = subscribers.get( addr );
		if ( sessionHandle == null )
			return false;

		return isValidSession( addr, sessionHandle.intValue() );
	}

}
