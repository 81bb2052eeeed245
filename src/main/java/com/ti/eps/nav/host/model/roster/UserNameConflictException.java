package com.ti.eps.nav.host.model.roster;

/**
 * Exception for handling cases where there is a conflict of the
 * username with another user in a different class.
 * 
 *  
 */
public class UserNameConflictException extends RosterModelException
{
    private static final long serialVersionUID = -113562612944461475L;

    String                       userName, className;

    /**
     * message is shown to the user. name is the conflicting user name, and Class is the name of
     * the other class that already uses it.
     */
    public UserNameConflictException(String message, String name, String Class)
    {
        super(message);
        userName = name;
        className = Class;
    }

    /**
     * @return Returns the userName.
     */
    public String getUserName()
    {
        return userName;
    }

    /**
     * @return Returns the className.
     */
    public String getClassName()
    {
        return className;
    }

}
