package com.ti.eps.awt.imageIO.iof.TI92;

/**
 * Constants of the 92I file format.
 */
public final class Ti92DataTypes
{
	/**
	 * The signature that starts every 92I file.
	 */
	public static final byte[] HEADER = { '*', '*', 'T', 'I', '9', '2', '*', '*', 0x01, 0x00 };

	/**
	 * Holds only constants; never instantiated.
	 */
	private Ti92DataTypes()
	{
	}
}
