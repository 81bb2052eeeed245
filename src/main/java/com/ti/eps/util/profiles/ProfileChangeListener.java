package com.ti.eps.util.profiles;

import java.util.EventListener;

/**
 * Listens for a change of the selected profile and for changes of profile properties.
 */
public interface ProfileChangeListener extends EventListener {

    /**
     * Another profile was selected.
     * 
     * @param event names the newly selected profile
     */
    void profileNameChange(ProfileChangeEvent event);

    /**
     * A property of a profile, or a system property, changed.
     * 
     * @param event names the property and its new value
     */
    void propertyChange(ProfileChangeEvent event);
}
