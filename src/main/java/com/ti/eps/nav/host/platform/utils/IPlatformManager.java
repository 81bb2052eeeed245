package com.ti.eps.nav.host.platform.utils;

import java.io.File;

/**
 * All funtions relating to accessing values/settings relating to the "Platform", or operating system
 * that NAV is running on. These functions should support both OSX and Windows.
 * 
 */
public interface IPlatformManager {

	/**
	 * Opens the passed in file using the "platform default" method. For example, this might open a
	 * TXT file using WordPad or a AV file using Quicktime.
	 * 
	 * @param path The file path to open.
	 */
	public abstract void open(File path );
	
	/**
	 * Opens the passed in url using the "current default browser" 
	 * 
	 * @param url The string represenation of the url to open in a web browser
	 */
	public abstract void openURL( String url );
	
	/**
	 * Returns the "root" directory for all documents stored by the user.
	 * 
	 * On Mac this could be documents/"APP_NAME" in the users home directory ("user.home")
	 * On Windows this could be the "personal doc root" plus APP_NAME (i.e. C:\Documents and Settings\&lt;user&gt;\My Documents\&lt;APP_NAME&gt;\ )
	 * 
	 * @return
	 */
	public abstract File getDocumentsDirectory();

	/**
	 * Returns the "root" directory for all folders used to store information accross user sections. For example,
	 * all Favorites, Recent and other settings files.
	 *
	 * @return
	 */
	public abstract File getAppDataDirectory();
	
	/**
	 * Gets the extToolsDir.
	 *
	 * @return the extToolsDir
	 */
	public abstract File getExtAppDir();
	
	/**
	 * Gets the help folder shipped with the build.
	 *
	 * @return the helpFolder
	 */
	public abstract File getHelpRoot();
	
		
	/**
	 * Return the maximum length of a Path on this OS taking into account the "guaranteed" length of all components of home folder.
	 * and the maximum usage of a single file name.
	 * 
	 * We differentiate between a filename, which is a File without parent and a Path, which is any valid reference (full or partial). 
	 * 
	 * @return The maximum path length as an int.
	 */
	public abstract int getMaxPathLength();
	
	/**
	 * Checks if fully qualified path to file will be within system limits.
	 * It will return true if the filename can be added to the Documents 
	 * function once we are using the full name.
	 * 
	 * @param theFile - The full qualified filename that we will check is below
	 * 
	 * @return boolean This returns "true" if the fully qualified name has file length ok.  
	 * 		   Returning "false" means the full qualified name is too long.
	 */
	public abstract boolean isFileLengthValid(File theFile);

	/**
	 * Return the name of the current platform. Should a human readable name based on the Operating System. 
	 * For example, on Mac the should be "MAC" and on Windows it should be "WIN". 
	 * It could even be "WIN XP" or "WIN 7" if we wanted.
	 * 
	 * @return display name as a String.
	 */
	public String getPlatformName( );
	
	/**
	 * Returns the key name of the "command key" on the current platform. For example, command key for Mac would be "meta", and on Windows it would be "ctrl"
	 * 
	 * @return
	 */
	public String getCommandKeyName(  );
}
