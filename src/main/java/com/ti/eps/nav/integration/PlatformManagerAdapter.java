/*
 * Adapts a platform-management object to the navigator's platform-manager interface by passing the
 * app-data directory request straight through.
 */
package com.ti.eps.nav.integration;

import com.ti.eps.nav.exports.IPlatformManager;
import com.ti.et.platformManagement.exports.IPlatformManagement;

import java.io.File;

public class PlatformManagerAdapter implements IPlatformManager {

	IPlatformManagement pltf;

	public PlatformManagerAdapter(IPlatformManagement pltf) {
		this.pltf = pltf;

	}

	public File getAppDataDirectory() {
		return pltf.getTIAppDataDirectory();
	}
}
