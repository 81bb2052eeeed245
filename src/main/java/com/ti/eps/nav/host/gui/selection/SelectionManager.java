/*
 * Tracks the current selection for two shared managers, one for the application and one for
 * activities, and notifies listeners when it changes. setSelection normalizes the incoming
 * selection and ignores it when it equals the current one. Otherwise it records the class period
 * it carries, saves that period's name to the application properties in any manager except the
 * activity one, and fires the change. While ignore mode is on, every setSelection call is dropped;
 * turning it off fires the current selection again. The most recent selection is kept in a static
 * field shared by all managers.
 */
package com.ti.eps.nav.host.gui.selection;

import com.ti.eps.nav.host.MessageUtils;
import com.ti.eps.nav.host.model.roster.ClassPeriod;
import com.ti.eps.nav.host.model.roster.Person;
import com.ti.eps.nav.host.model.roster.Student;
import com.ti.eps.nav.host.propertyManager.PropertyManager;
import com.ti.eps.nav.integration.NavCompLocator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SelectionManager {
	private static final Logger LOG = Logger.getLogger( SelectionManager.class.getName() );
    
	private static final SelectionManager APP_SELECTION_MANAGER = new SelectionManager();
    private static final SelectionManager ACTIVITY_SELECTION_MANAGER = new SelectionManager();
    private static final Student[] EMPTY_STUDENTS = new Student[0];
    
    private final List<SelectionListener> selectionListeners = new ArrayList<SelectionListener>();
    /**
     * Static, so whichever manager set a selection last overwrites it for every manager.
     */
    private static Selection lastSelection = null;
    private Selection 				selection;
	/**
	 * Updated only by ClassPeriodSelection and its subclasses, so other selection types keep the
	 * previous period.
	 */
	private ClassPeriod				selectedClassPeriod = null;
	private boolean					ignoreOn            = false;

	private NavCompLocator getApp() {
		return NavCompLocator.getInstance();
	}

    /**
     * Returns the application selection manager. 
     */
	public static SelectionManager getAppSelectionManager() {
	    return APP_SELECTION_MANAGER;
	}
	
	/**
	 * Returns the activity selection manager.
	 */
	public static SelectionManager getActivitySelectionManager() {
	    return ACTIVITY_SELECTION_MANAGER;
	}
	
	/**
	 * Acts only on a change of state. Calls made while ignoring are dropped, not queued, so on
	 * release the existing selection is revalidated and fired again even though it did not change.
	 */
	public void setIgnoreSelection(final boolean ignoreSelection) {
		if (ignoreSelection != ignoreOn) {
			ignoreOn = ignoreSelection;
			if (!ignoreOn) {
				final Selection activeSelection = getSelection();
				if (activeSelection != null) {
					activeSelection.validateSelection();
					setupDataFromSelection();
					fireSelectionChanged(activeSelection);
				}
			}
		}
	}
	
	/**
	 * Sets the currently selected object
	 */
    public void setSelection(final Selection newSelection) {
    	if (ignoreOn) {
    		return;
    	}

        if (newSelection == null) {
            throw new IllegalArgumentException(MessageUtils.lookupMessage("error.SelectionManager.nullSelection"));
        }
 
        Selection theSelection = newSelection;
        
        // An empty activity selection is treated as an EmptySelection instead.
        // This allows for a different context menu such that the user 
        // can click on an empty part of the field and paste objects.
        if(this==ACTIVITY_SELECTION_MANAGER && newSelection.getNumberOfItems()==0) {
            theSelection = new EmptySelection();
        }
        
        // When user selects a class period and then unselects the field
        // a class period selection should be reselected.
        if(this==APP_SELECTION_MANAGER && theSelection instanceof EmptySelection && selectedClassPeriod!=null) {
            theSelection = new ClassPeriodSelection(selectedClassPeriod);
        }
        
        // Compares with the selections' equals, so a new object of the same class holding the same
        // items does not fire; a null current selection always differs.
        if(!theSelection.equals(selection)) {
            lastSelection = theSelection;
            selection = theSelection;
            setupDataFromSelection();        
            
    		try {
    			final PropertyManager pm = getApp().getPropertyManager();
    			// When no period is remembered, both saved keys are removed; otherwise only
    			// classperiod is written. Property errors are logged and do not stop listeners
    			// being notified.
    			if (pm.getApplicationProps() != null && this != ACTIVITY_SELECTION_MANAGER) { 
    			    if(selectedClassPeriod==null) {
    			        pm.getApplicationProps().remove("classperiod");
	                    pm.getApplicationProps().remove("classperiod.initial");                    
    			    }else{
	                    pm.getApplicationProps().setProperty("classperiod", selectedClassPeriod.getName().getName());
    			    }
    			}
    		} catch (Exception ex) {
    			LOG.log(Level.FINE, ex.getMessage(), ex);
    		}
    
    		fireSelectionChanged(theSelection);
        }
    }

	/**
	 * Fills in data from selections. 
	 */
	private void setupDataFromSelection() {
	    if(selection instanceof ClassPeriodSelection) {
            final ClassPeriodSelection classPeriodSelection = (ClassPeriodSelection)selection;
            this.selectedClassPeriod = classPeriodSelection.getClassPeriod();
        }
	}

	/**
	 * Retrieves the most recent selection
	 */
	public Selection getMostRecentSelection() 	{
		return lastSelection;
	}
	
	/**
	 * Retrieves the selection
	 */
	public Selection getSelection() 	{
		return selection;
	}
	
	public ClassPeriod getSelectedClassPeriod() {
	    // Always reads the application manager, whichever instance it is called on.
	    return getAppSelectionManager().selectedClassPeriod;
	}
	
	public void setSelectedClassPeriod(final ClassPeriod newClassperiod) {
	    // Routes to the application manager even when called on the activity one, so the period
	    // goes through the same normalization and property saving.
	    final ClassPeriodSelection classPeriodSelection = new ClassPeriodSelection(newClassperiod);
        getAppSelectionManager().setSelection(classPeriodSelection);
	}
	
	public Person[] getSelectedPersons() {
		Person[] selectedPersons = null;
		if (selection instanceof PersonSelection) {
			selectedPersons = ((PersonSelection) selection).getPersons();
		} else {
			// A shared zero-length array is returned when the selection is not a PersonSelection;
			// by array covariance a Student[] is valid as a Person[].
			selectedPersons = EMPTY_STUDENTS; 
		}
		return selectedPersons;
	}

	public Student[] getSelectedStudents() {
		Student[] selectedStudents = null;
		if (selection instanceof PersonSelection) {
			selectedStudents = ((PersonSelection) selection).getStudents();
		} else {
			selectedStudents = EMPTY_STUDENTS; 
		}
		return selectedStudents;
	}

	public void addSelectionListener(final SelectionListener listener) {
		// A listener equal to one already registered is ignored, so it is called once per change
		// however often it is added.
		if (!selectionListeners.contains(listener)) {
		    selectionListeners.add(listener);
		}
	}
	
	public void removeSelectionListener(final SelectionListener listener) {
	    selectionListeners.remove(listener);
	}
	
	/**
	 * Listeners run on the calling thread, in the order they were added.
	 */
	void fireSelectionChanged(final Selection selection) {
		final SelectionEvent evt = new SelectionEvent((Object)this, this, selection);
		
		// make a copy since listeners may remove themselves
        for (final Iterator<SelectionListener> i = new ArrayList<SelectionListener>(selectionListeners).iterator(); i.hasNext();) {
        	final SelectionListener theListener = i.next();
        	theListener.selectionChanged(evt);
        }
	}

	/**
	 * Clears out all the objects saved off by the selection manager so that they may be 
	 * garbage collected 
	 */
	public void clearObjects() {
	    // Listeners are not notified. Because lastSelection is static, this also clears the most
	    // recent selection seen by the other manager. A later setSelection always fires, since the
	    // current selection becomes null.
	    this.selectedClassPeriod = null;
	    
	    clearLastSelection();
	    if (this.selection instanceof ClassPeriodSelection) {
	        ((ClassPeriodSelection) this.selection).clearObjects();
	    }
	    this.selection = null;
	}
	
	private static void clearLastSelection() {
	    SelectionManager.lastSelection = null;
	}
}
