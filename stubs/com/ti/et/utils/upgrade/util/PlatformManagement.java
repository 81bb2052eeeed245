/*
 * Replacement for the maker's upgrade library helper PlatformManagement
 * (com.ti.et.utils.upgrade.util), which no registry serves: tells whether this is a Mac.
 */
package com.ti.et.utils.upgrade.util;

public class PlatformManagement
{
	public static boolean isMac()
	{
		return System.getProperty("os.name", "").toLowerCase().startsWith("mac");
	}
}
