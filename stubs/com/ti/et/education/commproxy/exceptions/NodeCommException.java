/*
 * Replacement for the maker's comm proxy API type NodeCommException
 * (com.ti.et.education.commproxy.exceptions), which no registry serves: a file or message
 * operation with a device failed; getResult() tells how (the codes its callers test).
 */
package com.ti.et.education.commproxy.exceptions;

public class NodeCommException extends Exception
{
	private static final long serialVersionUID = 1L;

	/** The device failed for a reason it did not tell. */
	public static final int DEVICE_UNKNOWN_ERROR = -1;
	/** A host file could not be read or written. */
	public static final int HOST_FILE_ERROR = -2;
	/** The device has no room left. */
	public static final int DEVICE_FULL_ERROR = -4;
	/** A device file or folder is missing or cannot be written. */
	public static final int DEVICE_FILE_ERROR = -5;
	/** The device folders are nested too deep. */
	public static final int FOLDER_DEPTH_ERROR = -8;
	/** The connection to the device is not usable. */
	public static final int INVALID_CONNECTION_ERROR = -10;

	private final int result;

	public NodeCommException()
	{
		this(DEVICE_UNKNOWN_ERROR, null);
	}

	public NodeCommException(int result, String message)
	{
		super(message);
		this.result = result;
	}

	/** The failure code (one of the constants above). */
	public int getResult()
	{
		return result;
	}
}
