/*
 * Stand-in for the native hub network library's connection handle (com.ti.eps.navnet, a JNI
 * binding that is not here): names one end of a connection; NavNet.connect fills it.
 */
package com.ti.eps.navnet;

public class ConnectionHandle
{
	/** The connection end this handle names; 0 while empty. */
	long id;

	public ConnectionHandle()
	{
	}
}
