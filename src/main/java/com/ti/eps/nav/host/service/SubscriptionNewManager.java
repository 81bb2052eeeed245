package com.ti.eps.nav.host.service;

import com.ti.eps.nav.host.navnet.NavnetAddress;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.logging.Logger;

/**
 * Set of subscription keys; duplicates are decided by the key's own equals and hashCode.
 */
public abstract class SubscriptionNewManager
{
	private static final Logger LOG = Logger.getLogger( SubscriptionNewManager.class.getName() );
	private final Set<SubscriptionKey> subscribers = new HashSet<SubscriptionKey>( 10 );


	/**
	 * Adds a subscription to the manager. If an equal subscription
	 * key already exists, the subscription is not added.
	 * 
	 * @param key
	 *            subscription key of client
	 * @return <code>true</code> if subscription added, otherwise
	 *         <code>false</code>
	 */
	protected synchronized boolean add( SubscriptionKey key )
	{
		LOG.finer( "Attempting to add subscription for " + key.toString() );

		if ( subscribers.contains( key ) )
		{
			LOG.finer( "Subscription already exists for " + key.toString() );
			return false;
		}
		subscribers.add( key );
		LOG.finer( "Subscription added" );
		return true;
	}

	/**
	 * Removes a subscription from the manager. If the given key does
	 * not have a subscription in the manager, nothing is removed.
	 * 
	 * @param key
	 *            subscription key of client
	 * @return <code>true</code> if subscription removed, otherwise
	 *         <code>false</code>
	 */
	protected synchronized boolean remove( SubscriptionKey key )
	{
		LOG.finer( "Attempting to remove subscription for " + key.toString() );

		if ( !subscribers.contains( key ) )
		{
			LOG.finer( "No subscription exists for " + key.toString() );
			return false;
		}

		subscribers.remove( key );
		LOG.finer( "Subscription removed" );
		return true;
	}
	
	protected synchronized boolean contains( SubscriptionKey key ) {
		return subscribers.contains( key );
	}


	/**
	 * Linear search over all keys; on several keys with the same address, which one is returned
	 * depends on HashSet order.
	 */
	protected synchronized SubscriptionKey find( NavnetAddress address ) {
		
		for( Iterator<SubscriptionKey> it = subscribers.iterator(); it.hasNext(); ) {
			SubscriptionKey key = it.next();
			if( key.getAddress().equals( address ) ) {
				return key;
			}
		}
		
		return null;
	}

}
