/*
 * Acts as a lazily built, process-wide factory that hands out shared services: data store helpers,
 * the actions facade, host model, participant status, GUI and app utilities. It also decides where
 * the embedded database lives. The constructor builds a current and a legacy data store helper and
 * a temp root for comm-proxy transfers. A config call must then supply app utils, configure the
 * helpers and resolve the database directory. That directory comes from settings.properties, then
 * the application properties, then the platform default, and falls back to a temp folder, marking
 * the store OFFLINE. Most state is static and guarded by the class lock, and clear() resets it so
 * that getInstance builds everything again.
 */
package com.ti.eps.nav.integration;

import com.ti.eps.nav.exports.IAppUtils;
import com.ti.eps.nav.exports.IErrorHandler;
import com.ti.eps.nav.exports.IFileServices;
import com.ti.eps.nav.exports.INavActionsFacade;
import com.ti.eps.nav.exports.INavDataStoreHelper;
import com.ti.eps.nav.exports.INavDataStoreService;
import com.ti.eps.nav.exports.INavFactory;
import com.ti.eps.nav.exports.INavGuiUtils;
import com.ti.eps.nav.host.FileUtils;
import com.ti.eps.nav.host.MessageUtils;
import com.ti.eps.nav.host.gui.selection.SelectionManager;
import com.ti.eps.nav.host.gui.utilities.GuiUtils;
import com.ti.eps.nav.host.model.HostModelManager;
import com.ti.eps.nav.host.model.database.DBDataImporter;
import com.ti.eps.nav.host.model.database.DatabaseState;
import com.ti.eps.nav.host.model.database.NavNSpireDatabase;
import com.ti.eps.nav.host.model.queue.ParticipantStatusManager;
import com.ti.eps.nav.host.propertyManager.PropertyManager;
import com.ti.eps.nav.host.util.TempDir;
import com.ti.et.education.commproxy.CommProxyMux;
import com.ti.et.education.commproxy.ICommProxy;
import com.ti.et.platformManagement.implementation.PlatformManagementFactory;

import java.awt.Frame;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JOptionPane;

/**
 * Factory for OneHome exports.
 */
public class NavOneHomeFactory implements INavFactory {

  /**
   * The NavDataStore service...
   */
  private NavNSpireDatabase                  navNSpireDatabase     = null;
  /**
   * Importer of OneHome Data...
   */
  private DBDataImporter                     sDataImporter         = null;
  /**
   * Data store helpers for the current and the legacy datastores...
   */
  private static NavDataStoreHelper          sNavDataStoreHelper   = null;
  /**
   * Created in iniDataStoreHelper with the legacy flag set; only the five-argument config
   * configures it.
   */
  private static NavDataStoreHelper          sNavDataStoreLegacyHelper   = null;
  /**
   * The facade.
   */
  private static INavActionsFacade           sNavActionsFacade     = null;
  /**
   * Application utilities, like ENV, etc...
   */
  private static IAppUtils                   sAppUtils             = null;
  /**
   * File services interface
   */
  private IFileServices                      sFileServices         = null;
  /**
   * GUI utilities; Not to be used by others than gui stuff
   */
  private static volatile INavGuiUtils       sNavGuiUtils          = null;
  /**
   * Application host model data.
   */
  private static HostModelManager            sHostModelManager     = null;

  /**
   * Participant Status manager
   */
  private static ParticipantStatusManager    sParticipantStatusManager = null;

  /**
   * Selection Manager
   */
  private SelectionManager                   sSelectionManager = null;

  /**
   * singleton factory instance.
   */
  private static INavFactory                 sNavOneHomeFactory         = null;

  /**
   * Shared by all methods here for diagnostics about path resolution and temp folder setup.
   */
  private static final Logger                LOGGER                     = Logger.getLogger(
                                                                            NavOneHomeFactory.class.getName());
  /**
   * Data type code of an AppVar.
   */
  public static final byte                   DATA_TYPE_CODE_APPVAR      = 26;
  /**
   * This Application document extension constant.
   */
  public static final String                 DOCUMENT_EXTENSION         = "tns";
  /**
   * Name of the INI file that has the database path *
   */
  private static final String                INI_FILE_NAME              = "setup.ini";
  /**
   * The directory where to store Derby database files.
   */
  private File                               dataStoreDirectory         = null;
  /**
   * Set by defineDataStoreDirectory to the platform default directory, whatever path the settings
   * file names.
   */
  private static File                        dataStoreLegacyDirectory         = null;
/**
   * The directory where to store Derby database files as configured in the settings.
   */
  private static File                        dataStoreDirectorySetInFile         = null;

