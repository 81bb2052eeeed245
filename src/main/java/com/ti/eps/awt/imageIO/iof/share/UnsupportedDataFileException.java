package com.ti.eps.awt.imageIO.iof.share;

/** 
 * This exception indicates that the type or format of the data file is not supported.
 * This is to be used when a data file is of an unrecognized type, not when a data
 * file is ours but is not properly formatted and not when we are reading an unknwon
 * file, but which we might support.
 */
public class UnsupportedDataFileException extends IllegalArgumentException
{
	/**
	 * Fixed serial version, so serialized instances stay compatible as long as the fields do not
	 * change.
	 */
	private static final long serialVersionUID = 1L;
	
	public UnsupportedDataFileException()
	{
		super();
	}
	
	/**
	 * Unchecked, as a subclass of IllegalArgumentException, so interface methods may throw it
	 * without declaring it.
	 */
	public UnsupportedDataFileException(String message)
	{
		super(message);
	}
}
