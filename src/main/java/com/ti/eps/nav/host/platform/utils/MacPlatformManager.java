package com.ti.eps.nav.host.platform.utils;

import com.ti.eps.nav.host.MessageUtils;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.MessageFormat;
import java.util.logging.Level;

/**
 * This class manages everything about the Mac platform.
 * 
 */
class MacPlatformManager extends NavPlatformManagement {

	private static final String DEFAULT_COMMON_FILES = "/Library/Application Support";


	/**
	 * Maximum path length for Mac. Typically 1024 characters.
	 */
	public int getMaxPathLength() {
		return 1024;
	}


	/**
	 * Gets the AppDataDirectory for this OS. When no location is configured, the user home directory
	 * (i.e. 'user.home') is used with "/Library/Application Support" and the app subfolder appended.
	 * 
	 * @return
	 */
	public File getAppDataDirectory() {
		// A configured location from the base class wins; the default below is used only when it
		// returns null.
		File aFavoritesDirectory = super.getAppDataDirectory();
		
		if( null == aFavoritesDirectory ) {
			Object aProduct = null;
			// For example, with user.home=/Users/x this gives /Users/x/Library/Application
			// Support/Texas Instruments/<app name>.
			String aAppDatadirectoryName = System.getProperty("user.home") + DEFAULT_COMMON_FILES + getAppSubfolderPath();
			aFavoritesDirectory = new File( aAppDatadirectoryName);
			
			// if aAppDataDirectory does not exist, create the directory
			if (! aFavoritesDirectory.exists()){
				try {
					// mkdirs() returns false on failure rather than throwing, so a failure here is
					// silent; the catch only covers exceptions.
					if(aFavoritesDirectory.mkdirs()) {
						logger.log(Level.INFO,"Directory is created at app data dirs.");
					}
				}
				catch(Exception e) {
					logger.log(Level.WARNING,"Unable to make app data dirs", e);
				}
			}
		}
		
		return aFavoritesDirectory;
	}

	/* (non-Javadoc)
	 * @see com.ti.eps.nav.host.platform.utils.NavPlatformManagement#getDocumentsDirectory()
	 */
	public File getDocumentsDirectory() {
		File aDocDirectory = super.getDocumentsDirectory();
		
		if( null == aDocDirectory ) {
			// Default to HOME directory
			String aDocRootDir = System.getProperty("user.home") + "/Documents";
			File docRootDirectory = new File(aDocRootDir);
			
			// Ensure "docs root" directory
			if (docRootDirectory.exists()){
				// Directory already exists
			}
			else {
				try {
					// mkdir() creates a single level, so this needs user.home to exist already.
					if(docRootDirectory.mkdir()) {
						logger.log(Level.INFO,"Directory is created at Documents.");
					} 
				} catch(Exception e) {
					logger.log(Level.WARNING,"Unable to make Documents Directory", e);
				}
			}
			
			// Default to ~/Documents/My APP_NAME
			String aAppDataLocalPath = getMyAppName();
			aDocDirectory = new File(docRootDirectory, aAppDataLocalPath);
	
			// If it doesn't exist, make it
			// Make single level on mac
			if( ! aDocDirectory.exists() ){
			  // Only one level is created, which is enough because the parent was ensured above.
			  if( ! aDocDirectory.mkdir() )
					logger.severe(MessageUtils.lookupMessage("error.dir.notfound")+" "+aDocDirectory.getAbsolutePath());
			}
		}
		
		return aDocDirectory;
	}

	/* (non-Javadoc)
	 * @see com.ti.eps.nav.host.platform.utils.NavPlatformManagement#getExtAppDir()
	 */
	public File getExtAppDir() {
		File aExternalToolDirectory = super.getExtAppDir();
		
		if( null == aExternalToolDirectory ) {
			// Get Common applications files folder
			String aExtToolDirectoryName = DEFAULT_COMMON_FILES;
			// This is an absolute system path, not under user.home; creating it usually needs
			// elevated rights and failure is only logged.
			File aCCSCommonDirectory = new File( aExtToolDirectoryName);
			
			// If it doesn't exist, make it
			if (aCCSCommonDirectory.exists()){
				// Directory already exists
			}
			else {
				try {
					if(aCCSCommonDirectory.mkdir()) {
						logger.log(Level.INFO,"Directoy was created at ExtApp.");
					} 
				} catch(Exception e) {
					logger.log(Level.WARNING,"Unable to make ExtApp Directory", e);
				}
			}

			// For example, this gives "/Library/Application Support/TI Shared/<app
			// name>/ext-apps".
			String aAppDataLocalPath = MessageFormat.format( NavPlatformManagement.EXTAPPS_FORMAT, aExtToolDirectoryName, getAppName() );
			aExternalToolDirectory = new File( aAppDataLocalPath );
			
			if( ! aExternalToolDirectory.exists() ){
				logger.warning("extToolsDirectory doesn't exist: "+aExternalToolDirectory);
			}
		}
		
		return aExternalToolDirectory;
	}

	/* (non-Javadoc)
	 * @see com.ti.eps.nav.host.platform.utils.NavPlatformManagement#getHelpRoot()
	 */
	public File getHelpRoot() {
	    String installPath = "";
	    String helpDir = getHelpFolderName();
	    try {
	      // On a URI error installPath stays "", so the help folder resolves relative to the
	      // working directory.
	      installPath = getInstallPath();
	    } catch (URISyntaxException e) {
	      logger.log(Level.SEVERE, e.getMessage());
	    }
      return new File(installPath, helpDir);
	}
	
	  public static String getInstallPath() throws URISyntaxException {
	    //Get the root of the install folder
	    String installPath = "";
      URI codeSourceLocation = MacPlatformManager.class.getProtectionDomain().getCodeSource().getLocation().toURI();
      // The path is taken from the grandparent of the code source, i.e. two levels up from the
      // jar's location, and "%20" is turned back into spaces.
      installPath = ((new File(codeSourceLocation.getPath())).getParentFile().getParent() + File.separatorChar).replaceAll("%20", " ");
	    return installPath;
	  }

	/* (non-Javadoc)
	 * @see com.ti.eps.nav.host.platform.utils.NavPlatformManagement#getExecFileOpenCmdArgs(java.lang.String)
	 */
	protected String[] getExecFileOpenCmdArgs( String aFullFilePath ) {
		// /usr/bin/open handles both files and URLs, so the URL variant below reuses this command.
		return new String[] { "/usr/bin/open", aFullFilePath };
	}

	/* (non-Javadoc)
	 * @see com.ti.eps.nav.host.platform.utils.NavPlatformManagement#getExecURLOpenCmdArgs(java.lang.String)
	 */
	protected String[] getExecURLOpenCmdArgs(String aURL) {
		return getExecFileOpenCmdArgs( aURL ); // Same as FileOpen on mac
	}

	public String getPlatformName() {
		return "Mac";
	}
	
	public String toString() {
		return "Mac "+super.toString();
	}


	public String getCommandKeyName() {
		return "meta";
	}
}
