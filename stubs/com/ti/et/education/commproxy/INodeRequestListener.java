/*
 * Replacement for the maker's comm proxy API type INodeRequestListener
 * (com.ti.et.education.commproxy), which no registry serves: receives the requests devices send.
 */
package com.ti.et.education.commproxy;

import com.ti.et.education.commproxy.events.NodeRequestEvent;

public interface INodeRequestListener
{
	void requestFromDevice(NodeRequestEvent event);
}
