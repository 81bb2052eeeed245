package com.ti.eps.awt.imageIO.iof.TI92;

/**
 * Constants of the TI-92 graph-link file format.
 */
public final class Ti92DataTypes
{
	/**
	 * The file signature that starts every TI-92 graph-link file: "**TI92**" then 01 00.
	 */
	public static final byte[] HEADER = { '*', '*', 'T', 'I', '9', '2', '*', '*', 0x01, 0x00 };

	private Ti92DataTypes()
	{
	}
}
