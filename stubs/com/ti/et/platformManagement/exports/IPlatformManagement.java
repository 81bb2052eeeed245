/*
 * Replacement for the maker's platform management library interface
 * (com.ti.et.platformManagement.exports.IPlatformManagement), which no registry serves: the
 * application's folders on this machine and a few platform facts.
 * implementation.PlatformManagementFactory gives the implementation.
 */
package com.ti.et.platformManagement.exports;

import java.io.File;

public interface IPlatformManagement
{
	/** The folder of the application's settings. */
	File getTIAppDataDirectory();

	/** The folder of the user's documents. */
	File getTIDocumentsDirectory();

	/** The folder of the application's data. */
	File getTIDataDirectory();

	/** The folder of the application's machine-local data, as a path. */
	String getLclSetAppDataTIFolder();

	/** Where the store of the older version of this component was kept. */
	String getLegacyNavDBPath();

	/** Where the store of the older classroom product was kept. */
	String getLegacyC2CDBPath();

	/** The longest file path the platform takes. */
	int getMaxPathLength();

	void setLaptopEnabled(boolean laptopEnabled);

	void setClassroomEdition(boolean classroomEdition);
}
