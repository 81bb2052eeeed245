/*
 * Replacement for the maker's platform management library
 * (com.ti.et.platformManagement.implementation.PlatformManagementFactory), which no registry
 * serves. All folders lie under one base folder that the system property "ti.platform.base" names
 * (default: <user.home>/.ti-platform), read on each call; they are made when asked for:
 * AppData, Documents, Data, LocalAppData, and Legacy (the older products' stores, not made).
 */
package com.ti.et.platformManagement.implementation;

import com.ti.et.platformManagement.exports.IPlatformManagement;

import java.io.File;

public class PlatformManagementFactory
{
	/** System property naming the base folder. */
	public static final String BASE_DIR_PROPERTY = "ti.platform.base";

	private static final Platform INSTANCE = new Platform();

	public static IPlatformManagement getInstance()
	{
		return INSTANCE;
	}

	/** The same platform; the application name and the second argument are not needed here. */
	public static IPlatformManagement getInstance(String appName, Object unused)
	{
		return INSTANCE;
	}

	public static boolean isMac()
	{
		return System.getProperty("os.name", "").toLowerCase().startsWith("mac");
	}

	/** The base folder of all the application's folders. */
	public static File getBaseDirectory()
	{
		String base = System.getProperty(BASE_DIR_PROPERTY);
		if (base == null || base.length() == 0)
			return new File(System.getProperty("user.home"), ".ti-platform");
		return new File(base);
	}

	private static final class Platform implements IPlatformManagement
	{
		private volatile boolean laptopEnabled;
		private volatile boolean classroomEdition;

		public File getTIAppDataDirectory()
		{
			return folder("AppData");
		}

		public File getTIDocumentsDirectory()
		{
			return folder("Documents");
		}

		public File getTIDataDirectory()
		{
			return folder("Data");
		}

		public String getLclSetAppDataTIFolder()
		{
			return folder("LocalAppData").getPath();
		}

		public String getLegacyNavDBPath()
		{
			return new File(new File(getBaseDirectory(), "Legacy"), "Navigator").getPath();
		}

		public String getLegacyC2CDBPath()
		{
			return new File(new File(getBaseDirectory(), "Legacy"), "C2C").getPath();
		}

		public int getMaxPathLength()
		{
			return System.getProperty("os.name", "").toLowerCase().startsWith("windows") ? 260 : 1024;
		}

		public void setLaptopEnabled(boolean laptopEnabled)
		{
			this.laptopEnabled = laptopEnabled;
		}

		public void setClassroomEdition(boolean classroomEdition)
		{
			this.classroomEdition = classroomEdition;
		}

		public String toString()
		{
			return "Platform[" + getBaseDirectory() + ", laptop=" + laptopEnabled + ", classroom=" + classroomEdition + "]";
		}

		private static File folder(String name)
		{
			File folder = new File(getBaseDirectory(), name);
			folder.mkdirs();
			return folder;
		}
	}
}
