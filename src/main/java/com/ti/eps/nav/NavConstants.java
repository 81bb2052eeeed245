package com.ti.eps.nav;

public class NavConstants
{
  // Registry key constants
  public static final String MAINKEY = "HKEY_CURRENT_USER";
  public static final String DEFAULT_MAINKEY = "HKEY_LOCAL_MACHINE";
  public static final String DEFAULT_HISTORY_DIR = "My Documents";
  /**
   * Not final; this value is only the default user directory and can be reassigned at runtime.
   */
  public static String NavigatorUserDirectory = DEFAULT_HISTORY_DIR + "\\MyTINavigator";

  // Add the relative registry paths to the base paths
  public static final String DCT_SUBKEY = "Software\\Texas Instruments\\TI Navigator\\DCT";
  public static final String CP_SUBKEY = "Software\\Texas Instruments\\TI Navigator\\CP";

  // Registry keys
  public static final String HistoryDirectoryKey = "HistoryDirectory";
}
