/*
 * STAND-IN for the maker's hub-network comm proxy (com.ti.et.navnetcommproxy.NavNetCommProxy),
 * which is not here: it answers from the connected handhelds of the CommProxyMux stand-in.
 */
package com.ti.et.navnetcommproxy;

import com.ti.eps.navnet.NodeHandle;
import com.ti.et.education.commproxy.CommProxyMux;
import com.ti.et.education.commproxy.INodeID;

import java.util.Arrays;
import java.util.Collection;

public class NavNetCommProxy
{
	private static final NavNetCommProxy INSTANCE = new NavNetCommProxy();

	public static NavNetCommProxy getInstance()
	{
		return INSTANCE;
	}

	public Collection<INodeID> getConnectedNodes()
	{
		return Arrays.asList(CommProxyMux.getInstance().getConnectedNodes());
	}

	/** The network handle of the node. */
	public NodeHandle getHandle(INodeID nodeID)
	{
		return (NodeHandle) nodeID.getHandle();
	}
}