  /**
   * The database state is set to ONLINE by default.
   */
  private static DatabaseState               databaseState         = DatabaseState.ONLINE;

  /**
   * emptyIni is raised by getSetupIniFile when setup.ini has no bytes; emptyProps is raised when
   * settings.properties has no non-empty database.path value.
   */
  private static boolean                     emptyIni              = false;
  private static boolean                     emptyProps            = false;
  /**
   * Directory prefix ending in a separator, built in iniDataStoreHelper;
   * createSettingsPropertiesFile appends the file name to it.
   */
  private static String                      settingsPropsFilePath = null;

  private static final String        SETTINGS_PROPERTIES_FILE_NAME = "settings.properties";

  /**
   * Key looked up both in settings.properties and in the application properties.
   */
  private static final String        DATABASE_PROPERTY             = "database.path";

  /**
   * Instance field, so a handler set here is not carried over to the new instance that getInstance
   * creates after clear().
   */
  private IErrorHandler eH = null;

  /*
   * (non-Javadoc)
   *
   * @see com.ti.eps.nav.exports.INavFactory#getInstance()
   */
  public static INavFactory getInstance() {
    // The same class lock guards the helper, facade, host model and participant status getters, so
    // the singleton and its facade appear together.
    synchronized (NavOneHomeFactory.class){
      if (sNavOneHomeFactory == null) {
        sNavOneHomeFactory = new NavOneHomeFactory();
        // Created with the singleton; getNavActionsFacade recreates it if clear() has dropped it.
        sNavActionsFacade = new NavActionsFacade();
      }

      return sNavOneHomeFactory;
    }
  }

  /**
   * Drops the cached services so the next getInstance constructs a new factory with new helpers.
   * Each helper is cleared before its reference is nulled so its own state is released first.
   */
  public void clear() {
    navNSpireDatabase = null;
    sDataImporter = null;
    sNavDataStoreHelper.clear();
    sNavDataStoreHelper = null;
    sNavDataStoreLegacyHelper.clear();
    sNavDataStoreLegacyHelper = null;
    sFileServices = null;
    sSelectionManager = null;
    dataStoreDirectory = null;
    // sAppUtils is not among the fields reset, so app utilities survive a clear.
    clearStaticObjects();
  }

  private static void clearStaticObjects() {
    sNavOneHomeFactory = null;
    sNavActionsFacade = null;
    sNavGuiUtils = null;
    sHostModelManager = null;
    sParticipantStatusManager = null;
    dataStoreLegacyDirectory = null;
    dataStoreDirectorySetInFile = null;
    // Restores the state value that the config methods hand to the helpers.
    databaseState = DatabaseState.ONLINE;
    emptyIni = false;
    emptyProps = false;
    settingsPropsFilePath = null;
  }

  private void iniDataStoreHelper() {
    // For example, with app.slas.licDir set to /opt/app on a Unix system, this yields
    // /opt/app/res/.
    settingsPropsFilePath = System.getProperty( "app.slas.licDir" )  + File.separator + "res" + File.separator;
    sNavDataStoreHelper = new NavDataStoreHelper();
    sNavDataStoreLegacyHelper = new NavDataStoreHelper();
    // This flag is the only difference between the two helpers built here.
    sNavDataStoreLegacyHelper.setActiveLegacyDataStoreHelper(true);
  }
  /**
   * Forward setting to platform management.
   */
  public void setLaptopEnabled2PlatformManagement( boolean laptopEnabled ) {
    // Pure forwarding; no state is kept in the factory.
    PlatformManagementFactory.getInstance().setLaptopEnabled( laptopEnabled );

  }

  /**
   * Forward setting to platform management.
   */

  public void setClassroomEdition2PlatformManagement( boolean inClassroomEdition ) {
    PlatformManagementFactory.getInstance().setClassroomEdition( inClassroomEdition );
  }

  /**
   * Private constructor. Initialises the data store helpers and the tmp root for transfers.
   */
  private NavOneHomeFactory() {

    // Helpers are built first so they exist before any config call or getNavDataStoreHelper use.
    iniDataStoreHelper();

    // Configuring the C2C, so the commProxy knows where
    // to store temporal files while downloading...
    String tmpDir = null;
    try{
      // The same folder is given to the comm proxy and to FileUtils, so downloads and transfers
      // share one temp root.
      File theDir = FileUtils.createTmpFolder("TINav_");
      tmpDir = theDir.getAbsolutePath();
      LOGGER.log(Level.INFO, "Using '" + tmpDir + "' as tmp root...");
      getCommProxy().setTmpRootLocation( tmpDir );

      FileUtils.setTransfersTmpRootLocation(theDir);

    }catch(Exception e){
      // Any failure is logged and swallowed; construction still completes, just without a transfer
      // temp root set here.
      LOGGER.log(Level.SEVERE, "Unable to create a tmp folder to set as tmp root...!!!");
    }
  }

