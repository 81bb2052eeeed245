package com.ti.eps.util.profiles;

import com.ti.eps.util.fileUtilities.FileCopy;
import com.ti.eps.util.fileUtilities.Filename;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JDialog;

/**
 * <p>Title: DefaultProfileManager</p>
 * <p>Description: This is the ProfileManager class.  It is implemented as a singleton class.
 * </p>
 * <p> This class knows where the user's profiles live in the file system.  In addition, it 
 * knows where the property file is for the specific profile we're interested in. It also 
 * knows how to find the alternate profile (used to show the contrast of different profiles);
 * this isn't really a "user" profile; it is manipulated by API calls. It is a way to show
 * properties of two profiles.
 * <p>
 * This class also knows how to manipulate profiles. Every profile has a directory 
 * (named the same as the profile), under which a user.properties file and the
 * SNDSPELL.JDX dictionary will be found.
 * <p>
 * Any property that is needed to support the initialization of the application for a particular
 * user should be retrieved using this object, as should be any property set.
 * <p>
 * Also, certain property names should be set with values that are consistent, run-time formatted
 * objects (like Dimensions and Rectangles). Methods are provided to support the retrieval of these
 * objects given UserProperty key objects. See the get methods.
 * <p>
 * There are two files associated with this class. The first is the sys.properties file. This
 * file contains application-wide properties applicable regardless of profile. The UserProperties
 * initialized in a newly created file are:
 * <pre>
 *   ProfileName			- the last profile name selected
 *   UseTILook
 *   UseTILookExtended_1
 * </pre>
 * <p>
 * The second is the profile-specific properties file. This file is unique based on the file
 * rooted with the profile directory, whose name is the same as the profile.
 * See the comments in UserProperty to see the active list of defined properties. Note that
 * the application itself will be responsible for coming up with an initial value for
 * properties that must have an initial default value. This value, when established, will
 * then be saved (explicitly by saving the profile).
 * 
 * <p>This also serves as the mediator for property changes. Note the
 * ProfilePropertyChangeNotifier interface. This is also known to the SystemProfileManager 
 * class, which hosts all of the registered ProfileManager classes.
 * <p>
 * Note, that the design supports there being <b>no</b> current profile. This happens
 * if the profile directories or files cannot be created (no write access or the files
 * are corrupted). In that case the application will have to test for this "null profile" case.
 * <p>
 * All properties set and retrieved by this class will be based on the current profile.
 * <p>
 * See UserProperty for the supported properties and the type of values they support.
 * <p>
 */
