package com.ti.eps.nav.exports;

import com.ti.eps.nav.host.model.database.DBDataImporter;
import com.ti.eps.nav.host.model.database.DatabaseState;

import java.io.File;

/**
 * Interface defining the utilities needed for TI Navigator database
 */
public interface INavDataStoreHelper
{
	/** The prefix for the databases file name */
	public static final String	C2C_DBNAME		= "C2C_DBNAME";
	/**
	 * The names below are keys, not the database names themselves; each constant equals its own
	 * identifier.
	 */
	public static final String	NAV_DBNAME    = "NAV_DBNAME";
	public static final String	DBNAME		    = "DBNAME";
	public static final String	UNIT_DBNAME	  = "UNIT_DBNAME";
	public static final String	BACKUP_DBNAME	= "BACKUP_DBNAME";
	public static final String  FAIL_DBNAME   = "FAIL_DBNAME";
	                                          
	public static final String NAV_FOLDER     = "NAV_FOLDER";
	
	/**
	 * 
	 * @return The name of the database File without file extension
	 */
	public String getC2CDBName();

	/**
	 * Returns the database name without a file extension, matching getC2CDBName.
	 */
	public String getDBName();

	public String getBackupDBName();
	
	public String getFailDBName();
	
	public DBDataImporter getDBDataImporter();
	
	/**
	 * Gets rid of the current DB folder and creates a new,empty one instead.
	 */
	public void recreateDBFolder();
	
	/**
	 * Replaces the current datastore (old datastore) with a new datastore
	 * 
	 * @param newDataStoreFile
	 *          File object with the new datastore directory
	 * @throws Exception
	 */
	public void replaceDataStore(final File newDataStoreFile) throws Exception;

	/**
	 * 
	 * @return File object that has only a folder path the default datastore: data/[NavDB]/db
	 */
	public File getDatastoreDataDirectory();
	
	/**
	 * 
	 * @return The name of the folder that contains the NavDB db folder (or the old c2c db)
	 */
	public String getNavDBFolderName();
	
	/**
	 * Shuts down the database and the related threads
	 */
	public void shutdown();

	/**
	 * @return the navDBPath
	 */
  public String getLegacyNavDBPath();

  /**
   * @return the c2cDBPath
   */
  public String getLegacyC2CDBPath();

  /**
   * Reports whether laptop use is enabled for this datastore.
   */
  public boolean isLaptopEnabled();
  
  public DatabaseState getDatabaseState ();
  
  /**
   * Changes the recorded state of the database; callers read it back through getDatabaseState.
   */
  public void setDatabaseState (DatabaseState newState);	
}