  /**
   * Resolution order: database.path in settings.properties, then database.path in the application
   * properties, then the platform default. The chosen directory is then validated, and any failure
   * switches to a temp folder.
   */
  private void defineDataStoreDirectory(){

    File iniFile = createSettingsPropertiesFile();
    // The returned value already has environment references expanded and is null when the key is
    // absent or the file cannot be read.
    String path = this.readPropertyFromSettingsFile(iniFile, DATABASE_PROPERTY);
    if (null == path || path.isEmpty()){
      NavOneHomeFactory.setEmptyProps(true);
    }

    // createSettingsPropertiesFile creates the file when missing, so exists() is false here only
    // if that creation failed.
    if(iniFile.exists() && null != path && ! path.isEmpty()){
      dataStoreDirectory = getDBFileFromAddress(path);
    } else {
      // verify if the value exist in Prefs
      String dbPath = NavCompLocator.getInstance().getPropertyManager().getApplicationProps().getProperty(DATABASE_PROPERTY);
      if(null != dbPath && ! dbPath.isEmpty()){
        dataStoreDirectory = getDBDirFromUserPref();
      } else {
        dataStoreDirectory = getDBDirFromDefault();
      }
    }

    // Captures the configured directory before validation may swap in a temp folder;
    // createDBInMacNetworkDrive copies into this location.
    dataStoreDirectorySetInFile = dataStoreDirectory;
    // The legacy location is always the platform default, even when a custom path is configured.
    dataStoreLegacyDirectory = getDBDirFromDefault();

    // Derby connection URLs use ';' to separate attributes, so a path containing one cannot be
    // used and the temp folder takes over.
    if(dataStoreDirectory.getAbsolutePath().contains(";")){
      LOGGER.log(Level.SEVERE, "The database path specified is not valid for Derby, it might include ';' or other no supported character");
      defineTempDBfolder();
    }
    // A missing directory is created; if mkdirs fails, the temp folder is used instead.
    if(!dataStoreDirectory.exists()) {
      if (!dataStoreDirectory.mkdirs()) {
        LOGGER.log(Level.SEVERE, "The path: " + dataStoreDirectory + " cannot be created");
        defineTempDBfolder();
      }
    } else {
      // An existing location must be a directory that passes the permission probe; then the
      // database subfolder inside it is checked too.
      if (dataStoreDirectory.isDirectory() && checkPermissions(dataStoreDirectory.getAbsolutePath())) {
        //Verify the NavStudentDb folder is valid
        File navDbFolder = new File(dataStoreDirectory.getAbsolutePath() + File.separator + sNavDataStoreHelper.getNavDBFolderName());
        if(navDbFolder.exists()) {
          // An existing database subfolder that fails the permission probe also sends the store to
          // the temp folder.
          if(!dataStoreDirectory.isDirectory() || !checkPermissions(navDbFolder.getAbsolutePath())){
            LOGGER.log(Level.SEVERE, navDbFolder + " is invalid or is not accessible");
            defineTempDBfolder();
          }
        }
      } else {
        LOGGER.log(Level.SEVERE, dataStoreDirectory + " is an invalid path or is not accessible");
        defineTempDBfolder();
      }
    }

    // Logs the final location, which may be the temp folder chosen above.
    LOGGER.log(Level.INFO, "Database location established to: " + dataStoreDirectory.toString());
  }

  /**
   * On Mac only the read and write flags are checked. Elsewhere a real probe file, tmpFile.txt, is
   * created and deleted. If that file already exists, createNewFile returns false and the result
   * is false. Any exception also yields false.
   */
  private boolean checkPermissions(String path) {
    boolean permissions = false;

    try {
      if(PlatformManagementFactory.isMac()) {
        File tmpDir = new File(path);
        permissions = tmpDir.canRead() && tmpDir.canWrite();
      } else {
        File tmpFile = new File(path + File.separator + "tmpFile.txt");
        if(tmpFile.createNewFile()) {
          //Delete temporal file
          tmpFile.delete();
          permissions = true;
        }
      }
    } catch(Exception e) {
      LOGGER.log(Level.INFO, "Access denied to database folder");
    }

    return permissions;
  }

