package com.ti.eps.awt.imageIO.iof.TI89;

/**
 * Constants of the 89I file format.
 */
public final class Ti89DataTypes
{
  /**
   * The signature that starts every 89I file.
   */
  public static final byte[] HEADER = { '*', '*', 'T', 'I', '8', '9', '*', '*', 0x01, 0x00 };

  /**
   * Holds only constants; never instantiated.
   */
  private Ti89DataTypes()
  {
  }
}
