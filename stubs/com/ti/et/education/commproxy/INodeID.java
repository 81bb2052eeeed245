/*
 * Replacement for the maker's comm proxy API type INodeID (com.ti.et.education.commproxy), which
 * no registry serves: the identity of one handheld (or networked computer) as the comm proxy
 * reports it. Implementations give value equality and one instance per device, since callers use
 * it as a map key and lock on it.
 */
package com.ti.et.education.commproxy;

public interface INodeID
{
	/** The network handle of the device; for hub nodes a com.ti.eps.navnet.NodeHandle, never null. */
	Object getHandle();

	/** A short text naming the device, for logs and messages. */
	String getIDDisplayString();

	/** The device type code (colour models are 0x0F, 0x1F, 0x10, 0x20, 0x1D, 0x1C, 0x2E). */
	int getNodeTypeCode();
}
