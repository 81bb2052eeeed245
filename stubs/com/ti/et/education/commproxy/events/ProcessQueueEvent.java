/*
 * Replacement for the maker's comm proxy API type ProcessQueueEvent
 * (com.ti.et.education.commproxy.events), which no registry serves: a device asks the host to work
 * the queue of items pending for it.
 */
package com.ti.et.education.commproxy.events;

import com.ti.et.education.commproxy.INodeID;

public class ProcessQueueEvent extends NodeRequestEvent
{
	public ProcessQueueEvent(INodeID nodeID)
	{
		super(nodeID);
	}
}
