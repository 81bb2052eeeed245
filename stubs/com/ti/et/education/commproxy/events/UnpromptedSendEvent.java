/*
 * Replacement for the maker's comm proxy API type UnpromptedSendEvent
 * (com.ti.et.education.commproxy.events), which no registry serves: a device sent a file to the
 * host without being asked; the comm proxy has already stored it in a host file.
 */
package com.ti.et.education.commproxy.events;

import com.ti.et.education.commproxy.INodeID;

public class UnpromptedSendEvent extends NodeRequestEvent
{
	private final String actualFilepath;
	private final String originalFilename;

	/**
	 * @param nodeID the sending device
	 * @param actualFilepath the host file that holds what the device sent
	 * @param originalFilename the file's name on the device
	 */
	public UnpromptedSendEvent(INodeID nodeID, String actualFilepath, String originalFilename)
	{
		super(nodeID);
		this.actualFilepath = actualFilepath;
		this.originalFilename = originalFilename;
	}

	/** The host file that holds what the device sent. */
	public String getActualFilepath()
	{
		return actualFilepath;
	}

	/** The file's name on the device. */
	public String getOriginalFilename()
	{
		return originalFilename;
	}
}
