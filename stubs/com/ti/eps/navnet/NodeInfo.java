/*
 * Stand-in for the native hub network library's node information (com.ti.eps.navnet, a JNI
 * binding that is not here): name, electronic id, keypad type and OS version of a device.
 */
package com.ti.eps.navnet;

public class NodeInfo
{
	/** The OS version of a device. */
	public static class Version
	{
		private final int major;
		private final int minor;
		private final int build;

		public Version(int major, int minor, int build)
		{
			this.major = major;
			this.minor = minor;
			this.build = build;
		}

		public int getMajor()
		{
			return major;
		}

		public int getMinor()
		{
			return minor;
		}

		public int getBuild()
		{
			return build;
		}
	}

	private final String name;
	private final String electronicId;
	private final int keypadType;
	private final Version version;

	public NodeInfo(String name, String electronicId, int keypadType, Version version)
	{
		this.name = name;
		this.electronicId = electronicId;
		this.keypadType = keypadType;
		this.version = version;
	}

	public String getName()
	{
		return name;
	}

	/** The electronic id; it starts with "0C" on CAS devices and "0E" on others. */
	public String getElectronicId()
	{
		return electronicId;
	}

	public int getKeypadType()
	{
		return keypadType;
	}

	public Version getVersion()
	{
		return version;
	}
}