  /**
   * Switches to a fresh temp directory, which also marks the helper OFFLINE. If even that is not
   * readable and writable, it shows a modal dialog whose single option is exit, then terminates
   * the JVM.
   */
  private void defineTempDBfolder() {
    try {
      dataStoreDirectory = getDBDirFromTempFolder();
    } catch (IOException ex) {
      LOGGER.severe("Error defining temporart database folder");
    }
    if (!dataStoreDirectory.canRead() || !dataStoreDirectory.canWrite()) {
      // Only one button label is passed, so the dialog offers just the exit choice despite the
      // YES_NO option type.
      Object[] options = { MessageUtils.lookupMessage("action.exit.text") };
      JOptionPane.showOptionDialog( null,
              MessageUtils.lookupMessage( "error.databaseconnection.cannotestablish" ),
              MessageUtils.lookupMessage( "error.databaseconnection.lost" ),
              JOptionPane.YES_NO_OPTION,
              JOptionPane.WARNING_MESSAGE,
              null,
              options,
              null);

      LOGGER.log(Level.SEVERE, "Unable to connect or create the DB!! Cannot read or wirte on specifed location or the location is invalid.");
      LOGGER.log(Level.SEVERE, "Exiting the app!!");
      // Status 0 is used even on this failure path, after the dialog is dismissed.
      System.exit(0);
    }
  }

  public boolean isEmptyIni() {
    return emptyIni;
  }

  public static void setEmptyIni(boolean emptyIni) {
    NavOneHomeFactory.emptyIni = emptyIni;
  }

  public boolean isEmptyProps() {
    return emptyProps;
  }

  public static void setEmptyProps(boolean emptyProps) {
    NavOneHomeFactory.emptyProps = emptyProps;
  }
  /**
   * Scans line by line instead of using Properties and takes the first line whose trimmed text
   * starts with key=. The rest of the line is trimmed, UTF-8 decoded and expanded. For example,
   * database.path=%APPDATA%\Nav on Windows, with APPDATA set to C:\Data, gives C:\Data\Nav. Null
   * is returned when no line matches or the file cannot be read.
   */
  private String readPropertyFromSettingsFile(File settingsPropertiesFile, String key) {
    String returnValue = null;
    String decodedUTF8 = "";
    String value = null;

    // Appending '=' stops a longer key such as database.path2 from matching database.path.
    key = key + "=";

    try{
      // get the UTF-8 file
      FileInputStream fis = new FileInputStream(settingsPropertiesFile);
      BufferedReader reader = new BufferedReader(new InputStreamReader(fis, "UTF-8"));
      for(String line; (line = reader.readLine()) != null;) {
        if(line.trim().startsWith(key, 0)){
          value = line.substring(key.length(), line.length()).trim();

          // A null decode result means the raw value is used unchanged.
          decodedUTF8 = getAppUtils().getDecodedUTF8(value);
          if(null == decodedUTF8) {
            returnValue = parsePath(value);
          }
          else {
            returnValue = parsePath(decodedUTF8);
          }

          // Only the first matching line counts; later duplicates are ignored.
          break;
        }

      }
      reader.close();

    }
    catch(Exception iox){
      LOGGER.severe("Error: " + iox.getMessage());
    }
    return returnValue;
  }

  /**
   * Splits on the platform separator, escaped for the regex, and replaces each segment that is an
   * environment reference. It rejoins the segments and drops the trailing separator. A leading "/"
   * survives because its empty first segment is rejoined as "/".
   */
  private String parsePath(String path) {
    StringBuffer returnValue = new StringBuffer("");
    String env = "";
    String [] pathArray = path.split("\\"+File.separator);
    for(int i=0; i < pathArray.length; i++){
      env = readPathFromEnviromentVar(pathArray[i]);
      if(env == null){
        returnValue = returnValue.append(pathArray[i]).append(File.separator);
      }else{
        returnValue = returnValue.append(env).append(File.separator);
      }
    }

    // Removes the separator appended after the last segment.
    return new StringBuffer(returnValue.substring(0,(returnValue.length()-1))).toString();
  }

