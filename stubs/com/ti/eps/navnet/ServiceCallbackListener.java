/*
 * Stand-in for the native hub network library's service callback (com.ti.eps.navnet, a JNI
 * binding that is not here): called once for each new connection to a started service, on a
 * thread of its own; the connection ends when the call returns.
 */
package com.ti.eps.navnet;

public interface ServiceCallbackListener
{
	void serviceCallback(ConnectionHandle connection, Context context);
}
