/*
 * Base for subscription keys. It makes subclasses define equality, hashing, an address and a text
 * form, which hash-set storage and lookup by address rely on.
 */
package com.ti.eps.nav.host.service;

import com.ti.eps.nav.host.navnet.NavnetAddress;

public abstract class SubscriptionKey
{
	public abstract int hashCode ();

	public abstract boolean equals ( Object object );

	public abstract NavnetAddress getAddress();
	
	public abstract String toString();
}