  /**
   * Returns the segment unchanged unless it holds a reference: %NAME% on most platforms, $NAME on
   * Mac. The lookup name is the whole segment with the markers removed, so %APPDATA% looks up
   * APPDATA. An unset variable yields null, and parsePath then keeps the raw segment. An exception
   * yields an empty segment.
   */
  private String readPathFromEnviromentVar(String var) {
      String returnVal = var;
      try{
        String patternStr = "(%[^%]*%)";
        if (PlatformManagementFactory.isMac()) {
          patternStr = "(\\$[^(\\$)]*)";
        }
        Pattern pattern = Pattern.compile(patternStr);
        Matcher matcher = pattern.matcher(returnVal);
        String tmp = "";
        while (matcher.find()) {
          if (PlatformManagementFactory.isMac()) {
            tmp = var.replaceAll("\\$", "");
          } else {
            tmp = var.replaceAll("%", "");
          }
          returnVal = System.getenv(tmp);
        }
      } catch(Exception iox){
        LOGGER.severe("Error: " + iox.getMessage());
        returnVal = "";
      }
    return returnVal;
  }

  /**
   * This method attempts to read the path of the database from a file
   * located in the parent of the application's directory
   */
  @Deprecated
  public void getSetupIniFile() {
    // Looks for setup.ini in the parent of the directory holding the code source. For a jar at
    // /app/lib/nav.jar, appDir is /app/lib/ and the file is /app/setup.ini.
    URL path = NavOneHomeFactory.class.getProtectionDomain().getCodeSource().getLocation();

    FileInputStream fis = null;
    BufferedReader iniBuff = null;
    String appDir = "";
    File iniFile = null;
    try {

      appDir = new File( path.toURI().getPath() ).getParentFile().getAbsolutePath()  + File.separatorChar;
      File currentDir = new File(appDir).getParentFile();

      iniFile = new File(currentDir.getAbsolutePath() + File.separator + INI_FILE_NAME);
      fis = new FileInputStream(iniFile);
      // Reading one byte is enough to tell whether the file is empty.
      if (fis.read() == -1) {
        NavOneHomeFactory.setEmptyIni(true);
      }
      fis.close();
    } catch (URISyntaxException ur) {
      LOGGER.severe(ur.toString());
    } catch (Exception ex) {
      LOGGER.info("setup.ini file not found!!");
    }

    File settingsPropertiesFile = createSettingsPropertiesFile();

    // Reuses the settings-file line scanner with the ini key DATABASE_PATH, so environment
    // references are expanded.
    String path2 = this.readPropertyFromSettingsFile(iniFile, "DATABASE_PATH");

    PropertiesManagerForNavDBLoc propsSettings =
    		new PropertiesManagerForNavDBLoc(settingsPropertiesFile);
    // A missing ini or an empty ini value blanks database.path in settings.properties.
    if((path2 != null && path2.isEmpty()) || !iniFile.exists()){
      propsSettings.setProperty(DATABASE_PROPERTY, "");
      propsSettings.saveAppProperties();
    }
    // Overwrites settings.properties with a single database.path line holding the raw ini value.
    // The directory itself comes from the expanded path2.
    if((null != iniFile &&  iniFile.exists()) && (path2 != null && ! path2.isEmpty())) {
      PropertiesManagerForNavDBLoc propsIni = new PropertiesManagerForNavDBLoc(iniFile);

      String stringContent = "database.path=" + propsIni.getProperty("DATABASE_PATH");

      FileOutputStream fos = null;
      try {
        fos = new FileOutputStream(settingsPropertiesFile);
        fos.write(stringContent.getBytes());
        fos.close();
      } catch (IOException ex) {
        LOGGER.severe("Error setting Admin.properties file from iniFile");
      }

      dataStoreDirectory = getDBFileFromAddress(path2);
    }
    else {
      // With no usable ini path, getDataStoreDirectory later falls back to a temp folder.
      dataStoreDirectory = null;
    }
  }

  private File getDBFileFromAddress(String dbAddress) {
    return new File(dbAddress);
  }

  /*
   * (non-Javadoc)
   *
   * @see com.ti.eps.nav.exports.INavFactory#getDBDirFromDefault()
   */
  public File getDBDirFromDefault() {

    // Mac uses the platform data directory and other platforms use the local app-data folder. A
    // missing directory is created, and a failed creation is only logged; the path is still
    // returned.
    File toReturn = null;

    if (PlatformManagementFactory.isMac()) {
      String retString = PlatformManagementFactory.getInstance().getTIDataDirectory().toString();
      toReturn = new File(retString);
    }
    else {
      String retString = PlatformManagementFactory.getInstance().getLclSetAppDataTIFolder();
      toReturn = new File(retString);
    }
    if (toReturn.exists()) {
      LOGGER.info( "DB path already exists. Continue loading..." );
    } else {
      LOGGER.info( "The database path: " + toReturn + "  does NOT exist. Will create it." );
      if ( toReturn.mkdirs() ) {
        LOGGER.info( "DB path was created successfully." );
      } else {
        LOGGER.severe( "DB path creation FAILED." );
      }
    }

    return toReturn;
  }

