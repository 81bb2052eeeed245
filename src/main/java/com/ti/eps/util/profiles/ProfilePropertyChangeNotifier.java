package com.ti.eps.util.profiles;

/**
 * The interface that will be implemented for any class that will notify another class
 * of changes to that the properties in a profile, set of profiles, or profile name.
 */
public interface ProfilePropertyChangeNotifier {

    /**
     * Add a listener will only be notified of property changes.
     * 
     * @param listener The listener to be notified of the property changes for the notifier
     */
    void addProfileChangeListener(ProfileChangeListener listener);

    /**
     * Remove a listener that will only be notified of property changes.
     * 
     * @param listener The listener that was previously added
     */
    void removeProfileChangeListener(ProfileChangeListener listener);

    /**
     * Update the property value for property named by the name of the property given.
     * 
     * @param event
     *            The event describing the property to update
     */
    void updateProfileProperty(ProfileChangeEvent event);
    
    /**
     * Fire a property change event.
     * 
     * @param event The property change event to fire
     */
    void fireProfilePropertyChangeEvent(ProfileChangeEvent event);

    }
