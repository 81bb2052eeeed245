package com.ti.eps.util.profiles;

import com.ti.eps.awt.userFeedback.UserInformationDisplay;

import java.util.logging.Level;

/**
 * An application-wide profile manager that also reports warnings and severe errors to the user.
 */
public class ProfileManager extends DefaultProfileManager {

    /**
     * The ProfileManager object of this Java application.  There should be only
     * one manager object per application.
     */
    private static ProfileManagerInterface m_instance = null;
    
    /**
     * Create the singleton ProfileManager (if it doesn't yet exist and return it).
     * If it already exists, then nothing is done.
     * 
     * @param aCompDir  the primary directory to look for the profiles
     * @param aUserDir  the secondary directory to look for the profiles
     */
    public synchronized static ProfileManagerInterface createInstance(
            String aCompDir, String aUserDir) {
        // The directories are used only on the first call; later calls return the existing
        // instance and ignore their arguments.
        if ( m_instance == null )
            m_instance = new ProfileManager( aCompDir, aUserDir );
        return ProfileManager.getInstance();
    }

    /**
     * Return the instance of the ProfileManager (assuming it has already been created).
     * @return  The ProfileManager for this Java application.
     * @throws IllegalStateException Raised if the ProfileManager is requested
     * before it is first created
     */
    public static ProfileManagerInterface getInstance() {
        // Not synchronized, unlike createInstance, so a thread may see null while another thread
        // is still creating the instance.
        if ( m_instance == null )
            throw new IllegalStateException(
                "Cannot get a profile manager because it has not yet been created.");
        return m_instance;
    }

    /**
     * Private constructor for the ProfileManager to enforce the singleton pattern.
     * This constructor should never be called from outside this class.
     * 
     * @param primaryDirectory  the primary directory where profiles reside
     * @param secondaryDirectory  the secondary directory where profiles reside
     */
    private ProfileManager(String primaryDirectory,
            String secondaryDirectory) {
        super( primaryDirectory, secondaryDirectory);
    }
    
    /**
     * Method called when an error or warning is encountered by the ProfileManager.
     * 
     * This override also displays the message to the user for warnings and
     * severe errors.
     * 
     * @param level The Java level of the issue (e.g., WARNING)
     * @param msg A detailed message describing the issue
     * @param recommendation The recommended action
     */
    @Override
    protected void error(Level level, String msg, String recommendation) {
        super.error(level, msg, recommendation);
        // Levels other than WARNING and SEVERE are only passed on to the base class and never
        // shown to the user.
        if ( level.equals( Level.WARNING ) )
            UserInformationDisplay.getUserInformationDisplay().displayWarning( msg );
        else if ( level.equals( Level.SEVERE ) )
            UserInformationDisplay.getUserInformationDisplay().displaySevere( msg );
    }
    
}