  /**
   * Only reached from defineDataStoreDirectory once the property has been found non-empty; the
   * stored value is UTF-8 decoded before becoming a File.
   */
  private File getDBDirFromUserPref() {
    File toReturn = null;
    String retString = PropertyManager.getInstance().getApplicationProps().getProperty(DATABASE_PROPERTY);
    String decodedUTF8 = getAppUtils().getDecodedUTF8(retString);
    retString = decodedUTF8;
    toReturn = new File(retString);
    return toReturn;
  }

  /**
   * Builds the database in a local temp folder first, which marks it OFFLINE. It then copies that
   * folder into the database subfolder of the configured location and re-resolves the directory
   * from settings. Finally it marks the main helper ONLINE again. The opened database object is
   * not kept.
   */
  public void createDBInMacNetworkDrive(){
    try {
      defineTempDBfolder();
      NavNSpireDatabase.getExistingNavNspireDatabase(sNavDataStoreHelper);
      File targetDir = new File(dataStoreDirectorySetInFile.getAbsolutePath() + File.separator + getNavDataStoreHelper().getNavDBFolderName());
      FileUtils.copyFiles(dataStoreDirectory, targetDir);
    } catch (IOException e) {
      LOGGER.severe("Error when creating database in a mac network drive");
      LOGGER.severe(e.getMessage());
    }
    defineDataStoreDirectory();
    NavOneHomeFactory.getInstance().getNavDataStoreHelper().setDatabaseState(DatabaseState.ONLINE);
  }

  /**
   * Creates a temp folder and switches the data store to OFFLINE.
   *
   * @return the temporary directory.
   * @throws IOException
   */
  private File getDBDirFromTempFolder() throws IOException {

    // A fresh directory per call, registered for deletion when the JVM exits.
    TempDir tempDir = new TempDir();
    tempDir.create();
    dataStoreDirectory = tempDir.getDirectory();

    // register the tmp folder to be automatically
    // deleted on app exit...
    dataStoreDirectory.deleteOnExit();

    // Using a temp location is what switches the main helper to OFFLINE; callers rely on that
    // state to notice it.
    sNavDataStoreHelper.setDatabaseState(DatabaseState.OFFLINE);

    return dataStoreDirectory;
  }

  /**
   * If config never resolved a directory, or getSetupIniFile cleared it, the first call falls back
   * to a temp folder.
   */
  public File getDataStoreDirectory(){
    if(dataStoreDirectory == null){
      defineTempDBfolder();
    }
    return dataStoreDirectory;
  }

  public File getDataStoreLegacyDirectory(){
    return dataStoreLegacyDirectory;
  }

  public File getDataStoreDirectorySetInFile(){
    return dataStoreDirectorySetInFile;
  }

  /**
   * Creates an empty file when none exists; a failed creation is only logged, so the returned File
   * may not exist.
   */
  public File createSettingsPropertiesFile(){
    File settingsFile = new File(settingsPropsFilePath + SETTINGS_PROPERTIES_FILE_NAME);

    if(! settingsFile.exists()){
      try {
        settingsFile.createNewFile();
      } catch (IOException e) {
        LOGGER.severe("Cannot create setting.properties file!");
      }
    }

    return settingsFile;
  }

  /*
   * (non-Javadoc)
   *
   * @see com.ti.eps.nav.exports.INavFactory#getTmpRootLocation()
   */
  public String getTmpRootLocation() {
    // Reflects the root set in the constructor, unless the comm proxy was reconfigured elsewhere.
    return getCommProxy().getTmpRootLocation();
  }

  /*
   * (non-Javadoc)
   *
   * @see com.ti.eps.nav.exports.INavFactory#getNavDataStoreService()
   */
  public INavDataStoreService getNavDataStoreService() {
    // The database is opened lazily and only once app utils are known, either from a config call
    // or from getAppUtils.
    if (navNSpireDatabase == null && sAppUtils != null) {
      navNSpireDatabase = NavNSpireDatabase.getExistingNavNspireDatabase( sNavDataStoreHelper );
    }
    // An object without a connection is dropped, so the caller gets null and the next call tries
    // to open it again.
    if(null != navNSpireDatabase && navNSpireDatabase.getNonTransactionalConnection() == null) {
      navNSpireDatabase = null;
    }
    return navNSpireDatabase;
  }

