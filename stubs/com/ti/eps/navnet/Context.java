/*
 * Stand-in for the native hub network library's service context (com.ti.eps.navnet, a JNI binding
 * that is not here): an object a service hands to NavNet.startService and gets back with each
 * new connection.
 */
package com.ti.eps.navnet;

public class Context
{
	public Context()
	{
	}
}
