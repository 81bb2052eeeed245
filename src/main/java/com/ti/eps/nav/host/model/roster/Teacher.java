/*
 * Represents the teacher in the roster with a fixed identity: a localized first name, an empty
 * last name, a constant ID, and icon names built from size constants. The class-view flag is
 * cached in a field and kept in step with the property manager whenever a NavCompLocator instance
 * exists.
 */
package com.ti.eps.nav.host.model.roster;

import com.ti.eps.nav.exports.INavDataStoreService;
import com.ti.eps.nav.host.MessageUtils;
import com.ti.eps.nav.integration.NavCompLocator;

import java.awt.Image;

/**
 * Class for handling teacher data
 * 
 */

public class Teacher extends Person
{
    private static Image defaultPicture;
    /** Username and passwords when a user is deleted. */
    public static final String DELETED_TEACHER_USER_NAME = "", DELETED_TEACHER_PASSWORD = "";

    /** Icon names. Included in resources. */
    private static final String LOGGED_IN_ICON_PTT_LOCK_16 = "teacherOnlinePTTLock16.png", 
                                LOGGED_IN_ICON = "teacherLoggedIn", 
                                NOT_LOGGED_IN_ICON = "teacherNotLoggedIn", 
                                OFFLINE_ICON = "teacherOffline";
    private boolean             isInClassView;

    public Teacher(INavDataStoreService navNSpireDatabase)
    {
        super(navNSpireDatabase);
        isInClassView = false;
    }
    
    public Teacher(UserInfo infoReader, INavDataStoreService navNSpireDatabase)
    {
        // Callers do not see the placeholder name through getFirstName or getLastName, since both
        // are overridden below.
        super(new PersonName("EMPTY", "EMPTY", null), infoReader, navNSpireDatabase);
        isInClassView = false;
    }

    /**
     * @see com.ti.eps.nav.host.model.roster.Person#getFirstName()
     */
    public String getFirstName()
    {
        return MessageUtils.lookupMessage("teacher");
    }
    /**
     * should be empty string
     */
    public String getLastName()
    {
        return "";
    }
    
    public String getNickName() 
    {
    	return getFirstName();
    }

    public String getID()
    {
        // Every Teacher instance returns this same fixed ID.
        return "__TEACHER__";
    }

    /**
     * @see com.ti.eps.nav.host.model.roster.Person#getDefaultPicture()
     */
    public Image getDefaultPicture()
    {
        return defaultPicture;
    }

    /**
     * @see com.ti.eps.nav.host.model.roster.RosterElement#getDefaultIconName()
     */
    public String getDefaultIconName(int iconSize)
    {
        String iconName;
        // Always returns the offline icon whatever the state; sizes up to SMALL_ICON get the small
        // variant and larger sizes the large one, named as prefix plus size constant plus ".png".
        if (iconSize <= IIconTypes.SMALL_ICON)
        {
            iconName = OFFLINE_ICON + IIconTypes.SMALL_ICON + ".png";
        }
        else
        {
            iconName = OFFLINE_ICON + IIconTypes.LARGE_ICON + ".png";
        }
        return iconName;
    }

    protected String getLoggedInIcon(int iconSize)
    {
        String iconName;
        if (iconSize <= IIconTypes.SMALL_ICON)
        {
            iconName = LOGGED_IN_ICON + IIconTypes.SMALL_ICON + ".png";
        }
        else
        {
            iconName = LOGGED_IN_ICON + IIconTypes.LARGE_ICON + ".png";
        }
        return iconName;
    }

    protected String getNotLoggedInIcon(int iconSize)
    {
        String iconName;
        if (iconSize <= IIconTypes.SMALL_ICON)
        {
            iconName = NOT_LOGGED_IN_ICON + IIconTypes.SMALL_ICON + ".png";
        }
        else
        {
            iconName = NOT_LOGGED_IN_ICON + IIconTypes.LARGE_ICON + ".png";
        }
        return iconName;
    }

    /**
     * @see com.ti.eps.nav.host.model.roster.Person#getLoggedInIconPTTLock16()
     */
    protected String getLoggedInIconPTTLock16()
    {
        return LOGGED_IN_ICON_PTT_LOCK_16;
    }

    /**
     * Returns whether the teacher is in class view, as stored in the property
     * manager when available.
     */
    public boolean isInClassView()
    {
        // Refreshes the cached flag from the property manager when a locator instance exists;
        // otherwise it returns the last value set, or false.
        if (null != NavCompLocator.getInstance())
        	isInClassView = NavCompLocator.getInstance().getPropertyManager().isTeacherInClassView();
        return isInClassView;
    }
    /* (non-Javadoc)
     * @see com.ti.eps.nav.host.model.roster.Person#getFormattedIdentifier(int)
     */
    public String getFormattedIdentifier(int identifier) 
    {
    		String retValue = "";
    		// Only identifier 5 gives something different: 0 to 4 and any other value give the
    		// localized first name, since getNickName returns getFirstName.
    		switch (identifier)
    		{
    			case 0:
    			case 1:
    			case 2:
    			case 3:
    				retValue = getFirstName();
    				break;
    			case 4:
    				retValue = getNickName();
    				break;
    			case 5:
    				retValue = getID();
    				break;
    			default:
    				retValue = getFirstName();
    		}
    		return retValue;
    }

    public void setIsInClassView(boolean inClassView)
    {
        // Writes to the property manager when one is available, then caches the value locally so
        // isInClassView can still return it without a locator.
        if (null != NavCompLocator.getInstance())
        	NavCompLocator.getInstance().getPropertyManager().setTeacherInClassView(inClassView);
        isInClassView = inClassView;
    }

    /**
     * @return Returns the inRoster.
     */
    public boolean isInRoster()
    {
        // The teacher counts as in the roster only once the inherited userID is positive; zero or
        // negative means not in the roster.
        return (userID > 0);
    }

}
