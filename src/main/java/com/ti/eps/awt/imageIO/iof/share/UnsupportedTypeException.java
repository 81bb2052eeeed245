package com.ti.eps.awt.imageIO.iof.share;

/** 
 * This exception indicates that the type or format of the data file is not supported.
 * This is to be used when a data file is of an unrecognized type, not when a data
 * file is ours but is not properly formatted and not when we are reading an unknwon
 * file, but which we might support.
 */
public class UnsupportedTypeException extends RuntimeException
{
	/**
	 * Fixed serial version, so serialized instances stay compatible as long as the fields do not
	 * change.
	 */
	private static final long serialVersionUID = 1L;
	
	public UnsupportedTypeException()
	{
		super();
	}
	
	/**
	 * Extends RuntimeException directly, so it is not caught by handlers for
	 * IllegalArgumentException.
	 */
	public UnsupportedTypeException(String message)
	{
		super(message);
	}
}
