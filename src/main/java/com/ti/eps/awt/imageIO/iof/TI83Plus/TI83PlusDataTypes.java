package com.ti.eps.awt.imageIO.iof.TI83Plus;

/**
 * Constants of the 8XI file format.
 */
public final class TI83PlusDataTypes
{
	/**
	 * The signature that starts every 8XI file.
	 */
	public static final byte[] HEADER = { '*', '*', 'T', 'I', '8', '3', 'F', '*', 0x1A, 0x0A, 0x00 };

	/**
	 * Holds only constants; never instantiated.
	 */
	private TI83PlusDataTypes()
	{
	}
}
