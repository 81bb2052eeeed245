package com.ti.eps.awt.imageIO.iof.share;

/** This exception indicates that a data file is not properly formatted
 * This is for when the data file is ours but is not properly formatted, the
 * regular IOException or UnsupportedDataFileException will be thrown if the file
 * is not, or may not be, ours, respecively.
 */
public class DataFormatException extends IllegalArgumentException 
{
	/**
	 * Fixed serial version, so serialized instances stay compatible as long as the fields do not
	 * change.
	 */
	private static final long serialVersionUID = 1L;

	public DataFormatException()
	{
		super();
	}
	
	/**
	 * Being an IllegalArgumentException, this is unchecked and need not be declared by callers.
	 */
	public DataFormatException(String message)
	{
		super(message);
	}
}
