package com.ti.eps.nav.integration;

import com.ti.eps.nav.exports.IAppUtils;
import com.ti.eps.nav.exports.IErrorHandler;
import com.ti.eps.nav.exports.IFileServices;
import com.ti.eps.nav.exports.INavDataStoreHelper;
import com.ti.eps.nav.exports.INavDataStoreService;
import com.ti.eps.nav.exports.INavFactory;
import com.ti.eps.nav.exports.INavGuiUtils;
import com.ti.eps.nav.host.ServiceManager;
import com.ti.eps.nav.host.gui.selection.SelectionManager;
import com.ti.eps.nav.host.model.HostModelManager;
import com.ti.eps.nav.host.model.queue.ParticipantStatusManager;
import com.ti.eps.nav.host.propertyManager.PropertyManager;
import com.ti.et.education.commproxy.ICommProxy;

import java.io.File;

/**
 * Navigator Application Factory Creates instances of all Navigator Services
 * 
 */
public class NavCompLocator {

	/* The Factory Instance */
	private static INavFactory		navFactory;
	/* Has the locator been configured yet? */
	private static boolean			isConfigured		= false;
	/* Thread Safe Singleton */
	private static NavCompLocator	instance;
	private ServiceManager			serviceManager;
	private PropertyManager			propManager;

	public static NavCompLocator getInstance() {

		// Every access locks on the class, so creating and clearing the singleton are serialized
		// with each other.
		synchronized (NavCompLocator.class) {
			if (instance == null) {
				instance = new NavCompLocator();
			}

			return instance;
		}
	}

	public static void clear() {

		synchronized (NavCompLocator.class) {
			navFactory = null;
			isConfigured = false;
			((NavOneHomeFactory) NavOneHomeFactory.getInstance()).clear();
			// After clear, getInstance builds a fresh locator, and config must be called again
			// before any service getter will work.
			instance = null;
		}
	}

	private NavCompLocator() {
		// prevent instantiation of singleton
	}

	/**
	 * Configures the locator to use the specified factory
	 * 
	 * @param navFactory Navigator Factory
	 */
	public static void config(INavFactory navFactory) {
		// A null factory is ignored, so it cannot unconfigure the locator; only clear does that.
		if (navFactory != null) {
			NavCompLocator.navFactory = navFactory;
			isConfigured = true;
		}
	}

	/**
	 * Initialize Services to be handled by the Component Locator
	 */
	public void initServices() {
		// Until this is called, getServiceManager returns null even once the locator is
		// configured.
		serviceManager = new ServiceManager();
	}

	/**
	 * This method does not apply to OneHome.
	 */
	public static boolean isClassLinkApp() {
		return false;
	}

	public void shutdown() {
		// This goes through the singleton rather than this object, and throws if the locator is
		// not configured.
		instance.getAppUtils().shutDown();
	}

	/**
	 * Returns the Navigator Supported Files Service
	 * 
	 * @see IFileServices
	 */
	public IFileServices getSuportedFilesService() {

		if (!isConfigured) {
			throw new NavCompNotInitializedException();
		}

		return navFactory.getSupportedFilesService();
	}

	/**
	 * Returns the Navigator Data Store Service
	 * 
	 * @see INavDataStoreService
	 */
	public INavDataStoreService getNavDataStoreService() {

		if (!isConfigured) {
			throw new NavCompNotInitializedException();
		}

		return navFactory.getNavDataStoreService();
	}

	/**
	 * Returns the current active datastore helper.
	 * 
	 * @see INavDataStoreHelper
	 */
	public INavDataStoreHelper getNavDataStoreHelper() {

		if (!isConfigured) {
			throw new NavCompNotInitializedException();
		}

		return navFactory.getNavDataStoreHelper();
	}

	/**
	 * Returns a legacy datastore helper
	 * 
	 * @see INavDataStoreHelper
	 */
	public INavDataStoreHelper getNavDataStoreLegacyHelper() {

		if (!isConfigured) {
			throw new NavCompNotInitializedException();
		}

		return navFactory.getNavDataStoreLegacyHelper();
	}

	/**
	 * Returns the current active datastore database directory
	 * 
	 * @see java.io.File
	 */
	public File getDBDirFromDefault() {

		if (!isConfigured) {
			throw new NavCompNotInitializedException();
		}

		return navFactory.getDBDirFromDefault();
	}

	/**
	 * Returns the HostModelManager
	 * 
	 * @see HostModelManager
	 */
	public HostModelManager getHostModelManager() {

		if (!isConfigured) {
			throw new NavCompNotInitializedException();
		}

		return navFactory.getHostModelManager();
	}

	/**
	 * Returns the current Error Handler
	 * 
	 * @see IErrorHandler
	 */
	public IErrorHandler getErrorHandler() {

		if (!isConfigured) {
			throw new NavCompNotInitializedException();
		}

		return navFactory.getErrorHandler();
	}

	/**
	 * Returns the Comm Error Handler for Comm Proxy
	 * 
	 * @see IErrorHandler
	 */
	public IErrorHandler getErrorStatusDialog() {

		if (!isConfigured) {
			throw new NavCompNotInitializedException();
		}

		return navFactory.getErrorStatusDialog();
	}

	/**
	 * Returns the Comm Proxy used by Navigator
	 * 
	 * @see ICommProxy
	 */
	public ICommProxy getCommProxy() {

		if (!isConfigured) {
			throw new NavCompNotInitializedException();
		}

		return navFactory.getCommProxy();
	}

	/**
	 * Returns the application utilities used to communicate with the host
	 * application
	 * 
	 * @see IAppUtils
	 */
	public IAppUtils getAppUtils() {

		if (!isConfigured) {
			throw new NavCompNotInitializedException();
		}

		return navFactory.getAppUtils();
	}

	/**
	 * Return the Host Application's GUI utilities
	 * 
	 * @return the GUI utilities
	 */
	public INavGuiUtils getGui() {

		if (!isConfigured) {
			throw new NavCompNotInitializedException();
		}

		return navFactory.getNavGuiUtils();
	}

	/**
	 * Returns the Service Manager
	 * 
	 * @see ServiceManager
	 */
	public ServiceManager getServiceManager() {

		if (isConfigured) {
			return serviceManager;
		} else {
			throw new NavCompNotInitializedException();
		}
	}

	/**
	 * Returns the PropertyManager, loading all properties on first use
	 * 
	 * @see PropertyManager
	 */
	public PropertyManager getPropertyManager() {

		// The properties load lazily and work without config. The check is not synchronized, so
		// parallel first calls may load them twice.
		if (propManager == null) {
			propManager = PropertyManager.getInstance();
			propManager.loadAllProps();
		}

		return propManager;
	}

	/**
	 * Returns the Participant Status Manager
	 * 
	 * @see ParticipantStatusManager
	 */
	public ParticipantStatusManager getParticipantStatusManager() {

		if (!isConfigured) {
			throw new NavCompNotInitializedException();
		}

		return navFactory.getParticipantStatusManager();
	}

	/**
	 * Returns the Application Selection Manager
	 * 
	 * @see SelectionManager
	 */
	public SelectionManager getAppSelectionManager() {

		if (!isConfigured) {
			throw new NavCompNotInitializedException();
		}

		return navFactory.getAppSelectionManager();
	}

	// Thrown when the locator is used before it has been configured
	private class NavCompNotInitializedException extends RuntimeException {

		private static final long serialVersionUID = 1L;

		public NavCompNotInitializedException() {
			super("Component locator not initialized");
		}
	}
}
