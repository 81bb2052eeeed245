package com.ti.eps.nav.integration;

import com.ti.eps.nav.exports.IAppUtils;
import com.ti.eps.nav.exports.INavDataStoreHelper;
import com.ti.eps.nav.host.model.database.DBDataImporter;
import com.ti.eps.nav.host.model.database.DatabaseState;
import com.ti.eps.nav.host.model.database.NavNSpireDatabase;

import java.io.File;
import java.util.Map;
import java.util.logging.Logger;

/**
 * Navigator Data Store Helper
 * 
 */
class NavDataStoreHelper implements INavDataStoreHelper {

	private Map<String, String>	configMap				= null;
	private boolean				isLaptopsEnabled		= false;
	private DatabaseState		databaseState;
	private boolean				isLegacyDataStoreHelper	= false;
	IAppUtils					platMngr;
	final static Logger			LOGGER					= Logger.getLogger(NavDataStoreHelper.class.getName());

	/**
	 * Default Constructor
	 */
	public NavDataStoreHelper() {
	}

	/**
	 * Configures Datastore Helper with configuration values
	 * 
	 * @see Map
	 * @see IAppUtils
	 * @see DatabaseState
	 */
	public void config(Map<String, String> configMap, IAppUtils platMngr, boolean isLaptopsEnabled, DatabaseState databaseState) {

		// The map is kept by reference, not copied, and clear() empties it, so the caller's map is
		// emptied as well.
		this.configMap = configMap;
		this.platMngr = platMngr;
		this.isLaptopsEnabled = isLaptopsEnabled;
		this.databaseState = databaseState;
	}

	/**
	 * Returns the backup DB name
	 */
	@Override
	public String getBackupDBName() {
		// Each name getter returns null when its key is missing, and throws if config has not run
		// or clear has run.
		return configMap.get("BACKUP_DBNAME");
	}

	/**
	 * Returns the C2C DB name
	 */
	@Override
	public String getC2CDBName() {
		return configMap.get("C2C_DBNAME");
	}

	/**
	 * Returns the DB Name
	 */
	@Override
	public String getDBName() {
		return configMap.get("DBNAME");
	}

	/**
	 * Returns the fail DB Name
	 */
	@Override
	public String getFailDBName() {
		return configMap.get("FAIL_DBNAME");
	}

	/**
	 * Returns the Navigator DB Folder name
	 */
	@Override
	public String getNavDBFolderName() {
		return configMap.get("NAV_FOLDER");
	}

	/**
	 * Sets if the DataStore helper is from the legacy datastore
	 */
	public void setActiveLegacyDataStoreHelper(boolean isLegacyDataStoreHelper) {
		this.isLegacyDataStoreHelper = isLegacyDataStoreHelper;
	}

	/**
	 * Is the DataStore a legacy DataStore
	 */
	public boolean isLegacyDataStoreHelper() {
		return isLegacyDataStoreHelper;
	}

	/**
	 * Recreates the DB folder
	 * 
	 * @see NavNSpireDatabase
	 */
	@Override
	public void recreateDBFolder() {

		NavNSpireDatabase.recreateDBFolder(this);
	}

	/**
	 * Replaces the DataStore
	 */
	@Override
	public void replaceDataStore(File extractLocation) throws Exception {

		NavOneHomeFactory.getInstance().replaceDataStore(extractLocation);
	}

	/**
	 * Shutdown the datastore helper
	 */
	@Override
	public void shutdown() {
	}

	/**
	 * No DBDataImporter is provided; always returns null
	 * 
	 * @see DBDataImporter
	 */
	@Override
	public DBDataImporter getDBDataImporter() {
		return null;
	}

	/**
	 * Gets the DataStore data directory
	 */
	@Override
	public File getDatastoreDataDirectory() {
		File datastoreDataDirectory;
		if (isLegacyDataStoreHelper) {
			// The state comes from the factory's active helper, not from this object, so a legacy
			// helper follows the active database's state.
			if (NavOneHomeFactory.getInstance().getNavDataStoreHelper().getDatabaseState()
					.equals(DatabaseState.OFFLINE)) {
				// When the database is offline, the data directory is the store root itself.
				// Otherwise it is the NAV_FOLDER subfolder beneath it.
				datastoreDataDirectory = new File(NavOneHomeFactory.getInstance().getDataStoreLegacyDirectory()
						.getAbsolutePath());
			} else {
				// Unlike the other branches, the directory is not made absolute first, so a
				// relative legacy directory stays relative.
				datastoreDataDirectory = new File(NavOneHomeFactory.getInstance().getDataStoreLegacyDirectory()
						+ File.separator + getNavDBFolderName());
			}
		} else {
			if (NavOneHomeFactory.getInstance().getNavDataStoreHelper().getDatabaseState()
					.equals(DatabaseState.OFFLINE)) {
				datastoreDataDirectory = new File(NavOneHomeFactory.getInstance().getDataStoreDirectory()
						.getAbsolutePath());
			} else {
				datastoreDataDirectory = new File(NavOneHomeFactory.getInstance().getDataStoreDirectory()
						.getAbsolutePath()
						+ File.separator + getNavDBFolderName());
			}
		}

		return datastoreDataDirectory;
	}

	/**
	 * Returns the Legacy Navigator DB Path
	 */
	@Override
	public String getLegacyNavDBPath() {

		return platMngr.getPlatformManagement().getLegacyNavDBPath();
	}

	/**
	 * Returns the Legacy C2C DB Path
	 */
	@Override
	public String getLegacyC2CDBPath() {
		return platMngr.getPlatformManagement().getLegacyC2CDBPath();
	}

	/**
	 * Are Laptops enabled
	 */
	@Override
	public boolean isLaptopEnabled() {
		return isLaptopsEnabled;
	}

	/**
	 * Returns the Database State
	 */
	@Override
	public DatabaseState getDatabaseState() {
		return databaseState;
	}

	/**
	 * Sets the Database State
	 */
	@Override
	public void setDatabaseState(DatabaseState databaseState) {
		this.databaseState = databaseState;
	}

	/**
	 * Clear up references
	 */
	public void clear() {

		// After this every config-based getter throws NullPointerException. Calling clear twice
		// also throws, because configMap is already null.
		configMap.clear();
		configMap = null;
		databaseState = null;
		platMngr = null;
	}
}
