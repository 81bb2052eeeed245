/*
 * config hands a resource manager to the message and GUI utility classes but does not store it.
 * The shared instance is kept separately through setNavAppRes and getNavAppRes.
 */
package com.ti.eps.nav.integration;

import com.ti.eps.nav.host.MessageUtils;
import com.ti.eps.nav.host.gui.utilities.GuiUtils;
import com.ti.et.resourceManagement.exports.IResourceManagement;

public final class ResUtilsConfigurator {
	private static IResourceManagement navAppRes;

	public static void config(IResourceManagement navAppRes) {
		MessageUtils.config(navAppRes);
		GuiUtils.config(navAppRes);
	}

	public static void setNavAppRes(IResourceManagement navAppRes) {
		ResUtilsConfigurator.navAppRes = navAppRes;
	}

	public static IResourceManagement getNavAppRes() {
		return navAppRes;
	}

}
