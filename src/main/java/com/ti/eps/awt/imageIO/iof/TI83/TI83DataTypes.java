package com.ti.eps.awt.imageIO.iof.TI83;

/**
 * Constants of the 83I file format.
 */
public final class TI83DataTypes
{
	/**
	 * The signature that starts every 83I file.
	 */
	public static final byte[] HEADER = { '*', '*', 'T', 'I', '8', '3', '*', '*', 0x1A, 0x0A, 0x00 };

	/**
	 * Holds only constants; never instantiated.
	 */
	private TI83DataTypes()
	{
	}
}