public class DefaultProfileManager
	implements ProfileManagerInterface, ProfilePropertyChangeNotifier, VetoableChangeListener
{
	// the path of the resource bundle holding this manager's messages
	static public final String BUNDLE_PATH = "com.ti.eps.util.profiles.resources.profiles";

	// the reserved guest profile name
	static public final String GUEST_PROFILE_NAME = "guest";
	
	// the singleton instance
	private static ProfileManagerInterface instance = null;
	
	// access the resource bundle
	private static final ResourceBundle m_bundle = 
			   ResourceBundle.getBundle(BUNDLE_PATH,Locale.getDefault());
	
	// strings used for various Properties file fields that aren't internationalized
	private final String PROFILE_FILENAME = "user.properties";
	private final String SYS_PROP_FILENAME = "sys.properties";
	private final String PROFILE_TITLE = "LearningCheck Creator User Properties File";
	private final String SYS_PROP_TITLE = "LearningCheck Creator System Properties File";
	private final String VERSION = "(Version 1.1.0)";
	private final String DEFAULT_DICTIONARY = "SNDSPELL.JDX";
	private final String VALID_PROFILE_NAME_REGEXP = "[0-9a-zA-Z _-]*";
	
	// used internally by methods to determine what kind of error occurred
	// useful when there are multiple kinds of errors that can be reported by
	// a method
	private final int STATUS_ERROR = 0;
	private final int STATUS_OK_EXISTS = 1;
	private final int STATUS_OK_CREATED = 2;
	
	// our logger
	private final Logger m_logger = Logger.getLogger(this.getClass().getName());
	
	// short for the system's file separator
	private final String filesep = File.separator;
	
	// flag that indicates whether the "profile root directory"
	// has been found (or created); our initial value
	// indicates an error exists
	private boolean errors = true;

	// in case the client needs to be notified of changes
	// this serves as the list of profile change listeners
	final private ArrayList<ProfileChangeListener> eventListeners = new ArrayList<ProfileChangeListener>();
	
	// the current profile (one of its properties) - what we are using
	private SessionableProperties m_curProperties = null;
	
	// the alternate profile; this is NOT an application
	// user profile, and is used to support dialogs
	// wishing to show how another profile appears
	private SessionableProperties m_altProperties = null;
	
	// a temporary (another) profile; that is not either of the "main" profiles
	private SessionableProperties m_tmpProperties = null;

	// the current profile's name (or an null profile when no user
	// is selected or detected)
	private String m_curProfile = null;
	
	// the alternate profile's name; can be an "empty string"
	private String m_altProfile = "";
	
	// the temporary profile's name; can be an "empty string"
	private String m_tmpProfile = "";

	// the root directory of the profiles
	private String m_profileRootDir = null; 
	
	// the application-wide property directory
	private String m_propertiesDir = null;
	
	// our system properties are kept here
	private Properties m_sysProperties = null;

	// our sessionable properties are kept here
	private final HashMap<Object, Object> m_sessionProperties = new HashMap<Object, Object>();
	
	// the last deleted profile
	private String lastDeletedProfile = "";
	
	/**
	 * Creates an instance of the ProfileManager singleton object
	 * and returns it. This method first creates the instance, then returns it thru getInstance()
	 * @param propertyDirectory - the application wide property directory hosting the 
	 * sys.properties file
	 * @param profileRootDirectory - an absolute path to the "root" profiles directory.
	 * This call will return the newly created object.
	 */
	public static ProfileManagerInterface createInstance(String propertyDirectory, String profileRootDirectory) 
	{
		// instantiate the class, get its instance, and return it
		synchronized (DefaultProfileManager.class)
		{
			// Only one manager may exist. A second createInstance call throws instead of replacing
			// the first.
			if (instance != null)
			{
	    		throw new IllegalStateException(m_bundle.getString("Profile.error.copyDictionary.msg"));
			}
			instance = new DefaultProfileManager(propertyDirectory, profileRootDirectory);
		}
		return getInstance();
	}

	/**
	 * Returns the current instance of the ProfileManager singleton object
	 * if it exists. If it doesn't exist, it throws an IllegalStateException. Use this call to get the instance
	 */
	public static ProfileManagerInterface getInstance() 
	{
		// if the instance isn't created, throw an exception
		if (instance == null)
		{
			throw new IllegalStateException(m_bundle.getString("Profile.error.MgrNotCreated"));
		}
		return instance;
	}

	/**
	 * The main method - for testing purposes only
	 */
	public static void main(String[] args) 
	{
		// get our instance of the profile manager; it must already
		// have been created with application properties and
		// directory information
		DefaultProfileManager instance = (DefaultProfileManager) createInstance(
				args.length > 0 ? args[0] : ".", args.length > 1 ? args[1] : "profiles");
		// The arguments name the sys.properties folder and the profile root folder.
		if (instance.getErrors())
		{
			System.out.println("main(): Detected errors, aborting!");
			return;
		}
		
		// make ourselves a listener; profile and property changes will
		// be displayed on the console
		instance.addProfileChangeListener(new ProfileChangeListener() {
			@Override
			public void profileNameChange(ProfileChangeEvent event) {
				System.out.println("*** Profile name change event received! The new profile is: '"+event.getProfileName()+"'.");
			}
			@Override
			public void propertyChange(ProfileChangeEvent event) {
				System.out.println("*** Property change event received! The property that changed is: '"+event.getProperty()+"'.");
			}
			
		});
		
		// both test profiles are required
		if (!instance.profileExists("alfredo") ||
		    !instance.profileExists("joe"))
		{
			System.out.println("You must have profiles 'alfredo' and 'joe' to run this test!");
			return;
		}
		
		// change profiles to alfredo
		System.out.println("Changing profile to 'alfredo'");
		instance.selectProfile("alfredo");
		System.out.println("The current profile is '"+instance.getProfileName()+"'");
		System.out.println("There are '"+instance.getPropertyCount()+"' properties");
		System.out.println("The property names are: ");
		for (String name: (Collection<String>) (Collection) instance.getPropertyNames())
		{
			System.out.println("  "+name+" \t= "+instance.getProperty(name));
		}
		System.out.println("Getting Status Of Completenes with no value set, def=true: "+
				instance.getBooleanProperty(UserProperty.StatusOfCompleteness, true));
		boolean val = false;
		System.out.println("Changing 'Status Of Completeness' to a boolean value '"+val+"'");
		instance.setProperty(UserProperty.StatusOfCompleteness, val);
		System.out.println("Getting Status Of Completenes with value set, def=true: "+
				instance.getBooleanProperty(UserProperty.StatusOfCompleteness, true));
		System.out.println("  "+UserProperty.ItemExpanded.toString()+" \t= "+instance.getProperty(UserProperty.ItemExpanded));
		instance.saveProfile();

		System.out.println("Selecting alternate profile 'joe'");
		instance.selectAltProfile("joe");
		System.out.println("Saving 'joe' as 'Tony'");
		instance.saveAltProfileAs("Tony");
		System.out.println("Copying profile 'joe' to 'ed'");
		if (instance.profileExists("ed"))
		{
			System.out.println("profile 'ed' already exists!");
		}
		else
		{
			instance.copyProfile("joe", "ed");
		}
	}

	/**
	 * Creates an instance of the ProfileManager singleton object
	 * Instantiate using createInstance().
	 * @param propertyDirectory - the application wide property directory hosting the 
	 * sys.properties file
	 * @param profileRootDirectory - an absolute path to the "root" profiles directory.
	 */
	protected DefaultProfileManager(String propertyDirectory, String profileRootDirectory) 
	{
		// init our property and profile directories
		setAppPropertiesDir(propertyDirectory);
		// Both directories must be set first: getSystemProperties and every path builder read
		// these fields.
		setProfileDir(profileRootDirectory);
		
		// first, get (or create) the system properties
		getSystemProperties();
		
		// if the root directory hasn't been created, create it
		int ret = createRootDirectory();
		
		// if the root directory couldn't be created..
		if (ret == STATUS_ERROR)
		{
			// use the null profile (no profile in use until the 
			// profileDir is corrected and a client makes us change profiles..
			createEmptyCurrentProfile();
			return;
		}
		
		// if the root directory was created, we expect we will need to
		// create a "guest" user
		if (ret == STATUS_OK_CREATED)
		{
			// create the guest profile 
			ret = createProfileDirectory(m_profileRootDir, GUEST_PROFILE_NAME);
			if (ret == STATUS_ERROR)
			{
				// use the null profile 
				createEmptyCurrentProfile();
				return;
			}
			
			// trivially create the guest's properties file
			ret = createEmptyPropertiesFile(GUEST_PROFILE_NAME);
			if (ret == STATUS_ERROR)
			{
				// use the null profile 
				createEmptyCurrentProfile();
				return;
			}
			
			// now copy to the guest's dictionary
			copyDictionary(GUEST_PROFILE_NAME, null);
		}
	
		// else 
		else if (ret == STATUS_OK_EXISTS)
		{
			// make sure the "guest" user exists
			ret = createProfileDirectory(m_profileRootDir, GUEST_PROFILE_NAME);
			if (ret == STATUS_ERROR)
			{
				// use the null profile 
				createEmptyCurrentProfile();
				return;
			}
			
			// if the guest user previously did not exist, we need to provide
			// the associated properties file
			if (ret == STATUS_OK_CREATED)
			{
				ret = createEmptyPropertiesFile(GUEST_PROFILE_NAME);
				if (ret == STATUS_ERROR)
				{
					// use the null profile 
					createEmptyCurrentProfile();
					return;
				}
				copyDictionary(GUEST_PROFILE_NAME, null);
				
			}
			
			// the guest directory already exists; make sure its files do too
			else if (ret == STATUS_OK_EXISTS)
			{
				// The guest directory already existed, but its files may not. Each step below
				// creates only what is missing and leaves existing files as they are.
				ret = createEmptyPropertiesFile(GUEST_PROFILE_NAME);
				if (ret == STATUS_ERROR)
				{
					// use the null profile 
					createEmptyCurrentProfile();
					return;
				}
				copyDictionary(GUEST_PROFILE_NAME, null);
			}
		}
		
		// register us so we can receive special notifications regarding profiles
		SystemProfileManager.getInstance().addProfileManager(this);		
	
		// no need for me to complain anymore..
		errors = false;
		
		// finally, try to select the last-used profile and the corresponding
		// properties - if that profile no longer exists, select the "guest" user
		String lastProfile = getSysProperty(UserProperty.ProfileName);
		// A null value means sys.properties has no ProfileName entry. A name whose directory is
		// gone falls back to guest.
		if ((lastProfile == null) || (!profileExists(lastProfile)))
		{
			selectProfile(GUEST_PROFILE_NAME);	
		}
		else
		{
			this.selectProfile(lastProfile);
		}
	}

	/**
	 * @see ProfilePropertyChangeNotifier
	 */
	@Override
	public void addProfileChangeListener(ProfileChangeListener pl) {
		eventListeners.add(pl);
	}

	/**
	 * Copies a dictionary to the specified profile. A null source profile means the
	 * default dictionary bundled as a resource is used. If a source profile is provided,
	 * then the source profile's dictionary is copied. If the target already has a
	 * dictionary nothing is copied.
	 * @param targetProfileName The profile whose dictionary is to be initialized 
	 * @param sourceProfileName The provided "source", or null to use the default dictionary
	 *  @return true if successful
	 */
	public boolean copyDictionary(String targetProfileName, String sourceProfileName) 
	{
		// Get the dictionary target filenames
		String fileName = m_profileRootDir+filesep+targetProfileName+filesep+DEFAULT_DICTIONARY;
		String msg = "";
		File destFile = null;
		File srcFile = null;
		
		// if a source was given...
		if (sourceProfileName != null)
		{
			// locate the source profile's dictionary
			String srcFileName = m_profileRootDir+filesep+sourceProfileName;
			srcFile = new File(srcFileName+filesep+DEFAULT_DICTIONARY);
		}
		
		destFile = new File(fileName);
		
		// check to see if dictionary exists
		if (destFile.exists())
		{
			// if the profileName is "guest" then we don't give a warning since
			// the installer (or initialization) will cause it already to exist
			if (!targetProfileName.equals(GUEST_PROFILE_NAME))
			{
				// since the dictionary exists, give a warning
				Object[] arguments = {targetProfileName};
				msg = MessageFormat.format(m_bundle.getString("Profile.warning.dictionaryExists.msg"), arguments);
				m_logger.log(java.util.logging.Level.WARNING, msg);
			}
			return true;
		}
		
		// copy the dictionary: default/source
		if (sourceProfileName == null)
		{
			try {
				// The resource is looked up relative to this class's package, as
				// resources/SNDSPELL.JDX.
				if (!copyDictionaryToFile("DefaultDictionary", fileName)) return false; 
			} catch (FileNotFoundException e) {
				Object[] arguments = {targetProfileName};
				String errMsg = MessageFormat.format(m_bundle.getString("Profile.error.copyDictionary.msg2"), arguments);
				String longMsg = errMsg+"\nFileNotFoundException: dictionary filename = '"+fileName;
				severeError(errMsg, longMsg);
				return false;
			} catch (IOException e) {
				Object[] arguments = {targetProfileName};
				String errMsg = MessageFormat.format(m_bundle.getString("Profile.error.copyDictionary.msg2"), arguments);
				String longMsg = errMsg+"\nIOException: dictionary filename = '"+fileName;
				severeError(errMsg, longMsg);
				return false;
			}
		}
		else
		{
			// copy the source profile's dictionary file
			try {
				FileCopy.copy(srcFile, destFile);
			} catch (IOException e) {
				Object[] arguments = {targetProfileName};
				severeError(MessageFormat.format(m_bundle.getString("Profile.error.copyDictionary.msg"), arguments), null);
				return false;
			}
		}
		
		return true;
	}

	/**
	 * Copies the default dictionary resource streaming its results off to the
	 * provided fileName
	 * @param defaultDictionaryFileName copy from the default dictionary file name
	 * @param targetFileName copy to the provided file name
	 * @return true if we were able to copy the file
	 * @throws IOException
	 * @throws FileNotFoundException
	 */
	private boolean copyDictionaryToFile(String defaultDictionaryFileName, String targetFileName) throws IOException, FileNotFoundException
	{
		// open a stream to the dictionary
		InputStream is = this.getClass().getResourceAsStream("resources/"+DEFAULT_DICTIONARY);
		if (is == null)
		{
			String errMsg = m_bundle.getString("Profile.error.copyDictionaryToFile.msg");
			String longMsg = errMsg+"\nCheck Utilities.jar to make sure dictionary resource exists";
			severeError(errMsg, longMsg);
			return false;
		}
		
		// now write the dictionary using a buffer
		byte[] b = new byte[1024];
	    FileOutputStream fos = new FileOutputStream(targetFileName);
	    int read;
	    // Copies in chunks of up to 1024 bytes; read returns -1 at end of stream. A 2500-byte file
	    // takes three writes of 1024, 1024 and 452 bytes.
	    while ((read = is.read(b, 0, b.length)) != -1) {
	    	fos.write(b,0, read);
	    }
	    fos.close();

	    return true;
	}
		
	/**
	 * Creates the target profile, then copies the "sourceProfileName"
	 * dictionary and properties file to the "targetProfileName" profile.
	 * Fails if the target profile already exists.
	 * @param sourceProfileName save the these properties entries
	 * @param targetProfileName save the properties here
	 * @return true if the properties were saved for this profile
	 */
	public boolean copyProfile(String sourceProfileName, String targetProfileName) 
	{
		String msg = "";	
			
		// make sure the targetProfileName is open for business
		if (profileExists(targetProfileName))
		{
			Object[] arguments = {sourceProfileName, targetProfileName};
			msg = MessageFormat.format(m_bundle.getString("Profile.warning.alreadyExists.msg"), arguments);
			m_logger.log(java.util.logging.Level.WARNING, msg);
			return false;
		}
		
		// create the target profile
		if (!createNewProfile(targetProfileName, false)) return false;
		
		// copy the dictionary to it
		copyDictionary(targetProfileName, sourceProfileName);
		
		// now open the sourceProfileName's properties
		Properties props = new Properties();
		FileInputStream fis = null;
		String fileName = getProfilePath(sourceProfileName);
		File f = new File(fileName);
		try {
			fis = new FileInputStream(f);
			// A missing source user.properties ends up here and returns false, but the target
			// directory created above is left in place.
			props.load(fis);
		} catch (IOException e) {
			Object[] arguments = {sourceProfileName, targetProfileName, f.getAbsolutePath()};
			severeError(MessageFormat.format(m_bundle.getString("Profile.error.copyProfileRead.msg"), arguments), null);
			return false;
		} finally {
			if (fis != null)
			{
				try {
					fis.close();
				} catch (IOException e) {
					// ignore this case
				}
			}
		}
		
		// ok, now save them in the "target" profile's property file
		FileOutputStream fos = null;
		fileName = getProfilePath(targetProfileName);
		f = new File(fileName);
		try {
			fos = new FileOutputStream(f);
			// Properties.store writes the comment line plus a timestamp line, so the target file
			// is not byte-identical to the source.
			props.store(fos, PROFILE_TITLE+" "+VERSION);
		} catch (IOException e) {
			Object[] arguments = {sourceProfileName, targetProfileName, f.getAbsolutePath()};
			severeError(MessageFormat.format(m_bundle.getString("Profile.error.copyProfileWrite.msg"), arguments), null);
			return false;
		} finally {
			if (fos != null)
			{
				try {
					fos.close();
				} catch (IOException e) {
					// ignore this case
				}
			}
		}
		
		return true;
	}

	/**
	 * Creates a "null" element for the current user properties. No user
	 * is designated and no properties are recorded.
	 */
	private void createEmptyCurrentProfile() 
	{
		// The empty string, not null, marks the "null profile". A later selectProfile will
		// therefore try to save it first, and updateProfileProperty ignores events for it.
		m_curProfile = "";
		m_curProperties = new SessionableProperties();
	}

	/**
	 * This will create the property file associated with this profile if it
	 * doesn't exist yet. The length of a created property file will be zero.
	 * @param profileName create the properties file associated with this guy
	 * @return the status as one of the STATUS codes
	 */
	private int createEmptyPropertiesFile(String profileName) 
	{	   
		// Returns STATUS_OK_CREATED for a new zero-length file and STATUS_OK_EXISTS when one is
		// already there. A zero-length file loads as an empty property set.
		int status = STATUS_ERROR;
		
		String fileName = getProfilePath(profileName);
		File f = new File(fileName);
		if (!f.exists())
		{
			// it isn't created yet - so we created it successfully
			// now create it
			status = STATUS_OK_CREATED;
			try {
				f.createNewFile();
			} catch (IOException e) {
				Object[] arguments = {fileName};
				severeError(MessageFormat.format(m_bundle.getString("Profile.error.createFile.msg"), arguments), null);
				status = STATUS_ERROR;
			}
		}
		else
		{
			// already exists - no errors
			status = STATUS_OK_EXISTS;
		}
		
		return status;
	}

	/**
	 * Creates the specified profile's directory.
	 * @param profileName the name of the profile to be used as a directory 
	 * @param createDictionary If you want the default dictionary to be copied along with the profile.
	 * @return true this profile was successfully created; false otherwise
	 */
	private boolean createNewProfile(String profileName, boolean createDictionary) 
	{
		// first, create the specified profile's directory...
		// as long as profileName is a valid directory name (something has to work
		// where it would matter!)
		String profileDirName = m_profileRootDir+filesep+profileName;
		File f = new File(profileDirName);

		// try to create the whole execution path
		// then test to see if we were successful
		f.mkdirs();
		if (f.exists())
		{
			m_logger.log(java.util.logging.Level.FINER, "Profile '"+profileName+"' was created");
		}
		else
		{
			Object[] arguments = {f.getAbsolutePath()};
			String errMsg = MessageFormat.format(m_bundle.getString("Profile.error.createDir.msg"), arguments);
			severeError(errMsg, null);
			return false;
		}
		
		// if requested copy over the default dictionary
		int status = STATUS_OK_EXISTS;
		if (createDictionary)
		{
			copyDictionary(profileName, null);
		}
		
		return true;
	}

	/**
	 * Create the profile directory using the common Java func to do this
	 * @param profileRootDir the upper path of the profile driectory to be created
	 * @param profileName the name of new directory - typically the profileName
	 * @return the status will be the STATUS codes; no exceptions thrown
	 */
	private int createProfileDirectory(String profileRootDir, String profileName)
	{
		int status = STATUS_OK_EXISTS;
		String profileDirName = profileRootDir+filesep+profileName;
		File f = new File(profileDirName);
		if (!f.exists())
		{
			// it isn't created yet - so we created it successfully
			status = STATUS_OK_CREATED;
			// A directory that already exists gives STATUS_OK_EXISTS. STATUS_OK_CREATED tells the
			// caller that files still have to be added.
			f.mkdirs();
			if (!f.exists())
			{
				// there was some kind of trouble - couldn't create it;
				// tell me about it
				Object[] arguments = {f.getAbsolutePath()};
				String errMsg = MessageFormat.format(m_bundle.getString("Profile.error.createDir.msg"), arguments);
				severeError(errMsg, null);
				status = STATUS_ERROR;
			}
		}
		return status;
	}

	/**
	 * Create the root profile directory as specified by the m_profileRootDir variable.
	 * @return status as described by this classe's STATUS codes
	 */
	private int createRootDirectory()
	{
		int status = STATUS_OK_EXISTS;
		// The caller uses STATUS_OK_CREATED to mean that no guest profile can exist yet.
		File f = new File(m_profileRootDir);
		if (!f.exists())
		{
			// it isn't created yet - so we are created it successfully
			status = STATUS_OK_CREATED;
			
			// create the directory
			f.mkdirs();
			if (!f.exists())
			{
				// there was some kind of trouble - couldn't create it;
				// tell me about it
				Object[] arguments = {f.getAbsolutePath()};
				String errMsg = MessageFormat.format(m_bundle.getString("Profile.error.createDir.msg"), arguments);
				severeError(errMsg, null);
				status = STATUS_ERROR;
			}
		}
		return status;
	}

	/**
	 * Generic deleting of a directory using
	 * Java File.delete method
	 */
	private void deleteDirectory(File fileDir)
	{
	     // A plain file or a missing path is left alone.
	     if (!fileDir.isDirectory() ) return;
	     
	     File[] files = fileDir.listFiles();
	     if (files.length == 0) 
	     {
	    	 fileDir.delete();
	     }
	     else
	     {
	    	 // Children are removed first because File.delete fails on a directory that is not
	    	 // empty. Any failure here leaves the directory behind, which deleteProfile checks for
	    	 // afterwards.
	    	 for (File f: files )
	    	 {
	    		 if (f.isDirectory())
	    		 {
	    			 deleteDirectory(f);
	    		 }
	    		 else
	    		 {
	    			 f.delete();
	    		 }
	    	 }
	    	 fileDir.delete();
	     }
	}

	/**
	 * Generic deleting of a profile associated with this manager.
	 * @throws PropertyVetoException if this profile is in use by another profile manager
	 */
	public void deleteProfile(String profileName) throws PropertyVetoException
	{
		// do a global notification to determine if this profile is
		// deletable or not
		SystemProfileManager.getInstance().fireVetoableChange(this, "DeleteProfile", "", profileName);
		
		// delete the profile
		// first, get the profile directory's file object
		String profileDirName = m_profileRootDir+filesep+profileName;
		File f = new File(profileDirName);
		deleteDirectory(f);
		
		String msg = "";
		if (f.exists())
		{
			// if it still exists then something went wrong		
			Object[] arguments = {profileName};
			msg = MessageFormat.format(m_bundle.getString("Profile.error.deleteProfile.msg"), arguments);
			m_logger.log(java.util.logging.Level.WARNING, msg);
		}
		else
		{
			m_logger.log(java.util.logging.Level.FINER, "Profile '"+profileName+"' was deleted");
		}

		// This is recorded even when the directory could not be fully removed.
		lastDeletedProfile = profileName;
	}

	/**
	 * This is the common method that saves the specified properties class
	 * to the specified profile
	 * @param profileName save properties here
	 * @param props these saved
	 * @return true if the properties are saved
	 */
	private boolean doSaveProfile(String profileName, Properties props) 
	{
		return doSaveProfile(profileName, props, null);
	}
	
	
	/**
	 * This is the common method that saves the specified properties class
	 * to the specified profile
	 * @param profileName save properties here; null saves the system properties
	 * @param props these saved
	 * @param parent the dialog that parents this operation
	 * @return true if the properties are saved
	 */
	private boolean doSaveProfile(String profileName, Properties props, JDialog parent) 
	{
		// if there were problems when our instance was created
		// just return
		if (errors)
		{
			severeError(m_bundle.getString("Profile.error.initProblems.msg"), null);
			return false;
		}
		
		// filename can be the user profile, don't forget the root
		// directory of the profiles
		String fileName = profileName;
		String entity = "User";
		// A null name selects sys.properties in the application property directory. Any other name
		// selects <root>/<name>/user.properties.
		if (profileName != null)
		{
			fileName = getProfilePath(profileName);
		}
		else
		{
			entity = "System";
			fileName = m_propertiesDir+filesep+SYS_PROP_FILENAME;
		}
		File f = new File(fileName);
		if (!f.exists())
		{
			try {
				f.createNewFile();
			} catch (IOException e) {
				// severe failure for sys prop file; user's 'just' lost data
				if (profileName == null)
				{
					Object[] arguments = {f.getAbsolutePath()};
					severeError(MessageFormat.format(m_bundle.getString("Profile.error.sysFileSave.msg"), arguments), null);
				}
				return false;
			}
		}
		
		FileOutputStream fos = null;
		try {		
			fos = new FileOutputStream(f);
			
			// save as the saved profile instance
			if (profileName != null)
			{
				// User profile saves need the SessionableProperties store, so session-only keys
				// are left out. System properties are stored as a plain Properties object.
				SessionableProperties sp = (SessionableProperties)props;
				sp.store(fos, PROFILE_TITLE+" "+VERSION, m_sessionProperties);
			}
			else
			{
				props.store(fos, SYS_PROP_TITLE+" "+VERSION);
			}
		} catch (IOException e) {
			// general problem saving file..
			m_logger.log(java.util.logging.Level.SEVERE, m_bundle.getString("Profile.error.generalSaveProblem.msg"));
			return false;
		} finally {
			// close the stream
			// don't complain if ignored..
			if (fos != null)
			{
				try {
					fos.close();
				} catch (IOException e) {
					// nothing
				}
			}
		}
		
		return true;
	}

	/**
	 * The common error notification method
	 * @param errorLevel the logging level (SEVERE, etc.)
	 * @param userMsg this message is human readable for the user
	 * @param detail if provided, this is given to the logger instead of userMsg
	 */
	protected void error(java.util.logging.Level errorLevel, String userMsg, String detail)
	{
		// When detail is given it replaces userMsg in the log; the two are never both logged.
		if (detail != null)
		{
			m_logger.log(errorLevel, detail);
		}
		else
		{
			m_logger.log(errorLevel, userMsg);
		}
	}

	/**
	 * Process all registered listeners
	 * @param event this is given to all
	 */
	private void fireProfileChangeEvent(ProfileChangeEvent event) {
		for (ProfileChangeListener pl: eventListeners)
		{
			pl.profileNameChange(event);
		}

	}

	/**
	 * @see ProfilePropertyChangeNotifier
	 */
	@Override
	public void fireProfilePropertyChangeEvent(ProfileChangeEvent event) {
		for (ProfileChangeListener pl: eventListeners)
		{
			pl.propertyChange(event);
		}
	}

	/**
	 * Returns the names of all profiles that reside beneath the
	 * the "root profile directory" <b>and</b> contain a user.properties
	 * file and a dictionary. Note if an ArrayList<String> is
	 * returned with zero elements that means there are no
	 * as yet defined profiles.
	 * @return the profile names as an ArrayList. You can iterate
	 * through this list using a foreach loop. Returns
	 * an empty list if there are no profiles defined thus far.
	 */
	public List<String> getAllProfileNames() 
	{
		// create the collection object to answer with
		ArrayList<String> lst = new ArrayList<String>();
		
		// if there weren't any errors then process
		// otherwise just return the "empty, uninitialized" list
		if (!errors)
		{
			// get the root directory; this is represented
			// as a File object
		    File profileRootDir = new File(m_profileRootDir);

		    // get the current list of children directories/files
		    // under the root profile directory
		    String msg = "";
		    // Only directories count; stray files in the root are skipped silently.
		    File[] profiles = profileRootDir.listFiles();
		    
		    // for each element in the list, it is supposed to
		    // be a directory...
		    for (File d: profiles )
		    {
		    	// if it is not, just skip it..
		    	if (d.isDirectory())
		    	{
		    		// just verify that it really is a valid profile
		    		if (isValidProfile(d.getName()))
		    		{
		    			// only if this is a legitimate user profile
		    			// do we add the directory to the list of profiles
		    			// (an incomplete directory may be an incomplete profile
		    			// or someone just created the directory)
		    			lst.add(d.getName());
		    		}
		    		else
		    		{
		    			// if invalid, make a silent note of it in the log 
						Object[] arguments = {d.getName()};
						msg = MessageFormat.format(m_bundle.getString("Profile.warning.invalidProfile.msg"), arguments);
						m_logger.log(java.util.logging.Level.WARNING, msg);	    			
		    		}
		    	}
		    }
		}
		// return the list
		return lst;
	}

	/**
	 * This returns the current alternate user name in effect
	 * @return the alternate profile name or "" for no profile
	 */
	public String getAltProfileName()
	{
		return m_altProfile;
	}
	
	/**
	 * Returns the current alternate user property value
	 * of the specified property. This provides a way to "preview" a
	 * different property than the one active.
	 * We return the value of the property as a String; the caller will have to
	 * do some work to convert it to the desired format (if it isn't some string)
	 * @param key the name of the property to be retrieved.
	 * @return the property value; may return null if the property
	 * wasn't found.
	 */
	public String getAltProperty(String key)
	{
		// m_altProperties stays null until selectAltProfile or setupToEditProfile has been called.
		return m_altProperties.getProperty(key);
	}

	/**
	 * Returns the current alternate user property value
	 * @see getAltProperty(String)
	 */
	public String getAltProperty(UserProperty key)
	{
		return m_altProperties.getProperty(key.toString());
	}

	/**
	 * Returns the specified boolean property; if the property
	 * is missing from the profile, then the default value is returned
	 * @param property one of the defined user properties that is a String
	 * @param defaultValue return this one if the property was never initialized
	 * @return the current value of the desired property if it exists; otherwise
	 * the provided default value is returned.
	 */
	public boolean getBooleanProperty(String property, boolean defaultValue)
	{
		String val = m_curProperties.getProperty(property);
		if (val == null)
		{
			return defaultValue;
		}
		// Boolean.valueOf is true only for "true" in any letter case. Any other stored text, such
		// as "yes", reads as false, not as the default.
		return Boolean.valueOf(val).booleanValue();
	}
	
	/**
	 * Returns the specified boolean property; if the property
	 * is missing from the profile, then the default value is returned
	 * @param property this one must be of type boolean
	 * @param defaultValue return this as the value if the property is not
	 * yet initialized.
	 * @return the current value of the desired property if it exists; otherwise
	 * the provided default value is returned.
	 */
	public boolean getBooleanProperty(UserProperty property, boolean defaultValue)
	{
		return getBooleanProperty(property.toString(), defaultValue);
	}

	/**
	 * Returns the dimension object after processing. The dimension
	 * property value is assumed to look like:
	 * <p>
	 * "<Whole Number> <Whole Number>"
	 * <p>
	 * Any other set of values may cause an exception to be thrown.
	 * @param property one of the defined user properties that is a Dimension
	 * @return dimension the current value of the desired property if it exists; null
	 * otherwise.
	 */
	public Dimension getDimensionProperty(String property)
	{
		String locDim = m_curProperties.getProperty(property);
		if (locDim == null)
		{
			return null;
		}
		
		// the set that we store is a number, whitespace, a number
		StringTokenizer st = new StringTokenizer(locDim);
		int values[] = new int[2];
		int count = 0;
		while (st.hasMoreTokens())
		{
			values[count++] = new Integer(st.nextToken()).intValue();
		}

		// now return the dimension object
		return new Dimension(values[0],values[1]);
	}
	
	/**
	 * Returns the dimension object after processing. The dimension
	 * property value is assumed to look like:
	 * <p>
	 * "<Whole Number> <Whole Number>"
	 * <p>
	 * Any other set of values may cause an exception to be thrown.
	 * @param property this one must be of type Dimension
	 * @return dimension the current value of the desired property if it exists; null
	 * otherwise.
	 */
	public Dimension getDimensionProperty(UserProperty property)
	{
		return getDimensionProperty(property.toString());
	}

	/**
	 * Returns true if a problem occurred during initialization
	 * @return true if we detected errors or problems; otherwise
	 * returns false. If there were errors then the other methods will
	 * probably fail.
	 */
	public boolean getErrors()
	{
		return errors;
	}

	/**
	 * Returns the specified integer property; if the property
	 * is missing from the profile, then the default value is returned
	 * @param property this one must be type Integer
	 * @param defaultValue return this as the value if the property is not
	 * yet initialized.
	 * @return the current value of the desired property if it exists; otherwise
	 * the provided default value is returned.
	 */
	public int getIntegerProperty(String property, int defaultValue)
	{
		String val = m_curProperties.getProperty(property);
		if (val == null)
		{
			return defaultValue;
		}
		// A stored value that is not an integer throws NumberFormatException rather than returning
		// the default.
		return Integer.valueOf(val).intValue();
	}
	
	/**
	 * Returns the specified integer property; if the property
	 * is missing from the profile, then the default value is returned
	 * @param property this one must be type Integer
	 * @param defaultValue return this as the value if the property is not
	 * yet initialized.
	 * @return the current value of the desired property if it exists; otherwise
	 * the provided default value is returned.
	 */
	public int getIntegerProperty(UserProperty property, int defaultValue)
	{
		return getIntegerProperty(property.toString(), defaultValue);
	}

	/**
	 * This returns the current user name in effect
	 * @return the profile name or "" for no profile; if
	 * no profile is in effect, the profile value will be
	 * "" or zero length
	 */
	public String getProfileName()
	{
		return m_curProfile;
	}

	/**
	 * Returns the path of the profile's user properties file
	 * This is useful to programs not using the ProfileManager that need
	 * to see what profile is loaded
	 * @param profileName the profile name for which we return the path
	 * @return the file path (<profileRootDir>/<profileName>/user.properties)
	 */
	public String getProfilePath(String profileName)
	{
		String propertyFileName = null;
		propertyFileName = m_profileRootDir+filesep+profileName+filesep+PROFILE_FILENAME;

		return propertyFileName;
	}

	/**
	 * This returns a copy of the Properties for this Profile Manager; you can 
	 * read the properties but you can't make any permanent changes because you are 
	 * not using the ProfileManager to make the changes.
	 * @return the Properties for the profile
	 */
	public Properties getProperties()
	{
		// A clone detaches the map, so setProperty calls on the result are neither saved nor
		// announced to listeners.
		return (Properties)m_curProperties.clone();
	}

	/**
	 * Returns the specified property
	 * @param property the String name of the desired property
	 * @return the current value of the desired property.
	 */
	public String getProperty(String property)
	{
		return m_curProperties.getProperty(property);
	}
	
	/**
	 * See the definition above
	 */
	public String getProperty(String property, String defaultValue)
	{
		return (m_curProperties.getProperty(property) != null ? m_curProperties.getProperty(property) : defaultValue);
	}	

	/**
	 * Return the specified profile property
	 * @param property this one must be of type String
	 * @return the current value of the desired property
	 */
	@Override
	public String getProperty(UserProperty property)
	{
		return getProperty(property.toString());
	}
	
	/**
	 * See the definition above
	 */
	@Override
	public String getProperty(UserProperty property, String defaultValue)
	{
		return getProperty(property.toString(), defaultValue);
	}	

	/**
	 * Returns the number of properties defined for this profile
	 * @return the number (as int) or properties for the current profile
	 */
	public int getPropertyCount()
	{
		return m_curProperties.size();
	}

	/**
	 * Returns the property file associated the specified profile regardless of 
	 * whether the optional profile is created or not. This 
	 * is useful for creating profiles and their associated file or to provide information
	 * for save as requests (need to provide a fully-qualified default fileName)
	 * @param profileName get the associated property file name using this
	 * @return the fully-qualified filename associated with this profile
	 */
	public String getPropertyFilePathname(String profileName)
	{
		return m_profileRootDir+filesep+profileName+filesep+PROFILE_FILENAME;
	}

	/**
	 * This is a convenience method. It allows you to accumulate all of the
	 * Properties' keys. You could use this to find out what properties are
	 * active for a profile.
	 * @return the collection of key objects
	 */
	public Collection<?> getPropertyNames()
	{
	    // This is a live view of the current properties, not a snapshot; it reflects later
	    // changes.
	    return m_curProperties.keySet();
	}

	/**
	 * Returns the rectangle object after processing. The rectangle
	 * property value is assumed to look like:
	 * <p>
	 * "<Whole Number> <Whole Number> <Whole Number> <Whole Number>"
	 * <p>
	 * Any other set of values may cause an exception to be thrown.
	 * @param property this one must be of type Rectangle
	 * @return the current value of the desired property if it exists; null
	 * otherwise.
	 */
	public Rectangle getRectangleProperty(String property)
	{
		// the set that we store is numbers separated by whitespace
		String locDim = m_curProperties.getProperty(property);
		if (locDim == null)
		{
			return null;
		}
		
		// For example "10 20 300 200" gives Rectangle(x=10, y=20, width=300, height=200). Missing
		// tokens leave the remaining fields at 0.
		StringTokenizer st = new StringTokenizer(locDim);
		int values[] = new int[4];
		int count = 0;
		while (st.hasMoreTokens())
		{
			values[count++] = new Integer(st.nextToken()).intValue();
		}

		// now return the rectangle object
		return new Rectangle(values[0],values[1], values[2], values[3]);
	}

	/**
	 * Returns the rectangle object after processing. The rectangle
	 * property value is assumed to look like:
	 * <p>
	 * "<Whole Number> <Whole Number> <Whole Number> <Whole Number>"
	 * <p>
	 * Any other set of values may cause an exception to be thrown.
	 * @param property this one must be of type Rectangle
	 * @return the current value of the desired property if it exists; null
	 * otherwise.
	 */
	public Rectangle getRectangleProperty(UserProperty property)
	{
		return getRectangleProperty(property.toString());
	}

	/**
	 * This returns the named requested
	 * @param the application's named property
	 * @return the application's property value (as String), or null if it didn't exist
	 */
	public String getSysProperty(String property)
	{
		return m_sysProperties.getProperty(property);
	}
	
	/**
	 * This returns the named requested
	 * @param the application's named property
	 * @return the application's property value (as String), or null if it didn't exist
	 */
	public String getSysProperty(UserProperty property)
	{
		return getSysProperty(property.toString());
	}
	
	/**
	 * Loads the singular system properties file from the application's
	 * property configuration directory, creating it with initial values if it
	 * doesn't exist yet.
	 * The m_propertiesDir must be set to something meaningful before this call is made.
	 * @return true if the system properties were loaded or created; false otherwise; this
	 * call will report in the log file if there were problems
	 */
	private boolean getSystemProperties()
	{
		// start with an empty set of system properties
		m_sysProperties = new Properties();
		String msg = "";
		
		// The application (not the profile) will have a file that exists
		// in the installation's property directory.
		File f = null;
		String fileName = m_propertiesDir+filesep+SYS_PROP_FILENAME;
		f = new File(fileName);
		
		Object[] arguments;
		
		// If the file doesn't exist, we create it.
		if (!f.exists())
		{			
			// give the new file its initial values
			m_sysProperties.setProperty(UserProperty.ProfileName.toString(), "guest");
			m_sysProperties.setProperty(UserProperty.UseTILook.toString(), "yes"); // set this the first time we run
			m_sysProperties.setProperty(UserProperty.UseTILookExtended_1.toString(), "yes"); // set this the first time we run

			FileOutputStream fos = null;
			try {		
				fos = new FileOutputStream(f);
				m_sysProperties.store(fos, SYS_PROP_TITLE+" "+VERSION);
			} catch (IOException e) {
				arguments = new Object[1];
				arguments[0] = f.getAbsolutePath();
				msg = MessageFormat.format(m_bundle.getString("Profile.error.sysFileCreate.msg"), arguments);
				severeError(msg, null);
				// On failure m_sysProperties still holds the defaults in memory.
				return false;
			} finally {
				if (fos != null)
				{
					try {
						fos.close();
					} catch (IOException e) {
						// ignore this, not deemed serious
					}
				}
			}
			return true;
		}
		// The file exists, so open it:
		else
		{
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(f);
				
				// read in properties from the file
				m_sysProperties.load(fis);
			} catch (IOException e) {
				arguments = new Object[1];
				arguments[0] = f.getAbsolutePath();
				msg = MessageFormat.format(m_bundle.getString("Profile.error.sysFileOpen.msg"), arguments);
				severeError(msg, null);
				return false;
			} finally {
				if (fis != null)
				{
					try {
						fis.close();
					} catch (IOException e) {
						// ignore this, not deemed serious
					}
				}
			}
		}
		return true;
	}

	/**
	 * This returns value for the specified property in a separate (temporary profile)
	 * @see openTmpProfile(String)
	 */
	public String getTmpProperty(String profileName, UserProperty property)
	{
		if (!openTmpProfile(profileName))
			return null;
			
		return m_tmpProperties.getProperty(property.toString());
	}

	/**
	 * Given a profileName, this checks with all the registered
	 * ProfileManagers to determine if this guy is "deletable". Returning
	 * false means that someone is using this profile.
	 * @param profileName
	 * @return false if this profile cannot be deleted; true otherwise
	 */
	public boolean isProfileDeletable(String profileName)
	{
		boolean ret = true;
		// try the delete
		try {
			// The veto check is run without deleting anything; any PropertyVetoException means
			// some manager has this profile as its current one.
			SystemProfileManager.getInstance().fireVetoableChange(this, "DeleteProfile", "", profileName);
		} catch (PropertyVetoException e) {
			ret = false;
		}
		
		return ret;
	}

	/**
	 * Returns true if the specified profile contains the files of the fundamental
	 * types that make up a "valid" profile. Specifically, the profile must have
	 * at least the dictionary and a user.properties file; additional files
	 * will not cause failure
	 * @param profileName check this guy
	 * @return true if the user.properties file and SNDSPELL.JDX both
	 * exist.
	 */
	public boolean isValidProfile(String profileName)
	{
		boolean hasUserProps = false, hasDictionary = false;
		
		// get the profile directory; this is represented
		// as a File object
	    File profileDir = new File(m_profileRootDir+File.separator+profileName);

	    // get the current list of children directories/files
	    // under the profile directory
	    File[] profiles = profileDir.listFiles();
	    
	    // look for the required files
	    for (File d: profiles )
	    {
	    	// The name match is exact and case-sensitive, so "sndspell.jdx" does not count as the
	    	// dictionary.
	    	if (d.getName().equals(PROFILE_FILENAME))
	    	{
	    		hasUserProps = true;
	    	}
	    	else
	    	{
	    		if (d.getName().equals(DEFAULT_DICTIONARY))
	    		{
	    			hasDictionary = true;
	    		}
	    	}
	    }
	    
	    return (hasUserProps && hasDictionary);
	}

	/**
	 * Opens another profile, but doesn't make it the alt or current profile. The
	 * properties are only reloaded when a different profile name is given.
	 * @return false if the profile's properties couldn't be read
	 * @see getTmpProperty(String, UserProperty)
	 */
	public boolean openTmpProfile(String tmpProfileName)
	{
		boolean status = true;
		
		// if the passed in profile is not the current profile in use for this method..
		if (!m_tmpProfile.equals(tmpProfileName)) 
		{
			// use the "cache"
			m_tmpProfile = tmpProfileName;
			
			// start with a fresh properties object
			m_tmpProperties = new SessionableProperties();

			FileInputStream fis = null;
			String fileName = getProfilePath(tmpProfileName);
			File f = new File(fileName);
			try {
				fis = new FileInputStream(f);
				m_tmpProperties.load(fis);
			} catch (IOException e) {
				Object[] arguments = {tmpProfileName};
				String errMsg = MessageFormat.format(m_bundle.getString("Profile.warning.notFound2.msg"), arguments);
				warningError(errMsg, null);
				status = false;
			} finally {
				if (fis != null)
				{
					try {
						fis.close();
					} catch (IOException e) {
						// ignore
					}
				}
			}
		}
		
		return status;
	}
	
	
	/**
	 * Given a user profile, determine whether it is an "official"
	 * user profile.
	 * @param profile The name of the profile to check
	 * @return true if the profile exists; false otherwise
	 */
	public boolean profileExists(String profile)
	{
		File f = new File(m_profileRootDir+filesep+profile);
		return f.exists();
	}
	
	/**
	 * Forces a reloading of the profile user property file. This assumes the profile 
	 * already was selected.
	 */
	public void reloadProfile()
	{
		// nothing to reload if no profile was ever set up
		if (m_curProperties == null)
		{
			return;
		}
		
		FileInputStream fis = null;
		String fileName = getProfilePath(m_curProfile);
		File f = new File(fileName);
		try {
			fis = new FileInputStream(f);
			// load merges into the existing set: keys changed in the file are updated, but keys
			// removed from the file remain in memory.
			m_curProperties.load(fis);
		} catch (IOException e) {
			Object[] arguments = {m_curProfile};
			String errMsg = MessageFormat.format(m_bundle.getString("Profile.warning.notFound.msg"), arguments);
			warningError(errMsg, null);
		} finally {
			if (fis != null)
			{
				try {
					fis.close();
				} catch (IOException e) {
					// ignore
				}
			}
		}
	}

	/**
	 * @see ProfilePropertyChangeNotifier
	 */
	@Override
	public void removeProfileChangeListener(ProfileChangeListener pl) {
		eventListeners.remove(pl);

	}
	
	/**
	 * This saves the all properties in memory to the persistent 
	 * property file (including application ones); this call should be
	 * done from some place where the instance is guaranteed to exist.
	 * @return true if the properties are properly saved; otherwise
	 * false is returned.
	 * @see saveProfile()
	 * @see saveSysProfile()
	 */
	public boolean saveAllProfiles()
	{
		boolean status1, status2;
		
		// Both saves always run, even when the first one fails.
		status1 = saveProfile();
		
		status2 = saveSysProfile();
		
		// now determine our return value
		if (status1 && status2)
		{
			return true; // we didn't have problems; everything is saved
		}
		
		return false; // one or both of the property saves failed (see the log for errors)
	}

	/**
	 * This saves the alternate profile; this method should probably only be used
	 * when the alternate profile is a potential current profile. It can be used
	 * with the "Save As" case if you want to the alternate profile to govern. Otherwise
	 * Use saveAltProfileAs().
	 * @return true if properly saved
	 */
	public boolean saveAltProfile()
	{
		return doSaveProfile(m_altProfile, m_altProperties);
	}

	/**
	 * This saves the set of properties in another profile; a method should be used
	 * when the alternate profile is the one to use given the "Save As" case. The current
	 * profile's properties don't "suddenly become" or magically get saved off "looking like" this one.
	 * User saveProfileAs() to do this.
	 * @param otherProfile save as the other profile this name
	 * @return true if properly saved
	 */
	public boolean saveAltProfileAs(String otherProfile) 
	{
		return saveAltProfileAs(otherProfile, null, true);
	}

	/**
	 * This saves the set of properties in another profile; a method should be used
	 * when the alternate profile is the one to use given the "Save As" case. The current
	 * profile's properties don't "suddenly become" or magically get saved off "looking like" this one.
	 * User saveProfileAs() to do this.
	 * @param otherProfile save as the other profile this name
	 * @param parent optional parent dialog for this operation
	 * @param newAlternate if true and the profile has to be created, the default dictionary is copied to it
	 * @return true if properly saved
	 */
	public boolean saveAltProfileAs(String otherProfile, JDialog parent, boolean newAlternate) 
	{		
		// make sure the otherProfile is valid, can name a directory etc.
		if (!validateProfileName(otherProfile)) return false;
		
		// if the otherProfile doesn't exist yet then create a new 
		// profile for this one
		boolean status = true;
		if (!profileExists(otherProfile))
		{
			// create the profile, optionally with the default dictionary
			status = createNewProfile(otherProfile, newAlternate);
		}
		if (!status) return status;
		
		// The alternate's properties are written under the new name; m_altProfile is not changed
		// to it.
		return doSaveProfile(otherProfile, m_altProperties, parent);
	}

	/**
	 * This saves the new profile
	 * @param otherProfile save as the other profile this name
	 * @return true if properly saved
	 */
	public boolean saveNewProfile(String otherProfile) 
	{			
		// Creates the profile, if missing, without the default dictionary.
		return saveAltProfileAs(otherProfile, null, false);
	}

	/**
	 * This saves the set of properties current profile. The
	 * property object will be modified from the saved
	 * version, so be sure if you need to change a property that
	 * you do it thru this interface rather than with a get/set
	 * pair. 
	 * @return true if the properties are properly saved; otherwise
	 * false is returned.
	 */
	public boolean saveProfile()
	{
		return doSaveProfile(m_curProfile, m_curProperties);
	}
	
	/**
	 * This saves the set of properties of the current profile to another
	 * profile, creating that profile if needed. The current profile
	 * stays selected.
	 * @param newProfile save properties here
	 * @return true if the properties are properly saved; otherwise
	 * false is returned.
	 */
	public boolean saveProfileAs(String newProfile) 
	{
		boolean status;
		
		// if the profile doesn't exist yet then create a new 
		// profile for this one
		status = true;
		if (!profileExists(newProfile))
		{
			// create the profile with the default dictionary
			status = createNewProfile(newProfile, true);
		}
		if (!status) return status;
		
		// The current profile stays selected under its old name; only the file of newProfile
		// receives its properties.
		return doSaveProfile(newProfile, m_curProperties);
	}
	
	/**
	 * This saves the application's properties
	 * @return true if the properties are properly saved; otherwise
	 * false is returned.
	 */
	public boolean saveSysProfile()
	{
		return doSaveProfile(null, m_sysProperties);
	}

	/**
	 * This selects the named profile as the alternate profile and loads
	 * its properties.
	 * @param profileName the named properties file used by this user
	 */
	public void selectAltProfile(String profileName) 
	{
		// start over...
		m_altProperties = new SessionableProperties();
		
		// remember this name (if it was ignored and does not exist
		// the caller can reacquire the profile name when needed)
		m_altProfile = profileName;

		// don't do anything else if the name is blank
		if (profileName.equals("")) return;
		
		// if the errors flag is set, there is nothing to do... the property
		// instance will remain empty
		if (!errors)
		{
			FileInputStream fis = null;
			String fileName = getProfilePath(profileName);
			File f = new File(fileName);
			try {
				fis = new FileInputStream(f);
				m_altProperties.load(fis);
			} catch (IOException e) {
				Object[] arguments = {profileName};
				String errMsg = MessageFormat.format(m_bundle.getString("Profile.warning.notFound2.msg"), arguments);
				severeError(errMsg, null);
			} finally {
				if (fis != null)
				{
					try {
						fis.close();
					} catch (IOException e) {
						// ignore
					}
				}
			}
		}
	}

	/**
	 * This selects the named profile making the current profile property file
	 * the one for which all properties will be modified thru this object.
	 * @param profileName the named properties file used by this user
	 */
	public void selectProfile(String profileName) 
	{
		// if there is already a current profile, make sure we have
		// saved it before we change
		if ((m_curProfile != null) && (!saveProfile()))
		{
			m_logger.info("Problems saving this profile:"+m_curProfile);
		}
		
		// save the new profile as the most recent one activated
		setSysProperty(UserProperty.ProfileName, profileName);
		
		// now do the actual selection process
		m_curProfile = profileName;
		
		// create a new Properties Object that has nothing attached to it (useful for when the
		// profiles are initially created) - this will "zero out" if we didn't recognize
		// the user 
		m_curProperties = new SessionableProperties();
		
		// if the errors flag is set, there is nothing to do... the property
		// instance will remain empty
		if (!errors)
		{
			FileInputStream fis = null;
			String fileName = getProfilePath(profileName);
			File f = new File(fileName);
			try {
				fis = new FileInputStream(f);
				m_curProperties.load(fis);
			} catch (IOException e) {
				// a missing guest file leaves the guest profile with empty properties
				if (!profileName.equals("guest"))
				{
					// any other unreadable profile falls back to "guest"
					Object[] arguments = {profileName};
					String errMsg = MessageFormat.format(m_bundle.getString("Profile.warning.notFound.msg"), arguments);
					warningError(errMsg, null);
					// The name falls back to "guest" and the properties are read from the
					// guest file.
					m_curProfile = "guest";
					m_curProperties = new SessionableProperties();
					reloadProfile();
				}
			} finally {
				if (fis != null)
				{
					try {
						fis.close();
					} catch (IOException e) {
						// ignore
					}
				}
			}
		}
		
		// setup a change event and notify whoever needs it
		ProfileChangeEvent event = new ProfileChangeEvent(this);
		event.setProfileName(m_curProfile);
		event.setError(errors);
		fireProfileChangeEvent(event);
	}

	/**
	 * Used internally to set up a property change event and create it for
	 * someone else
	 * @param name the name is always set
	 * @param property property can be null
	 * @param value both are set now
	 * @param type 1 for a system property, 2 for a profile property
	 */
	private void sendChangeEvent(String profileName, UserProperty property, String name, Object value, int type)
	{
		// type 1 marks a system property and type 2 a profile property. updateProfileProperty in
		// other managers depends on this value.
		ProfileChangeEvent event = new ProfileChangeEvent(this, profileName, name, property, value, type);
		event.setError(errors);
		fireProfilePropertyChangeEvent(event);
	}

	/**
	 * Set the specified property boolean value
	 * @param property this one must be of type boolean
	 * @param value set this value
	 */
	public void setAltProperty(String property, boolean value)
	{
		// just convert to a string
		setAltProperty(property, Boolean.toString(value));	
	}

	/**
	 * Sets the alternate user property value
	 * @param property this one must be of type String
	 * @param value set this as the alt property value
	 */
	public void setAltProperty(String property, String value)
	{
		m_altProperties.setProperty(property, value);

		// setup a change event and notify whoever needs it
		sendChangeEvent(getAltProfileName(), null, property, value, 2);
	}

	/**
	 * Set the specified property boolean value
	 * @param property this one must be of type boolean
	 * @param value set this the property value
	 */
	public void setAltProperty(UserProperty property, boolean value)
	{
		// just convert to a string
		setAltProperty(property.toString(), Boolean.toString(value));	
	}
	
	/**
	 * Set the specified property value as integer
	 * @param property this one must be of type integer
	 * @param value set this as the property value
	 */	
	public void setAltProperty(UserProperty property, int value)
	{
		// just convert to a string
		setAltProperty(property.toString(), Integer.toString(value));	
	}

	/**
	 * Set the specified property string value
	 * @param property this one must be of type String
	 * @param value set this as the property's value
	 */
	public void setAltProperty(UserProperty property, String value)
	{
		setAltProperty(property.toString(), value);
	}
	
	/**
	 * Sets the directory in which the system properties file lives.
	 * @param sysPropertyDirectory - the system wide property directory
	 */
	public void setAppPropertiesDir(String sysPropertyDirectory)
	{
		m_propertiesDir = sysPropertyDirectory;
	}

	/**
	 * Causes the manager's current operational state to be set
	 * depending upon whether it was successfully initialized
	 * @param e if true, we suffered errors;
	 * if false, we ran perfectly and didn't complain.
	 */
	protected void setErrors(boolean e)
	{
		errors = e;
	}
	
	/**
	 * Use this method to set the directory in which the user profiles live.
	 * This call should occur as the first manager method called. The Profile Manager
	 * is a singleton and (should) only be controlled by a single application. A 
	 * user interface should send information to the ProfileManager if it is to be
	 * saved in the profile's property file.
	 * @param profileRootDirectory set the directory path for the "root" profile directory
	 */
	public void setProfileDir(String profileRootDirectory)
	{
		m_profileRootDir = profileRootDirectory;
	}

	/**
	 * Set the specified property boolean value
	 * @param property this one must be of type boolean
	 * @param value value set set
	 */
	public void setProperty(String property, boolean value)
	{
		// just convert to a string
		setProperty(property, Boolean.toString(value));	
	}
	
	/**
	 * Builds the proper string to persist a dimension object
	 * for a specific dimension property
	 * @param property the String property to be set
	 * @param dim The dimension object used to set the
	 * property's value with.
	 */
	public void setProperty(String property, Dimension dim)
	{
		// Fractions are truncated: a width of 640.0 and a height of 480.0 are stored as "640 480",
		// the format getDimensionProperty parses.
		String dimSet = (int)dim.getWidth()+ " " +(int)dim.getHeight();
		setProperty(property, dimSet);
	}

	/**
	 * Set the specified property value as integer
	 * @param property this one must be of type integer
	 * @param value set the property to this value
	 */	
	public void setProperty(String property, int value)
	{
		// just convert to a string
		setProperty(property.toString(), Integer.toString(value));	
	}

	/**
	 * Builds the proper string to persist a rectangle
	 * bounds object
	 * @param property the name of the rectangle property being set
	 * @param rect The rectangle object to be used to set
	 * the property's value with.
	 */
	public void setProperty(String property,Rectangle rect)
	{
		// Stored as "x y width height" in whole numbers, the order getRectangleProperty reads
		// back.
		String rectSet = (int)rect.getX()+ " "+(int)rect.getY()+" "+(int)rect.getWidth()+ " " +(int)rect.getHeight();
		setProperty(property.toString(), rectSet);
	}

	/**
	 * Set the specified property noting that it was modified
	 * @param property the name of the property being set
	 * @param value the profile's new saved value for this property
	 */
	public void setProperty(String property, String value)
	{
		m_curProperties.setProperty(property, value);
		
		// setup a change event and notify whoever needs it
		sendChangeEvent(getProfileName(), null, property, value, 2);
	}
	
	
	/**
	 * Set the specified property boolean value
	 * @param property this one must be of type boolean
	 * @param value set this to the property
	 */
	public void setProperty(UserProperty property, boolean value)
	{
		setProperty(property.toString(), value);	
	}
	
	/**
	 * Builds the proper string to persist a dimension object
	 * for a specific dimension property
	 * @param property the dimension property being set
	 * @param dim The dimension object to be used to set
	 * the property's value with.
	 */
	public void setProperty(UserProperty property, Dimension dim)
	{
		setProperty(property.toString(), dim);
	}

	/**
	 * Set the specified property value as integer
	 * @param property this one must be of type integer
	 * @param value set this as the property's value
	 */	
	public void setProperty(UserProperty property, int value)
	{
		setProperty(property.toString(), value);	
	}

	/**
	 * Builds the proper string to persist a rectangle
	 * bounds object
	 * @param property the rectangle property being set
	 * @param rect The rectangle object to be used to set
	 * the property's value with.
	 */
	public void setProperty(UserProperty property,Rectangle rect)
	{
		setProperty(property.toString(), rect);
	}

	/**
	 * Set the specified property string value
	 * @param property this one must be of type String
	 * @param value the profile's new saved value for this property
	 */	
	@Override
	public void setProperty(UserProperty property, String value)
	{
		// let the method that takes the string name do the work
		setProperty(property.toString(), value);
	}
	
	/**
	 * Marks a property as session-only: it is kept in memory but left out
	 * when the profile is saved.
	 * @param name set the property name for this guy
	 * @param include if true the property becomes session-only; if false it
	 * is saved again. This only affects profile saves, not the system properties.
	 */
	public void setSessionProperty(String name, boolean include)
	{
		if (include)
		{
			// Only the key matters; the value stored is the name itself.
			m_sessionProperties.put(name, name);
		}
		else
		{
			m_sessionProperties.remove(name);
		}
	}

	/**
	 * See the definition in the interface that overrides this
	 */
	@Override
	public void setSessionProperty(UserProperty name, boolean include)
	{
		if (include)
		{
			// A UserProperty key and the String of the same name are separate map entries here,
			// though both remove the same property when storing.
			m_sessionProperties.put(name, name);
		}
		else
		{
			m_sessionProperties.remove(name);
		}
	}

	/**
	 * Sets the value of the specified system property
	 * and saves the system properties
	 * @param property the named property
	 * @param value the value to use
	 */
	public void setSysProperty(String property, String value)
	{
		// Every call writes sys.properties to disk immediately.
		m_sysProperties.setProperty(property, value);
		saveSysProfile();
		
		// setup a change event and notify whoever needs it
		sendChangeEvent(getProfileName(), null, property, value, 1);
		
	}

	/**
	 * Sets the value of the specified system property
	 * and saves the system properties
	 * @param property the enumerated sys property name
	 * @param value the value to use
	 */
	public void setSysProperty(UserProperty property, String value)
	{
		m_sysProperties.setProperty(property.toString(), value);
		saveSysProfile();
		
		// setup a change event and notify whoever needs it
		sendChangeEvent(getProfileName(), property, property.toString(), value, 1);		
	}
	
	/**
	 * This returns the value for the specified property in a separate (temporary profile)
	 * @see openTmpProfile(String)
	 */
	public String setTmpProperty(String profileName, UserProperty property)
	{
		if (!openTmpProfile(profileName))
			return null;
			
		return m_tmpProperties.getProperty(property.toString());
	}

	/**
	 * This selects the named profile as the alternate profile for editing. If it
	 * is the current profile, the current properties are copied; otherwise they
	 * are loaded from the profile's file. This is used to setup the editing of
	 * profiles (so that the system knows how to respond to saves from the UI when
	 * previewing the properties).
	 * @param profileName the named properties file used by this user
	 */
	public void setupToEditProfile(String profileName) 
	{
		// start over...
		m_altProfile = profileName;
		m_altProperties = new SessionableProperties();

		// flag to say we used the current profile or not 
		boolean usedCur = false;
		
		// see if this is the current profile; if it is, make a copy
		// of our properties
		if (profileName.equals(m_curProfile))
		{
			usedCur = true;
			
			// Entries are copied one by one, so later edits to the alternate do not touch the
			// current profile.
			Enumeration<?> e = m_curProperties.propertyNames();
			String key, val;
			while (e.hasMoreElements())
			{
				key = (String)e.nextElement();
				val = m_curProperties.getProperty(key);
				m_altProperties.setProperty(key, val);
			}
		}

		// otherwise, try to read the profile's file if we know we did not use the
		// current profile 
		if (!(errors || usedCur))
		{
			FileInputStream fis = null;
			String fileName = getProfilePath(profileName);
			File f = new File(fileName);
			try {
				fis = new FileInputStream(f);
				m_altProperties.load(fis);
			} catch (IOException e) {
				// if the profile file can't be read just warn
				Object[] arguments = {profileName};
				String errMsg = MessageFormat.format(m_bundle.getString("Profile.warning.notFound2.msg"), arguments);
				warningError(errMsg, null);
			} finally {
				if (fis != null)
				{
					try {
						fis.close();
					} catch (IOException e) {
						// ignore
					}
				}
			}
		}
	}
	
	/**
	 * Logs a severe error
	 * @param errMsg the message readable by the user
	 * @param detail can be null; a more technical description that is logged
	 * instead of errMsg when given
	 */
	protected void severeError(String errMsg, String detail)
	{
		error(java.util.logging.Level.SEVERE, errMsg, detail);

	}
	
	/**
	 * This method unregisters this profile manager instance from
	 * the SystemProfileManager
	 */
	public void stop()
	{
		SystemProfileManager.getInstance().removeProfileManager(this);
	}
	
	/**
	 * @see ProfilePropertyChangeNotifier
	 */
	@Override
	public void updateProfileProperty(ProfileChangeEvent pe) 
	{
		// process the sys property for any profile, if set
		if (pe.getType() == 1)
		{
			// A system property applies to every manager, whatever profile the event names.
			m_sysProperties.setProperty(pe.getPropertyName(), pe.getPropertyValue().toString());
		}
		else
		{
			// only update the current profile if the event
			// is for our current profile
			if (!getProfileName().equals("") && (pe.getProfileName().equals(getProfileName())))
			{
				if (pe.getProperty() != null)
				{
					m_curProperties.setProperty(pe.getProperty().toString(), pe.getPropertyValue().toString());
				}
				else
				{
					m_curProperties.setProperty(pe.getPropertyName(), pe.getPropertyValue().toString());
				}
			}
			
			// ditto for the alternate profile
			if (!getAltProfileName().equals("") && pe.getProfileName().equals(getAltProfileName()))
			{
				if (pe.getProperty() != null)
				{
					m_altProperties.setProperty(pe.getProperty().toString(), pe.getPropertyValue().toString());
				}
				else
				{
					m_altProperties.setProperty(pe.getPropertyName().toString(), pe.getPropertyValue().toString());
				}
			}
		}
		
			
	}
	
	/**
	 * This method will take a profile name and check to be sure that it can be used
	 * as a directory name
	 * @param otherProfile test this profile name for its ability for use
	 * @return true if the profile is composed of valid characters or word
	 */
	public boolean validateProfileName(String otherProfile)
	{
		// only letters, digits, spaces, underscores and dashes are allowed
		if (!Filename.isValid(otherProfile, VALID_PROFILE_NAME_REGEXP))
		{
			// Accepts only letters, digits, spaces, underscores and dashes, so that the name can
			// be used as a directory name.
			severeError(m_bundle.getString("Profile.error.invalidChars.msg"), null);
			return false;
		}
		
		return true;
	}

	/**
	 * This is the event called to see if we can veto an operation on another
	 * Profile Manager (we might not be able to delete the profile because
	 * this profile is open - we can veto the operation by throwing an exception)
	 * @param pce when we see this event we can veto the operation because originator of the event
	 * doesn't actually "do" an event
	 * @throws PropertyVetoException when someone fires the event and we "own" the specified profile
	 */
	@Override
	public void vetoableChange(PropertyChangeEvent pce) throws PropertyVetoException
	{
		// Events this manager fires itself are skipped, so its own deleteProfile or
		// isProfileDeletable is never vetoed just because the profile is its current one.
		if (pce.getSource() == this) return; // ignore our own events
		
		// for now, all we can do with this is just to check the profile that is being
		// deleted to see if it is ours
		String profileName = (String)pce.getNewValue();
		// Only the current profile is protected; being the alternate or temporary profile does not
		// block a delete.
		if (m_curProfile.equals(profileName))
		{
			throw new PropertyVetoException(m_bundle.getString("Profile.error.profileInUse"), pce);
		}
	}
	
	/**
	 * Logs a warning - not considered a big deal
	 * @param errMsg the message readable by the user
	 * @param detail can be null; a more technical description that is logged
	 * instead of errMsg when given
	 */
	protected void warningError(String errMsg, String detail)
	{
		error(java.util.logging.Level.WARNING, errMsg, detail);
	}


	/**
	 * Properties that can leave out the session-only (transient) properties
	 * when stored.
	 */
	class SessionableProperties extends Properties
	{
		private static final long serialVersionUID = 1L;

		public synchronized void store(OutputStream out, String header, HashMap<Object, Object> transientProps) throws IOException
		{
			// Work on a clone so that dropping the session-only keys affects only what is written,
			// never the properties held in memory.
			Properties p = (Properties)clone();
			
			// remove the session-only properties
			for (Object key: transientProps.keySet())
			{
				// Keys may be Strings or UserProperty values, but stored names are always their
				// toString() form, so both kinds match here. Keys not present in p are simply
				// ignored.
				p.remove(key.toString());
			}
			p.store(out, header);
		}
	}

}
