/*
 * Replacement for the maker's comm proxy API type DeviceFileException
 * (com.ti.et.education.commproxy.exceptions), which no registry serves: a file on the device is
 * missing or cannot be written.
 */
package com.ti.et.education.commproxy.exceptions;

public class DeviceFileException extends NodeCommException
{
	private static final long serialVersionUID = 1L;

	public DeviceFileException(String message)
	{
		super(DEVICE_FILE_ERROR, message);
	}
}
