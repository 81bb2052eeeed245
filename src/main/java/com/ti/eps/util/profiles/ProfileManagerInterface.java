package com.ti.eps.util.profiles;

/**
 * The profile manager as its clients use it: properties of the current profile.
 */
public interface ProfileManagerInterface {

    /**
     * @param property the property to look up
     * @return its value in the current profile, or null when it is not set
     */
    String getProperty(UserProperty property);

    /**
     * @param property the property to look up
     * @param defaultValue returned when the property is not set
     * @return its value in the current profile
     */
    String getProperty(UserProperty property, String defaultValue);

    /**
     * Sets a property of the current profile and notifies the listeners.
     * 
     * @param property the property to set
     * @param value its new value
     */
    void setProperty(UserProperty property, String value);

    /**
     * Marks a property as session-only, so that it is not saved with the profile.
     * 
     * @param name the property
     * @param include true to make it session-only, false to save it again
     */
    void setSessionProperty(UserProperty name, boolean include);
}