  public INavDataStoreService getExistingNavDataStoreService() {
    return null;
  }

  /**
   * App utils are set first, because directory resolution decodes through getAppUtils. The helper
   * is configured before defineDataStoreDirectory, which needs its database folder name.
   */
  public void config(Map<String, String> mpConfig, IAppUtils appUtils, IFileServices filesServices, boolean isOpenFromCmd) {
    sAppUtils = appUtils;
    sNavDataStoreHelper.config(mpConfig, sAppUtils, isOpenFromCmd, databaseState);
    defineDataStoreDirectory();
    sFileServices = filesServices;
  }

  public void config(Map<String, String> mpConfig, Map<String, String> legacyConfig, IAppUtils appUtils, IFileServices filesServices, boolean isOpenFromCmd) {
    // The legacy helper is configured first with its own map. The databaseState field passed here
    // is only ever ONLINE; OFFLINE is set on the helper itself by getDBDirFromTempFolder.
    sNavDataStoreLegacyHelper.config(legacyConfig, appUtils, isOpenFromCmd, databaseState);
    config(mpConfig, appUtils, filesServices, isOpenFromCmd);
  }

  /**
   * Skips directory resolution and file services, so getDataStoreDirectory later falls back to a
   * temp folder.
   */
  public void config(Map<String, String> mpConfig, IAppUtils appUtils, boolean isOpenFromCmd) {
    sAppUtils = appUtils;
    sNavDataStoreHelper.config(mpConfig, sAppUtils, isOpenFromCmd, databaseState);
  }

  public void config(IAppUtils appUtils) {
    sAppUtils = appUtils;
  }

  /**
   * The static helper is configured before the first importer is created; the importer is then
   * cached per instance.
   */
  public DBDataImporter getDBDataImporter() {
    if (sDataImporter == null) {
      // Let the Helper be configured...
      DBDataImporter.config(sNavDataStoreHelper);
      sDataImporter = new DBDataImporter();
    }
    return sDataImporter;
  }

  /*
   * (non-Javadoc)
   *
   * @see
   * com.ti.eps.nav.exports.INavFactory#getSupportedFilesService()
   */
  public IFileServices getSupportedFilesService() {
    // Without configured file services, each call returns a new test service that is not cached.
    if (sFileServices == null) {
      return new TestSupportedFilesService();
    }
    return sFileServices;
  }

  public IErrorHandler getErrorHandler(){
    // Builds a new handler with its own new Frame owner on every call, separate from the one in
    // getErrorStatusDialog.
    return new OneHomeErrorHandler(new Frame());
  }

  /*
   * (non-Javadoc)
   *
   * @see com.ti.eps.nav.exports.INavFactory#getNavDataStoreHelper()
   */
  public INavDataStoreHelper getNavDataStoreHelper() {
    synchronized (NavOneHomeFactory.class){
      // Recreates an unconfigured helper if clear() dropped it.
      if (sNavDataStoreHelper == null) {
        sNavDataStoreHelper = new NavDataStoreHelper();
      }
      return sNavDataStoreHelper;
    }
  }

  public INavDataStoreHelper getNavDataStoreLegacyHelper(){
    synchronized (NavOneHomeFactory.class){
      // Returns null after clear() until a new instance is constructed.
      return sNavDataStoreLegacyHelper;
    }
  }

  /*
   * (non-Javadoc)
   *
   * @see com.ti.eps.nav.exports.INavFactory#getCommProxy()
   */
  public ICommProxy getCommProxy() {
    // Returns the shared comm-proxy singleton; the factory holds no reference of its own.
    return CommProxyMux.getInstance();
  }

  /*
   * (non-Javadoc)
   *
   * @see com.ti.eps.nav.exports.INavFactory#getAppUtils()
   */
  public IAppUtils getAppUtils() {
    if (sAppUtils == null) {
      // A default AppUtils is created when none was configured; this also lets
      // getNavDataStoreService open the database.
      sAppUtils = new AppUtils();
    }
    return sAppUtils;
  }

  /*
   * (non-Javadoc)
   *
   * @see com.ti.eps.nav.exports.INavFactory#getNavGuiUtils()
   */
  public INavGuiUtils getNavGuiUtils() {
    // Not under the class lock; the volatile field makes an instance created on one thread visible
    // to others.
    if (sNavGuiUtils == null) {
      sNavGuiUtils = new GuiUtils();
    }
    return sNavGuiUtils;
  }

