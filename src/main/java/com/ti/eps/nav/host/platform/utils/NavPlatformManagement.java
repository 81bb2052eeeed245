package com.ti.eps.nav.host.platform.utils;

import com.ti.eps.nav.host.MessageUtils;
import com.ti.eps.nav.integration.NavCompLocator;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This file is the base class which has common methods for Win and Mac platforms.
 * 
 */
public abstract class NavPlatformManagement implements IPlatformManager {
	
	/**
	 * These and the folder codes below are not used by the code in this class.
	 */
	static final short KSYSTEMDOMAIN = -32766; /* kOnSystemDisk */
	static final short KLOCALDOMAIN = -32765; /* kOnAppropriateDisk */
	static final short KNETWORKDOMAIN = -32764;
	static final short KUSERDOMAIN = -32763;
	static final short KCLASSICDOMAIN = -32762;
	
	/**
	 * Each four-character code is packed big-endian into an int by getIntFromMacOsType.
	 */
	static final int KSMACFOLDERCODEUSERPREFERENCES = getIntFromMacOsType("pref");
	static final int KSMACFOLDERCODEDOCUMENTS = getIntFromMacOsType("docs");
	static final int KSMACFOLDERCODEAPPLICATIONSUPPORT = getIntFromMacOsType("asup");

	/**
	 * Set only in getInstance(); any static method that logs before then, such as isMac() failing,
	 * would hit a null logger.
	 */
	protected static Logger logger; 
	private static IPlatformManager instance = null;

	public static final String APP_DOC_FOLDER_NAME_PREFIX = "My ";

	/**
	 * A placeholder token inside APP_SUBFOLDER that getAppSubfolderPath() replaces with the real
	 * app name.
	 */
	private static final String APP_NAME =  "**APP_NAME**";
	
	
	static final String APP_SUBFOLDER = "/Texas Instruments/"+APP_NAME;

	private static final String COMMON_FILES_DIR_PROPERTY = "commonFilesDir";
	private static final String PRODUCT_NAME_PROPERTY = "productName";
	private static final String DEFAULT_PRODUCT_NAME = "Unknown";
	static final String EXTAPPS_FORMAT = "{0}/TI Shared/{1}/ext-apps";

	/**
	 * Return the only instance of the PlatformManager associated with this OS.
	 * 
	 * @return
	 */
	public static IPlatformManager getInstance() {
		// Locks on the interface's class object so that concurrent first calls create only one
		// instance.
		synchronized( IPlatformManager.class ){
			if( null == instance ) {
				if( isMac() ) {
					instance = new MacPlatformManager();
				} 
				else {
					instance = new WindowsPlatformManager();
				}
				// The logger is named after the concrete subclass, so Mac and Windows output is
				// told apart.
				logger = Logger.getLogger( instance.getClass().getName() );
				logger.log(Level.INFO, "Created a "+instance+" instance...");
			}
		}
		return instance;
	}

	public static boolean isMac() {
		Object aProduct = null;
		boolean retval = false;
		
		try {
			String os =  System.getProperty("os.name");
			// If os.name is null this throws a NullPointerException, which is caught, and the
			// method then reports not Mac.
			if (os.startsWith("Mac OS")) {
				retval = true;
			}
			else
				retval = false;
		} catch (Exception ex) {
			logger.log(Level.WARNING, ex.getMessage());
		} 
		
		return retval;
	}

	public static String getAppSubfolderPath() {
		String appName = NavCompLocator.getInstance().getAppUtils().getAppName();
		
        // replace() swaps every occurrence of the literal token, giving "/Texas Instruments/<app
        // name>".
        return APP_SUBFOLDER.replace(APP_NAME, appName);
	}	
	
	public File getAppDataDirectory() {
		File aFavoritesDirectory = null;
		String aAppDatadirectoryName = System.getProperty("user.appdata.path");
		String fileLocation = "";
		 
		// nav.appdata overrides user.appdata.path when both are set.
		if (System.getProperty("nav.appdata") != null) {
		    aAppDatadirectoryName = System.getProperty("nav.appdata");
		    logger.info("Using non-standard nav.appdata directory: " + aAppDatadirectoryName);
		}
		
		// Returns null when neither property is set, and subclasses then fall back to their own
		// defaults.
		if (null != aAppDatadirectoryName){
			fileLocation = aAppDatadirectoryName + getAppSubfolderPath();
			aFavoritesDirectory = new File( fileLocation);
			
			// if aAppDataDirectory does not exist, create the directory
			if (! aFavoritesDirectory.exists() && ! aFavoritesDirectory.mkdirs() )
				logger.severe(MessageUtils.lookupMessage("error.dir.notfound")+" "+aFavoritesDirectory.getAbsolutePath());
		}
		
		return aFavoritesDirectory;
	}

	public File getDocumentsDirectory() {
		// Get Documents Folder from the nav.documents property, if set
		File aDocDirectory = null;
		File docRootDirectory;
		
		//Use the nav.documents property as the document root when it is set; otherwise return null.
		try{
			// Without nav.documents this returns null, and subclasses choose their platform
			// default.
			if(System.getProperty("nav.documents") != null){
				docRootDirectory = new File(System.getProperty("nav.documents"));
				logger.info("Using non-standard nav.documents directory: " + docRootDirectory);
				String aAppDataLocalPath = getMyAppName();
				aDocDirectory = new File(docRootDirectory, aAppDataLocalPath);
				
				if( ! aDocDirectory.exists() && ! aDocDirectory.mkdir() ){
				    logger.severe(MessageUtils.lookupMessage("error.dir.notfound")+" "+aDocDirectory.getAbsolutePath());
				}
			}	
		}
		catch(Exception e){
        logger.severe(e.getMessage());
		}
		return aDocDirectory;
	}

