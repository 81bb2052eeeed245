/*
 * Mutable boolean holder that lets code share one flag and change it by reference.
 */
package com.ti.eps.nav.host.model.queue;

class BoolBox
{
	boolean value = false;

	BoolBox(boolean value)
	{
		this.value = value;
	}
}
