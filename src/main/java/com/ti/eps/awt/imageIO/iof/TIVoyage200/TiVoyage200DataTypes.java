package com.ti.eps.awt.imageIO.iof.TIVoyage200;

/**
 * Constants of the V2I file format.
 */
public final class TiVoyage200DataTypes
{
    /**
     * The signature that starts every V2I file.
     */
    public static final byte[] HEADER = { '*', '*', 'T', 'I', '9', '2', 'P', '*', 0x01, 0x00 };

    /**
     * Holds only constants. HEADER has the same bytes as the 9XI signature.
     */
    private TiVoyage200DataTypes()
    {
    }
}
