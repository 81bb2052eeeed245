/*
 * Replacement for the maker's comm proxy API type FolderStructureNotSupportedException
 * (com.ti.et.education.commproxy.exceptions), which no registry serves: the device cannot hold the
 * folder structure asked for.
 */
package com.ti.et.education.commproxy.exceptions;

public class FolderStructureNotSupportedException extends NodeCommException
{
	private static final long serialVersionUID = 1L;

	public FolderStructureNotSupportedException(String message)
	{
		super(FOLDER_DEPTH_ERROR, message);
	}
}
