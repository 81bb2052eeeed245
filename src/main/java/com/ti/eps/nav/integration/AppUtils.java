/*
 * Provides the integration layer's application utilities: directory locations, the
 * platform-management handle and fixed answers to application-state queries. Construction first
 * creates a temp folder through the field initializer, then sets the shared static
 * platform-management handle. The documents-directory check reads that handle, so it only works
 * after an instance exists. The documents directory is validated once and cached; a failed check
 * shows an error dialog and ends the process.
 */
package com.ti.eps.nav.integration;

import com.ti.eps.nav.exports.IAppUtils;
import com.ti.eps.nav.host.FileUtils;
import com.ti.eps.nav.host.MessageUtils;
import com.ti.eps.nav.host.propertyManager.PropertyManager;
import com.ti.et.education.commproxy.INodeID;
import com.ti.et.platformManagement.exports.IPlatformManagement;
import com.ti.et.platformManagement.implementation.PlatformManagementFactory;
import com.ti.et.resourceManagement.exports.IResourceManagement;
import com.ti.et.utils.upgrade.software.TISoftware;

import java.io.File;
import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Application Utils 
 */
class AppUtils implements IAppUtils {

	/* Logger Instance */
	private static final Logger	LOGGER						= Logger.getLogger("app");
	/* Default Application Name */
	private static final String	DEFAULT_APPNAME				= "TI-Nspire One Home";
	/* Application Sub Folder Location */
	static final String			APP_SUBFOLDER				= "/Texas Instruments/" + DEFAULT_APPNAME;

	/**
	 * Field initializers run before the constructor body, so the temp folder is created before
	 * platformManagement is assigned, and each new instance creates its own folder.
	 */
	private final File			tiTmpDir					= checkTmpDirectory();

	/**
	 * Static and reassigned by every constructor call, so all instances share whichever handle was
	 * created last.
	 */
	public static IPlatformManagement platformManagement;
	File tiDocumentsDir;
	private static final String APP_NAME = "TI-Nspire Navigator";
	
	/**
	 * Default Constructor
	 */
	public AppUtils() {
		
		platformManagement = PlatformManagementFactory.getInstance(getAppName(), null);
	}

	@Override
	public File getDocumentsDirectory() {
		// Resolved lazily and cached; since a failed check exits the process, any value returned
		// here is non-null, exists and was writable when checked.
		if (tiDocumentsDir == null) {
			tiDocumentsDir = checkDocumentsDirectory();
		}

		return tiDocumentsDir;
	}

	@Override
	public File getAppDataDirectory() {
		// The path is rebuilt on every call and is not checked for existence.
		String appDataDir = System.getProperty("user.home") + "\\Application Data/Texas Instruments/"
				+ DEFAULT_APPNAME;

		return new File(appDataDir);
	}

	private static File checkDocumentsDirectory() {
		File dataDir = platformManagement.getTIDocumentsDirectory();
		// A null directory cannot be shown by path, so the message falls back to the looked-up
		// default-location text.
		if (dataDir == null || !dataDir.exists() || !dataDir.canWrite())
		{
			JOptionPane.showOptionDialog(null, MessageUtils.formatMessage(
					"error.startup.cantAccessDataDir", (dataDir == null) ? MessageUtils.lookupMessage("defaultlocationForSavingDocuments") :dataDir
							.getAbsolutePath()), MessageUtils.lookupMessage("error.dir.launchErrorTitle"),
					JOptionPane.OK_OPTION, JOptionPane.ERROR_MESSAGE,
					null, new Object[] { "OK" },
					null);
			// Exit code 1 ends the whole application, so callers never see a failed result.
			System.exit(1);
		}

		// check the data directory exists and is writable
		File propDataDir = PropertyManager.getDataDirectory();
		// The property-configured data directory must also be usable, but only the platform
		// documents directory is returned.
		if (!propDataDir.exists() || !propDataDir.canWrite()) {
			JOptionPane.showOptionDialog(null, MessageUtils.formatMessage(
					"error.startup.cantAccessDataDir", propDataDir.getAbsolutePath()), MessageUtils.lookupMessage("error.dir.launchErrorTitle"),
					JOptionPane.OK_OPTION, JOptionPane.ERROR_MESSAGE,
					null, new Object[] { "OK" },
					null);
			System.exit(1);
		}

		return dataDir;
	}

	@Override
	public IPlatformManagement getPlatformManagement() {
		return platformManagement;
	}

	@Override
	public boolean isRunningInteractiveShell() {
		return false;
	}

	@Override
	public boolean isIconified() {
		return false;
	}

	@Override
	public void setIconified(boolean isIconified) {
	}

	@Override
	public String getAppName() {
		return APP_NAME;
	}

	@Override
	public JFrame getAppFrame() {
		// A fresh, unshown frame is built on each call, so two calls never return the same frame.
		return new JFrame();
	}

	@Override
	public Boolean isAppInitializing() {
		return false;
	}

	@Override
	public boolean isCas() {
		return false;
	}

	@Override
	public boolean isShuttingDown() {
		return false;
	}

	@Override
	public File getTmpDir() {
		return tiTmpDir;
	}

	private File checkTmpDirectory() {
		// The folder name starts with the fixed prefix "N2O-".
		File tmpFolder = FileUtils.createTmpFolder("N2O-");
		LOGGER.finer("set tmp folder:" + tmpFolder + " to use as a temp directory");
		return tmpFolder;
	}

	@Override
	public void shutDown() {

	}

	@Override
	public TISoftware getTISoftware() {
		return null;
	}

	@Override
	public Boolean isNavAppInitializing() {
		return false;
	}

	public boolean willNavAppClose() {
		return false;
	}

	@Override
	public String getDecodedUTF8(String theString) {
		return theString;
	}

	@Override
	public String getEncodedUTF8(String theString) {
		return null;
	}

	@Override
	public IResourceManagement getResourceManagement() {
		return ResUtilsConfigurator.getNavAppRes();
	}

	@Override
	public String getNodeName(INodeID nodeID) {
		return null;
	}

	@Override
	public String getAppResourcesPath(String resourcePath) {
		return null;
	}
}
