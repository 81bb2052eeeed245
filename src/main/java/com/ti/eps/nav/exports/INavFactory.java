package com.ti.eps.nav.exports;

import com.ti.eps.nav.host.gui.selection.SelectionManager;
import com.ti.eps.nav.host.model.HostModelManager;
import com.ti.eps.nav.host.model.queue.ParticipantStatusManager;
import com.ti.et.education.commproxy.ICommProxy;

import java.io.File;

/**
 * Central access point for the application's shared services and managers.
 */
public interface INavFactory
{
  /**
   * Get an existing NavEssentialsDB to use in the application.
   * @return The dataStoreService
   */
  INavDataStoreService getExistingNavDataStoreService ();
  
  /**
   * Unlike getExistingNavDataStoreService, this accessor does not say that the store must already
   * exist.
   */
  INavDataStoreService getNavDataStoreService();
 
  /**
   * Gets an instance of the INavDataStoreHelper. NOTE: The caller must first check and make sure that the DB is valid, if the DB is invalid the caller must
   * proceed with caution. 
   */
  INavDataStoreHelper getNavDataStoreHelper();
  
  /**
   * Returns the legacy INavDataStoreHelper (separate C2C and NavDb).
   */
  INavDataStoreHelper getNavDataStoreLegacyHelper();
  /**
   * Gets an instance of the INavGuiUtils to use in the application.
   */
  INavGuiUtils getNavGuiUtils();

  /**
   * getErrorStatusDialog below holds a separate single instance, replaceable through
   * setErrorStatusDialog.
   */
  public IErrorHandler getErrorHandler();

  /**
   * Gets an instance of the supported files service to use in the application.
   */
  public IFileServices getSupportedFilesService();


  /**
   * Gives access to the communication proxy for connected devices.
   */
  public ICommProxy getCommProxy();
 
  public IAppUtils getAppUtils();
  
  /**
   * Creates an instance of TIEssentialsDB data store in Mac Network Drive
   */
  public void  createDBInMacNetworkDrive();
  
  /**
   * Requires the user interface to be initialized; tests use getHostModelManagerForTest instead.
   */
  public HostModelManager  getHostModelManager();
  /**
   * Similar as getHostModelManager but can be invoked in test scripts without initializing GUI.
   */
  public HostModelManager  getHostModelManagerForTest();
  public INavActionsFacade  getNavActionsFacade();

  public ParticipantStatusManager  getParticipantStatusManager();
  
  public SelectionManager getAppSelectionManager();

  /**
   * @return the errorStatusDialog within the Factory to grab only single instance
   */
  public IErrorHandler getErrorStatusDialog();

  /**
   * @param errorStatusDialog the errorStatusDialog within the Factory to grab only with singleton pattern
   */
  public void setErrorStatusDialog(IErrorHandler errorStatusDialog);
  
  /**
   * Returns the root location under which temporary files are placed.
   */
  public abstract String getTmpRootLocation();

  /**
   * Creates or resets the app settings file (settings.properties)
   * @return the settings file
   */
  public File createSettingsPropertiesFile();
  
  /**
   * The data-store directory can come from three sources: the current default, the legacy layout,
   * or the settings file.
   */
  public File getDataStoreDirectory();
  
 public File getDataStoreLegacyDirectory(); 

  /**
   * Returns the directory recorded in the settings file, as opposed to the default from
   * getDBDirFromDefault.
   */
  public File getDataStoreDirectorySetInFile();

  /**
   * Returns default data directory, for use in case settings file is not customized.
   * @return File representing location "${AppDataDirectory}/data/ [NavDB | TIEssentialsDB]/db"
   */
  public File getDBDirFromDefault();
  
  
  /**
   * These report whether the ini file or the properties file is empty, in which case the default
   * locations apply.
   */
  public boolean isEmptyIni(); 
  public boolean isEmptyProps();
  
  /**
   * Replaces the current datastore (old datastore) with a new datastore
   * @param newDataStoreFile File object with the new datastore directory
   * @throws Exception
   */
  public void replaceDataStore(final File newDataStoreFile)throws Exception;

}
