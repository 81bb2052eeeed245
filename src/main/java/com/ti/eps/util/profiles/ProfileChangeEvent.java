package com.ti.eps.util.profiles;

import java.util.EventObject;

/**
 * A class to hold event data associated with a change in the name of a UserProfile
 * object or the value of a property in the UserProfile object.
 * The source of this event is the object that has passed on the event to the
 * listeners of this event.
 * 
 */
public class ProfileChangeEvent extends EventObject {

    /**
     * An event carries the profile name, the property, its new value and a type code; an error
     * flag marks failure events.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Type value defining this event as associated with a system property.
     */
    public static final int SYSTEM_PROPERTY = 1;

    /**
     * Type value defining this event as associated with a user defined property.
     */
    public static final int USER_PROPERTY = 2;

    /**
     * The name of the profile that this property belongs to - maybe null
     */
    private String m_profileName = "";

    /**
     * UserProperty object associated with a UserProfile
     */
    private UserProperty m_property = null;

    /**
     * Name of the property that has changed
     */
    private String m_propertyName = "";

    /**
     * Value of the property.
     */
    private Object m_propertyValue = null;

    /**
     * Contains the property type (SYSTEM_PROPERTY or USER_PROPERTY)
     */
    private int m_type = 2;

    /**
     * The error state that this event represents
     */
    private boolean m_error = false;

    /**
     * Constructor taking the originating notifier as the source.
     * 
     * @param aSource
     * @pre aSource instanceof Object
     */
    public ProfileChangeEvent(Object aSource) {
        super(aSource);
    }

    /**
     * Constructor used to set all the attributes of the event's value all at once.
     * 
     * @param source
     * @param profileName
     * @param propertyName
     * @param property
     * @param propertyValue
     * @param actionType
     */
    public ProfileChangeEvent(Object source, String profileName,
            String propertyName, UserProperty property, Object propertyValue,
            int actionType) {
        // Setters run after the source is set, so a null passed in replaces the defaults "" and
        // null.
        this(source);
        setProfileName(profileName);
        setPropertyName(propertyName);
        setProperty(property);
        setPropertyValue(propertyValue);
        setType(actionType);
    }

    // *****************************************************************************
    //
    // Public Methods
    //
    // *****************************************************************************
    /**
    * @return   the error
    */
    public boolean getError() {
        return m_error;
    }

    /**
    * Get the profile name associated with the property change.
    * @return   the profileName
    */
    public String getProfileName() {
        return m_profileName;
    }

    /**
    * Get the property associated with the property change.
    * @return   the property
    */
    public UserProperty getProperty() {
        return m_property;
    }

    /**
    * @return   the propertyName
    */
    public String getPropertyName() {
        return m_propertyName;
    }

    /**
    * @return   the propertyValue
    */
    public Object getPropertyValue() {
        return m_propertyValue;
    }

    /**
    * @return   the type
    */
    public int getType() {
        return m_type;
    }

    /**
    * @param   theError   the error to set
    */
    public void setError(boolean theError) {
        m_error = theError;
    }

    /**
    * @param   theProfileName   the profileName to set
    */
    public void setProfileName(String theProfileName) {
        m_profileName = theProfileName;
    }

    /**
    * @param   theProperty   the property to set
    */
    public void setProperty(UserProperty theProperty) {
        m_property = theProperty;
    }

    /**
    * @param   thePropertyName   the propertyName to set
    */
    public void setPropertyName(String thePropertyName) {
        m_propertyName = thePropertyName;
    }

    /**
    * @param   thePropertyValue   the propertyValue to set
    */
    public void setPropertyValue(Object thePropertyValue) {
        m_propertyValue = thePropertyValue;
    }

    /**
    * @param   theSource   the source to set
    */
    public void setSource(Object theSource) {
        // The source field is inherited from EventObject; reassigning it lets a forwarder reuse an
        // event under its own identity.
        source = theSource;
    }

    /**
    * @param   theType   the type to set
    */
    public void setType(int theType) {
        // No check is made that theType is SYSTEM_PROPERTY or USER_PROPERTY.
        m_type = theType;
    }

}
