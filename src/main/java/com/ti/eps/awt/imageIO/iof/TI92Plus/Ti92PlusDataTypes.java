package com.ti.eps.awt.imageIO.iof.TI92Plus;

/**
 * Constants of the 9XI file format.
 */
public final class Ti92PlusDataTypes
{
	/**
	 * The signature that starts every 9XI file.
	 */
	public static final byte[] HEADER = { '*', '*', 'T', 'I', '9', '2', 'P', '*', 0x01, 0x00 };

	/**
	 * Holds only constants; never instantiated.
	 */
	private Ti92PlusDataTypes()
	{
	}
}
