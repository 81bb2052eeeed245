/*
 * Message-only subtype of PlayerServicesException, caught wherever that base type is handled.
 */
package com.ti.eps.nav.host.model.device.playerservices;

public class TIDeviceNotSupportedException extends  PlayerServicesException
{
	private static final long serialVersionUID = 1L;

	public TIDeviceNotSupportedException(String strMsg)
	{
		super(strMsg);
	}
}
