package com.ti.eps.awt.imageIO.iof.TI83;

/**
 * Constants of the TI-83 graph-link file format.
 */
public final class TI83DataTypes
{
	/**
	 * The file signature that starts every TI-83 graph-link file: "**TI83**" then 1A 0A 00.
	 */
	public static final byte[] HEADER = { '*', '*', 'T', 'I', '8', '3', '*', '*', 0x1A, 0x0A, 0x00 };

	private TI83DataTypes()
	{
	}
}
