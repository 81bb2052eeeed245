/*
 * Replacement for the maker's comm proxy API type NodeRequestEvent
 * (com.ti.et.education.commproxy.events), which no registry serves: a request that came from a
 * device (or, with no device, from the host itself).
 */
package com.ti.et.education.commproxy.events;

import com.ti.et.education.commproxy.INodeID;

public class NodeRequestEvent
{
	private final INodeID nodeID;

	/** A request that names no device. */
	public NodeRequestEvent()
	{
		this(null);
	}

	public NodeRequestEvent(INodeID nodeID)
	{
		this.nodeID = nodeID;
	}

	/** The device the request came from, or null. */
	public INodeID getNodeID()
	{
		return nodeID;
	}

	public String toString()
	{
		return getClass().getSimpleName() + "[" + nodeID + "]";
	}
}
