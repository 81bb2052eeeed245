package com.ti.eps.awt.imageIO.iof.TI92Plus;

/**
 * Constants of the TI-92 Plus graph-link file format.
 */
public final class Ti92PlusDataTypes
{
	/**
	 * The file signature that starts every TI-92 Plus graph-link file: "**TI92P*" then 01 00.
	 */
	public static final byte[] HEADER = { '*', '*', 'T', 'I', '9', '2', 'P', '*', 0x01, 0x00 };

	private Ti92PlusDataTypes()
	{
	}
}
