package com.ti.eps.nav.host.service;

import com.ti.eps.nav.host.navnet.NavnetAddress;

/**
 * An AddressSubscriptionKey based SubscriptionManager.
 * 
 * 
 */
public class AddressSubscriptionManager extends SubscriptionNewManager {
    
	/**
	 * These overloads limit the accepted key type to address keys.
	 */
	public boolean add(AddressSubscriptionKey key) {
        return super.add(key);
    }

	public boolean remove(AddressSubscriptionKey key) {
        return super.remove(key);
    }

	public boolean contains(AddressSubscriptionKey key) {
        return super.contains(key);
    }
    
    /**
     * Find any subscription for the specified address, regardless of domain.
     * 
     * @param address
     *            The address
     * @return The first subscription found for the address, or null if nobody
     *         is subscribed.
     */
    public AddressSubscriptionKey findSubscription(NavnetAddress address) {
        // The cast assumes every key stored here is an AddressSubscriptionKey, which the typed
        // add() enforces.
        SubscriptionKey k = super.find(address);
        return k==null ? null : (AddressSubscriptionKey) k;
    }
    
}