  /*
   * (non-Javadoc)
   *
   * @see
   * com.ti.eps.nav.exports.INavFactory#replaceDataStore(java.io.File)
   */
  public void replaceDataStore(File dataBaseDirectory) throws Exception {
    // Replaces the live database in the given directory using the helper's database and backup
    // names, and keeps the returned object.
    navNSpireDatabase = navNSpireDatabase.replaceDatabase(dataBaseDirectory, sNavDataStoreHelper.getDBName(), sNavDataStoreHelper.getBackupDBName());
    System.gc();
  }

  /*
   * (non-Javadoc)
   *
   * @see com.ti.eps.nav.exports.INavFactory#
   * getNavActionsFacade()
   */
  public INavActionsFacade getNavActionsFacade() {

    // Normally created with the singleton; recreated here if clear() has dropped it.
    synchronized (NavOneHomeFactory.class){
      if(sNavActionsFacade == null){
        //Initialize the facade only if it's not already done; it is also created
        //together with the singleton instance in getInstance().
        sNavActionsFacade = new NavActionsFacade();
      }

      return sNavActionsFacade;
    }
  }

  /*
   * (non-Javadoc)
   *
   * @see com.ti.eps.nav.exports.INavFactory#getHostModelManager()
   */

  public HostModelManager getHostModelManager() {
    synchronized (NavOneHomeFactory.class) {
      if (sHostModelManager == null) {
        // Built with the documents directory and the current data store service, which may be null
        // when no database connection exists.
        sHostModelManager = new HostModelManager(
            getAppUtils().getDocumentsDirectory(), getNavDataStoreService());
      }
      return sHostModelManager;
    }
  }

  /*
   * (non-Javadoc)
   *
   * @see com.ti.eps.nav.exports.INavFactory#getHostModelManagerForTest()
   */

  public HostModelManager getHostModelManagerForTest() {
    synchronized (NavOneHomeFactory.class) {
      if (sHostModelManager == null) {
        // Shares the same cached field as getHostModelManager, so whichever call comes first
        // decides the test flag.
        sHostModelManager = new HostModelManager(
            getAppUtils().getDocumentsDirectory(), getNavDataStoreService(), true);
      }

      return sHostModelManager;
    }
  }

  /**
   * Gets the Participant Status Manager
   *
   * @see com.ti.eps.nav.exports.INavFactory#getParticipantStatusManager()
   */
  public ParticipantStatusManager getParticipantStatusManager() {
	    synchronized (NavOneHomeFactory.class){
	      if (sParticipantStatusManager == null){
	    	  // Created lazily under the class lock and kept until clear().
	    	  sParticipantStatusManager = new ParticipantStatusManager();
	      }

	      return sParticipantStatusManager;
	    }

  }

  /* (non-Javadoc)
   * @see com.ti.eps.nav.exports.INavFactory#getAppSelectionManager()
   */
  public SelectionManager getAppSelectionManager() {
    if (sSelectionManager == null){
      // Caches the shared application selection manager per factory instance.
      sSelectionManager = SelectionManager.getAppSelectionManager();
    }

    return sSelectionManager;
  }

  /**
   * Mac always gets the C2C path. Elsewhere the legacy Nav path is returned, unless that path
   * already exists on disk, in which case the C2C path is returned instead.
   */
  public String getLegacyDBPath() {
    String retString;
    if (PlatformManagementFactory.isMac()) {
      retString = getLecacyC2CDBPath();
    } else {
      retString = getLegacyNavDBPath();
      File testFile = new File(retString);
      if(testFile.exists()) {
        retString = getLecacyC2CDBPath();
      }
    }

    return retString;
  }

  public String getLegacyNavDBPath() {
    // Delegates to platform management through the app utilities, creating default app utils if
    // none were configured.
    return getAppUtils().getPlatformManagement().getLegacyNavDBPath();
  }

  public String getLecacyC2CDBPath() {
    return getAppUtils().getPlatformManagement().getLegacyC2CDBPath();
  }

  public void setErrorStatusDialog(IErrorHandler eH) {
    // Kept only for getErrorStatusDialog; it is not used by getErrorHandler.
    this.eH = eH;
  }

  @Override
  public IErrorHandler getErrorStatusDialog() {
    // When no handler was set, null is returned after a severe log entry.
    if (eH == null) {
      LOGGER.severe( "No error handler found!" );
    }
    return eH;
  }
}
