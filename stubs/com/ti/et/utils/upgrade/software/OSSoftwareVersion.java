/*
 * Replacement for the maker's upgrade library type OSSoftwareVersion
 * (com.ti.et.utils.upgrade.software), which no registry serves: the version of a device's OS.
 */
package com.ti.et.utils.upgrade.software;

public class OSSoftwareVersion extends SoftwareVersion
{
	public OSSoftwareVersion(int major, int minor, int build)
	{
		super(major, minor, build);
	}
}