	public File getExtAppDir() {
		File aExternalToolDirectory = null;
		
		// Get Common applications files folder
		String aCCSCommonDirectoryName = System.getProperty(COMMON_FILES_DIR_PROPERTY);
		// Returns null here so that subclasses can apply their built-in common-files default.
		if (aCCSCommonDirectoryName == null) {
			//no common files directory configured
			return aExternalToolDirectory;
		}
		
		String productName = System.getProperty(PRODUCT_NAME_PROPERTY);
		if (productName == null)
			productName = DEFAULT_PRODUCT_NAME;

		// For example, with commonFilesDir=C:/CF and no productName this gives "C:/CF/TI
		// Shared/Unknown/ext-apps".
		String aExtToolDirectoryName = MessageFormat.format( EXTAPPS_FORMAT, aCCSCommonDirectoryName, productName );
		
		aExternalToolDirectory = new File( aExtToolDirectoryName );
		if (!aExternalToolDirectory.exists()){
			logger.info("Folder does not exist: "+aExtToolDirectoryName);
		}
		
		logger.info("extToolsDirectory is: "+aExtToolDirectoryName);

		return aExternalToolDirectory;
	}

	/**
	 * Opens the passed in file using the "platform default" method. For example, this might open a
	 * TXT file using WordPad or AV file using Quicktime.
	 * 
	 * @param aTargetFile The file path to open.
	 */
	public void open( File aTargetFile ) {
		
		String [] aOpenFileCommand = getExecFileOpenCmdArgs( aTargetFile.getAbsolutePath() );
		Runtime rt = Runtime.getRuntime();
		
		logger.log(Level.INFO, "Opening: " + aTargetFile.getAbsolutePath() );
		try {
			// A one-element command is run as a single string that Runtime.exec splits on
			// whitespace, which is the form the Windows "cmd /c" command uses.
			if( aOpenFileCommand.length == 1 ) {
				rt.exec(aOpenFileCommand[0]);
			} 
			else {
				rt.exec(aOpenFileCommand);
			}
		} catch (IOException e) {
			logger.log( Level.WARNING, "Failed to open file: "+aTargetFile, e );
		}
	}

	public void openURL( String aURLString ) {
		
		String [] aOpenFileCommand = getExecURLOpenCmdArgs( aURLString );
		Runtime rt = Runtime.getRuntime();
		
		logger.log( Level.INFO, "Opening: " + aURLString );
		try {
			
			rt.exec( aOpenFileCommand );
			
		} catch (IOException e) {
			logger.log( Level.WARNING, "Failed to open url: "+aURLString, e );
		}
	}

	/**
	 * Return the full path and command to open a file (not a URL)
	 * 
	 * @param aFullFilePath The full path to the file.
	 * 
	 * @return
	 */
	protected abstract String[] getExecFileOpenCmdArgs( String aFullFilePath );
	
	/**
	 * Return the full path and command to open a URL.
	 * 
	 * @param aURL The URL to open
	 * 
	 * @return
	 */
	protected abstract String[] getExecURLOpenCmdArgs( String aURL );


	/**
	 * Returns maximum number of characters allowed for a Path or file.
	 * return java.Integer
	 */
	public abstract int getMaxPathLength();
	
	// Not implemented: always reports the file length as invalid
	public boolean isFileLengthValid(File theFile){
		// Always false, whatever the file; callers treat every file as too long.
		return false;
	}

	/**
	 * Returns the human readable name of the current platform.
	 * 
	 * @return the platform name
	 */
	public abstract String getPlatformName();
	

	/**
	 * Get simple String value of this instance.
	 */
	public String toString() {
		return NavPlatformManagement.class.getName();
	}

	protected String getHelpFolderName() {
	    return MessageUtils.lookupMessage("help.folderName");
	}


	static String getAppName() {
		String appName = MessageUtils.lookupMessage("app.name");
		
		// "###" counts as undefined, the same as null.
		if (appName == null || appName.equals("###")) {
			// app name is not defined, use the product name
			appName = NavCompLocator.getInstance().getAppUtils().getAppName();
		}
		return appName;
	}

	static String getMyAppName(){
	  // For example, with the app name "Foo" this gives "My Foo".
	  return ( NavPlatformManagement.APP_DOC_FOLDER_NAME_PREFIX + NavPlatformManagement.getAppName() );
	}
	
	/**
	 * Converts a string MacOS types code into an integer. Returns 0 if code is null or not 4 chars long.
	 */
	static int getIntFromMacOsType(String s) {
		// Returns 0 for anything other than exactly four characters; getBytes() uses the platform
		// charset, so non-ASCII codes may not be four bytes long.
		if(s == null || s.length() != 4)
			return 0;
		byte[] b = s.getBytes();
		int r = 0;
		for(int i = 0; i < 4; i++) {
			// The first character goes in the high byte, shifted by 24, then 16, 8 and 0.
			r |= ((int)b[i] & 0xFF) << ((3-i) * 8);
		}
		return r;
	}
    
	public static void main( String [] args ) {
		System.out.println( isMac() ? "It's a MAC" : "It's a PC" );
	}
}
