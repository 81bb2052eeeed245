package com.ti.eps.nav.host.model.queue;

import com.ti.eps.nav.host.model.roster.Person;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This class keeps track of Person status'. Call the asMap() method if you need the entire map at one
 * time. This class does _not_ modify the contents of the Set when returning it. It is the
 * responsibility of the caller to make a copy if necessary.
 */
public class ParticipantStatusManager {
    
    public interface Listener {
        public void statusUpdated(ParticipantStatusManager manager);
    }
    
    private final List<Listener> listeners = new ArrayList<Listener>();
    private final Map<Integer, ParticipantStatus> mapping = new HashMap<Integer, ParticipantStatus>();
    private boolean isAdjusting;
    private boolean mapModified;
    
    public void addListener(Listener li) {
        listeners.add(li);
    }
    
    public void removeListener(Listener li) {
        listeners.remove(li);
    }
    
    /**
     * This method allows you to perform multiple status updates without having to notify listeners after
     * each update. Simply pass in 'true' before updating the status map, and pass in 'false' when done
     * and the listeners will be notified at this time if any status values have changed.
     */
    public void setIsAdjusting(boolean val) {
        // Listeners fire only when adjusting is switched off after a change; the modified flag is
        // reset either way.
        boolean fireEvent = (!val && mapModified);
        this.isAdjusting = val;
        mapModified = false;
        if (fireEvent) {
            notifyListeners();
        }
    }
    
    /**
     * @see #setIsAdjusting(boolean)
     * 
     * @return boolean The value that was set by setIsAdjusting()
     */
    public boolean getIsAdjusting() {
        return isAdjusting;
    }
    
    /**
     * This method replaces all the current status values with the new status provided.
     * 
     * @param aSet the Set of Person to map the new status to
     * @param newVal The ParticipantStatus to use for all Person in aSet 
     * 
     * @see #setIsAdjusting(boolean);
     */
    public void setStatus(Set<Person> aSet, ParticipantStatus newVal) {
        // Marked modified even when the set is empty or the new values match the old.
        mapModified = true;
        mapping.clear();
        for (Iterator<Person> it = aSet.iterator(); it.hasNext(); ) {
            Person person = it.next();
            mapping.put(person.getUserID(), newVal);
        }
        // Suppressed while adjusting; the pending change fires on setIsAdjusting(false).
        notifyListeners();
    }
    
    /**
     * This method puts new status values for the person 
     * @param aSet the Set of Person to map the new status to
     * @param newVal The value to map to the provided keys
     * 
     * @see #setIsAdjusting(boolean);
     */
    public boolean putStatus(Set<Person> aSet, ParticipantStatus newVal) {
        boolean modified = false;
        for (Iterator<Person> it = aSet.iterator(); it.hasNext(); ) {
            Person person = it.next();
            ParticipantStatus prev = mapping.put(person.getUserID(), newVal);
            // Compares by identity, which is enough because ParticipantStatus instances are only
            // the static constants.
            if (prev != newVal) {
                modified = true;
                mapModified = true;
            }
        }
        if (modified) {
            notifyListeners();
        }
        return modified;
    }
    
    /**
     * Gets the old status for the person and then puts the new status in place.
     */
    public ParticipantStatus putStatus(Person person, ParticipantStatus newVal) {
        ParticipantStatus prev = mapping.put(person.getUserID(), newVal);
        mapModified = true;
        // A null newVal throws NullPointerException here after the map has already been updated.
        if (!newVal.equals(prev)) {
            notifyListeners();
        }
        return prev;
    }
    
    public void clear() {
        if (!mapping.isEmpty()) {
            mapModified = true;
            mapping.clear();
            notifyListeners();
        }
    }
    
    /**
     * This method returns a Map of user IDs to their status. 
     * @return Map<Integer, ParticipantStatus>. This Map cannot be modified.
     */
    public Map<Integer, ParticipantStatus> asMap() {
        // The view is live: later status changes show through it.
        return Collections.unmodifiableMap(mapping);
    }
    
    /**
     * This method gets the current ParticipantStatus for the provided User.
     * @return null if User has no ParticipantStatus
     */
    public ParticipantStatus getStatus(Person person) {
    	return mapping.get(person.getUserID());
    }
    
    private void notifyListeners() {
        if (isAdjusting) {
            return;
        }
        // Iterates the live listener list, so a listener that adds or removes listeners during
        // notification causes ConcurrentModificationException.
        for (Iterator<Listener> it = listeners.iterator(); it.hasNext(); ) {
            Listener li = it.next();
            li.statusUpdated(this);
        }
    }
}
