package com.ti.eps.util.profiles;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A VM-wide hub that forwards a property change from one registered notifier to all the others.
 */
public class SystemProfileManager implements ProfileChangeListener {
    /**
     * The managed instance of this class for processing.
     */
    protected static SystemProfileManager m_instance = null;

    /**
     * A list of all registered ProfileManagers in a weak reference list.
     * This list will allow for automatic garbage collection of ProfileManager objects
     * that are no longer needed.
     */
    protected List<WeakReference<ProfilePropertyChangeNotifier>> m_profileManagers = new ArrayList<WeakReference<ProfilePropertyChangeNotifier>>();

    /**
     * Get the manager, creating it on first use.
     * @return  the SystemProfileManager instance for this VM.
     */
    public synchronized static SystemProfileManager getInstance() {
        if (m_instance == null)
            m_instance = new SystemProfileManager();
        return m_instance;
    }

    /**
     * Private constructor so that this class cannot be instantiated from other locations.
     */
    private SystemProfileManager() {
        super();
    }

    /**
     * Register a profile property change notifier for use with this object.  The notifier
     * is held by a weak reference so that it can be garbage collected.
     * @param aNotifier The notifier that will get attached to this system profile manager
     */
    public void addProfileManager(ProfilePropertyChangeNotifier aNotifier) {
        WeakReference<ProfilePropertyChangeNotifier> pmi = new WeakReference<ProfilePropertyChangeNotifier>(
                aNotifier);
        m_profileManagers.add(pmi);
        // This manager subscribes as a listener to the notifier it registers, which is how changes
        // reach propertyChange.
        aNotifier.addProfileChangeListener(this);
    }
    
    /**
     * Distribute the events in a vetoable way to all of the active profile managers.
     * 
     * @param source The source of the event represents the originator
     * @param property  The name of the property that is changing
     * @param oldValue The object representing the old value of the property
     * @param newValue The object representing the new value of the property
     * @throws PropertyVetoException Exception raised when a Listener attempts to veto
     * @see PropertyChangeEvent
     */
    public void fireVetoableChange(
        Object source, String property,
        Object oldValue, Object newValue) throws PropertyVetoException {
        
        Iterator<WeakReference<ProfilePropertyChangeNotifier>> itr = m_profileManagers.iterator();
        while ( itr.hasNext() ) {
            WeakReference<ProfilePropertyChangeNotifier> weakRef = itr.next();
            ProfilePropertyChangeNotifier notifier = weakRef.get();
            if ( notifier instanceof VetoableChangeListener )
                ((VetoableChangeListener)notifier).vetoableChange(new PropertyChangeEvent(source, property, oldValue, newValue));
        }
    }
    
    /**
     * Remove a notifier from this object.
     * @param aNotifier The notifier to be removed from this system
     */
    public void removeProfileManager(ProfilePropertyChangeNotifier aNotifier) {
        // Walking backwards keeps the indexes still to visit valid while entries are removed.
        for (int indx = m_profileManagers.size() - 1; indx >= 0; indx--) {
            WeakReference<ProfilePropertyChangeNotifier> pmi = m_profileManagers.get(indx);
            if ( pmi.get() == aNotifier )
                m_profileManagers.remove(indx);
        }
        aNotifier.removeProfileChangeListener(this);
    }
    
    //  The ProfileChangeListener interface
    //  Forwarding an event also clears collected references from the list.
    public void profileNameChange(ProfileChangeEvent event) {
    }

    public void propertyChange(ProfileChangeEvent event) {
    	// Events this manager sent itself are ignored, so forwarding cannot loop back here.
    	if ( event.getSource() != this ) {
			// The copy names this manager as source, and the check above skips it when receivers
			// echo it back.
			ProfileChangeEvent forwardProfileChangeEvent = new ProfileChangeEvent(
				this,
				event.getProfileName(), event.getPropertyName(),
				event.getProperty(), event.getPropertyValue(), event.getType());
			// Backward iteration lets entries cleared by the garbage collector be removed during
			// the loop.
			for (int indx1 = m_profileManagers.size() - 1; indx1 >= 0; indx1--) {
				WeakReference<ProfilePropertyChangeNotifier> weakRef = m_profileManagers.get(indx1);
				if ( weakRef.get() == null ) {
					m_profileManagers.remove( indx1 );
					continue;
				}
				ProfilePropertyChangeNotifier profileManager = weakRef.get();
				// The originator already holds the new value, so it is neither updated nor
				// notified again.
				if ( event.getSource() != profileManager )
					profileManager.updateProfileProperty(forwardProfileChangeEvent);
			}
			//  All profile managers are updated before any of them fires the event.
            for (int indx2 = m_profileManagers.size() - 1; indx2 >= 0; indx2--) {
                WeakReference<ProfilePropertyChangeNotifier> weakRef = m_profileManagers.get(indx2);
				if ( weakRef.get() == null ) {
					m_profileManagers.remove( indx2 );
					continue;
				}
                ProfilePropertyChangeNotifier profileManager = weakRef.get();
                if ( event.getSource() != profileManager )
                    profileManager.fireProfilePropertyChangeEvent(forwardProfileChangeEvent);
			}
        }
    }

}
