package com.ti.eps.nav.host.classlink;

import com.ti.eps.nav.host.navnet.NavnetAddress;
import com.ti.et.education.commproxy.INodeID;
import com.ti.et.education.commproxy.events.NodeRequestEvent;

/**
 * A handheld's request to log in to the class session with a user name and password.
 */
public class LoginRequestEvent extends NodeRequestEvent {
	private final String username;
	private final String password;
	private final NavnetAddress address;

	/**
	 * devId goes to NodeRequestEvent; the address, user name and password are kept as given, with
	 * no check, and may be null.
	 */
	public LoginRequestEvent(INodeID devId, NavnetAddress address, String username, String password) {
		super(devId);

		this.address = address;
		this.username = username;
		this.password = password;
	}

	public String getUsername() {
		return username;
	}

	public String getPassword() {
		return password;
	}

	public NavnetAddress getAddress() {
		return address;
	}
}
