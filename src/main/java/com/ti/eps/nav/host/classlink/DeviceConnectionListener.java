package com.ti.eps.nav.host.classlink;

import com.ti.et.education.commproxy.INodeID;

/**
 * Callback for device connect and disconnect notifications, keyed by node ID.
 */
public interface DeviceConnectionListener {

	/**
	 * @param isConnected is device connected or not
	 * @param nodeID node ID
	 */
	void deviceConnectionEvent(INodeID nodeID, boolean isConnected);
}
