package com.ti.eps.nav.host.model.roster;

/**
 * Exception for handling conflicting Student/Instructor IDs, e.g. IDs that
 * differ only by case such as teacher3 & TEACHER3.
 *  
 */
public class UserIDConflictException extends RosterModelException
{
    private static final long serialVersionUID = -113562612944461475L;

    String                    userName, conflictingField, conflictingCase;

    /**
     * name also becomes the exception message. conflict holds the other-case variant, such as
     * TEACHER3 against teacher3.
     */
    public UserIDConflictException(String name, String field, String conflict)
    {
        super(name);
        userName = name;
        conflictingField = field;
        conflictingCase = conflict;
    }

    /**
     * @return Returns the userName.
     */
    public String getUserName()
    {
        return userName;
    }

    /**
     * @return Returns the conflictingField.
     */
    public String getConflictingField()
    {
        return conflictingField;
    }

    /**
     * @return Returns the conflictingCase.
     */
    public String getConflictingCase()
    {
        return conflictingCase;
    }

}
