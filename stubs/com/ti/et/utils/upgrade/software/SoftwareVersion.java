/*
 * Replacement for the maker's upgrade library type SoftwareVersion
 * (com.ti.et.utils.upgrade.software), which no registry serves: a version number major.minor.build.
 */
package com.ti.et.utils.upgrade.software;

public class SoftwareVersion
{
	private final int major;
	private final int minor;
	private final int build;

	public SoftwareVersion(int major, int minor, int build)
	{
		this.major = major;
		this.minor = minor;
		this.build = build;
	}

	public String toString()
	{
		return major + "." + minor + "." + build;
	}
}
