package com.ti.eps.awt.imageIO.iof.TIVoyage200;

/**
 * Constants of the Voyage 200 graph-link file format.
 */
public final class TiVoyage200DataTypes
{
	/**
	 * The file signature that starts every Voyage 200 graph-link file: "**TI92P*" then 01 00.
	 */
	public static final byte[] HEADER = { '*', '*', 'T', 'I', '9', '2', 'P', '*', 0x01, 0x00 };

	private TiVoyage200DataTypes()
	{
	}
}
