package com.ti.eps.awt.imageIO.iof.TI89;

/**
 * Constants of the TI-89 graph-link file format.
 */
public final class Ti89DataTypes
{
	/**
	 * The file signature that starts every TI-89 graph-link file: "**TI89**" then 01 00.
	 */
	public static final byte[] HEADER = { '*', '*', 'T', 'I', '8', '9', '*', '*', 0x01, 0x00 };

	private Ti89DataTypes()
	{
	}
}
