/*
 * Replacement for the maker's comm proxy API type IAuthenticator (com.ti.et.education.commproxy),
 * which no registry serves: the host's side of device logins, which the comm proxy calls when a
 * device logs in to the running class.
 */
package com.ti.et.education.commproxy;

public interface IAuthenticator
{
	/** Whether the user name and password are right. */
	boolean authenticate(String userName, String password);

	/** Logs the user in on the device; returns the session handle, or -1 when no seat is free. */
	int login(String userName, INodeID nodeID);

	void logout(String userName, INodeID nodeID);

	/** Whether the handle given out earlier is still valid for this user on this device. */
	boolean validateSession(String userName, int sessionHandle, INodeID nodeID);
}
