/*
 * Replacement for the maker's comm proxy API type NodeNotResponsiveException
 * (com.ti.et.education.commproxy.exceptions), which no registry serves: the device does not answer
 * (it is not connected). Not a NodeCommException: callers catch the two apart.
 */
package com.ti.et.education.commproxy.exceptions;

public class NodeNotResponsiveException extends Exception
{
	private static final long serialVersionUID = 1L;

	public NodeNotResponsiveException()
	{
		super();
	}

	public NodeNotResponsiveException(String message)
	{
		super(message);
	}
}
