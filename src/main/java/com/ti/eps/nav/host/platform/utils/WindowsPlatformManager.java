package com.ti.eps.nav.host.platform.utils;

import com.ti.eps.nav.host.MessageUtils;

import java.io.File;
import java.net.URISyntaxException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.logging.Level;

import javax.swing.filechooser.FileSystemView;

/**
 * This class manages everything about the Windows platform.
 * 
 */
class WindowsPlatformManager extends NavPlatformManagement {

    private static final String DEFAULT_COMMON_FILES = "/Program Files/Common Files";

    /**
   * Return the maximum length for Windows based system.
   */
  public int getMaxPathLength() {
    return 255;
  }
  
  /**
   * Gets the AppDataDirectory for this OS. When no location is configured, the user home directory
   * (i.e. 'user.home') is used with "\Application Data" and the app subfolder appended.
   * 
   * @return
   */
  public File getAppDataDirectory() {
    File aAppDataDirectory = super.getAppDataDirectory();
    String docDir = null;
    
    // If no location was configured, default to the user's home
    if( null == aAppDataDirectory ) {
      // Unlike the Mac variant, this neither creates the directory nor checks that it exists.
      docDir = System.getProperty( "user.home" ) + "\\Application Data" + getAppSubfolderPath();
      aAppDataDirectory = new File( docDir );
    }
    return aAppDataDirectory;
  }
  
  public File getDocumentsDirectory() {
    File aDocumentsDirectory = super.getDocumentsDirectory();
    
    // If File was not found, we must have to determine where file is.
    if ( null == aDocumentsDirectory ) {
      String aAppDataLocalPath = null;
      File docRootDirectory;
      // On Windows this is normally the user's Documents folder.
      docRootDirectory = FileSystemView.getFileSystemView().getDefaultDirectory();
      // Default to Hard DRIVE\My Documents\My APP_NAME
      aAppDataLocalPath = getMyAppName();
      
      aDocumentsDirectory = new File( docRootDirectory, aAppDataLocalPath );
  
      // If it doesn't exist, make it
      if( ! aDocumentsDirectory.exists() && ! aDocumentsDirectory.mkdirs() ){
          logger.severe(MessageUtils.lookupMessage("error.dir.notfound")+" "+aDocumentsDirectory.getAbsolutePath());
      }
    }
    return aDocumentsDirectory;
  }

  /* (non-Javadoc)
   * @see com.ti.eps.nav.host.platform.utils.NavPlatformManagement#getExtAppDir()
   */
  public File getExtAppDir() {
    File aExternalToolDirectory = super.getExtAppDir();
    
    if( null == aExternalToolDirectory ) {
    // Get Common applications files folder
      String aCCSCommonDirectoryName = DEFAULT_COMMON_FILES;
      String aExtToolDirectoryName = MessageFormat.format(NavPlatformManagement.EXTAPPS_FORMAT,  aCCSCommonDirectoryName, getAppName() );
      aExternalToolDirectory = new File( aExtToolDirectoryName);
      
      //if extToolsDirectory does not exists, log it.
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
    
    URL codeSourceLocation = WindowsPlatformManager.class.getProtectionDomain().getCodeSource().getLocation();
    File helpRoot = null;
    String helpDir = getHelpFolderName();
    String installPath = "";
    try {
      // Only one level up from the jar here, unlike the Mac version, and "%20" is not replaced
      // because toURI().getPath() already decodes it.
      installPath = (new File(codeSourceLocation.toURI().getPath())).getParentFile().getAbsolutePath() 
                    + File.separatorChar;
    } catch (URISyntaxException e) {
      // fall back to an empty install path
    }
    File installDir = new File(installPath);              
    helpRoot = new File(installDir,helpDir);
    return helpRoot;
  }

  /**
   * Return the command to open a file (not a URL) through "cmd /c".
   * 
   * @param aTargetFilePath The full path to the file.
   * 
   * @return
   */
  protected String [] getExecFileOpenCmdArgs( String aTargetFilePath ) {
    // Returned as one string so that open() takes its single-string exec path.
    return new String [] { "cmd /c \""+aTargetFilePath+"\""  };
  }
  
  
	/* (non-Javadoc)
	 * @see com.ti.eps.nav.host.platform.utils.NavPlatformManagement#getExecURLOpenCmdArgs(java.lang.String)
	 */
	protected String[] getExecURLOpenCmdArgs(String aURL) {
		
		// rundll32 with url.dll hands the URL to the default browser.
		return new String [] { "rundll32.exe", "url.dll,FileProtocolHandler", aURL  };
	}
	
	public String getPlatformName() {
		return "Win";
	}
	
	public String toString() {
		return "Win "+super.toString();
	}

	public String getCommandKeyName() {
		return "ctrl";
	}

	/**
	 * Logs the open request and falls back to the "platform default" method
	 * only if an exception or error occurs while doing so.
	 * 
	 * @param aFilePath The file path to open.
	 */
	public void open( File aFilePath ) {
		boolean useRuntimeExec = false;

		// Only a log call is guarded, so useRuntimeExec stays false and super.open() is not
		// reached in practice.
		try {
			logger.log(Level.INFO, "About to call CustomOpenFileProcess().CustomOpenFileProcess()");
		} catch ( Exception e ) {
			// Use the Runtime exec if Exception occurs
			useRuntimeExec = true;
			logger.log(Level.INFO, "Exception while calling CustomOpenFileProcess().CustomOpenFileProcess(), " + e.getMessage());
		} catch ( Error e ) {
			// Use the Runtime exec if Error occurs
			useRuntimeExec = true;
			logger.log(Level.INFO, "Error while calling CustomOpenFileProcess().CustomOpenFileProcess(), " + e.getMessage());
		}
		if( useRuntimeExec ) {
			// Use the java Runtime Exec as the fallback
			super.open( aFilePath );
		}
	}

}
