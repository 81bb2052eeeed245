/*
 * Replacement for the maker's comm proxy API type INodeInfo (com.ti.et.education.commproxy), which
 * no registry serves: what the comm proxy knows about a connected device.
 */
package com.ti.et.education.commproxy;

public interface INodeInfo
{
	/** The press-to-test id of the device; 0 means no press-to-test lock. */
	int getPTTID();
}
