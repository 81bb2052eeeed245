package com.ti.eps.awt.imageIO.iof.TI83Plus;

/**
 * Constants of the TI-83 Plus graph-link file format.
 */
public final class TI83PlusDataTypes
{
	/**
	 * The file signature that starts every TI-83 Plus graph-link file: "**TI83F*" then 1A 0A 00.
	 */
	public static final byte[] HEADER = { '*', '*', 'T', 'I', '8', '3', 'F', '*', 0x1A, 0x0A, 0x00 };

	private TI83PlusDataTypes()
	{
	}
}
