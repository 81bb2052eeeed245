package com.ti.eps.nav.host.service;

import com.ti.eps.nav.host.navnet.NavnetAddress;

/**
 * Subscription key identified by a navnet address.
 * 
 */
public class AddressSubscriptionKey extends SubscriptionKey {
	private final NavnetAddress address;
	
	/**
	 * The address is used for hashing and equality, so it must not be null.
	 */
	public AddressSubscriptionKey(NavnetAddress address) {
		this.address = address;
	}

	/**
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		return address.hashCode();
	}

	/**
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object other) {
		// Keys match only when both are address keys for equal addresses; hashCode() matches this,
		// so keys work in hash collections.
		if (!(other instanceof AddressSubscriptionKey))
			return false;
		return address.equals(((AddressSubscriptionKey)other).address);
	}

	/**
	 * @return The address
	 */
	/* (non-Javadoc)
	 * @see com.ti.eps.nav.host.service.SubscriptionKey#getAddress()
	 */
	@Override
	public com.ti.eps.nav.host.navnet.NavnetAddress getAddress() {
		return address;
	}

	/**
	 * @return The string representation
	 */
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return "Address: "+address.toString();
	}

}
