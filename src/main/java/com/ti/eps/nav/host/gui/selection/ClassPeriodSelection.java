/*
 * Wraps one class period as the current selection and lets students be pasted into it from the
 * system clipboard. Paste reads a list of persons from the clipboard contents and adds only the
 * Student entries to the held period. It then clears the clipboard when the contents were marked
 * as a cut. Copy, cut, delete, move and contains fall back to the false results of
 * DefaultSelection. clearObjects drops the period reference, so later reads return null.
 */
package com.ti.eps.nav.host.gui.selection;

import com.ti.education.utils.miscellaneous.EmptyTransferable;
import com.ti.eps.nav.host.model.roster.ClassPeriod;
import com.ti.eps.nav.host.model.roster.DuplicateUserNameException;
import com.ti.eps.nav.host.model.roster.Person;
import com.ti.eps.nav.host.model.roster.PersonTransferable;
import com.ti.eps.nav.host.model.roster.Student;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.Transferable;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ClassPeriodSelection extends DefaultSelection implements Selection {
    
	private static final Logger LOGGER = Logger.getLogger( ClassPeriodSelection.class.getName() );
	
	private ClassPeriod selectedClassPeriod;
	
	/**
	 * A null period is accepted and only logged; getNumberOfItems then reports 0.
	 */
	public ClassPeriodSelection(ClassPeriod selectedClassPeriod) {
		this.selectedClassPeriod = selectedClassPeriod;
		
		if(this.selectedClassPeriod==null){
		    LOGGER.log(Level.FINEST, "Null class period");
		}
	}

	public ClassPeriod getClassPeriod() {
	   return selectedClassPeriod;
	}
	
    
    /**
     * Only checks that the clipboard offers the local person flavor; it does not read the data, so
     * paste can still fail.
     */
    public boolean isAbleToPaste() {
        return Toolkit.getDefaultToolkit().getSystemClipboard().isDataFlavorAvailable(
                PersonTransferable.LOCAL_PERSON_FLAVOR);
    }
    
    public boolean paste() {
        return pasteStudents();
    }
    
    /**
     * Any exception, such as the student flavor being absent, a cast failing or the period being
     * null, is logged and makes the result false; students added before the failure stay added.
     */
    protected boolean pasteStudents() {
        boolean pasted = false;
        
        try {
            final Clipboard board = Toolkit.getDefaultToolkit().getSystemClipboard();
            final Transferable contents = board.getContents(this);

            final List<?> list = (List<?>) contents.getTransferData(PersonTransferable.LOCAL_STUDENT_FLAVOR);

            for (Iterator<?> i = list.iterator(); i.hasNext();) {
                try {
                    final Person person = (Person)i.next();
                    // Non-student persons in the list are skipped silently; a student already in
                    // the period raises DuplicateUserNameException, which is logged before the
                    // loop moves to the next entry.
                    if (person instanceof Student) {
                        person.setActionToTake(0);
                        this.getClassPeriod().add(person);
                    }
                } catch (DuplicateUserNameException exc) {
                    LOGGER.log(Level.FINE, "Same user attempted to be pasted");
                }
            }
            // a cut is consumed by pasting it once
            if (((Boolean) contents.getTransferData(PersonTransferable.LOCAL_STUDENT_WAS_CUT)).booleanValue()) {
                board.setContents(new EmptyTransferable(), null);
            }
            pasted = true;
        } catch (Exception exc) {
            LOGGER.log(Level.FINEST, "Unknown error during paste", exc);
        }

        return pasted;
    }
	
	public String toString() {
		return "ClassPeriodSelection [" + selectedClassPeriod + "]";
	}
	
        @Override
        public int getNumberOfItems() {
            return selectedClassPeriod == null ? 0 : 1;
        }
        
        @Override
        public Object[] getItems() {
            Object[] items = new Object[1];
            items[0] = getClassPeriod();
            return items;
        }
        
        public void clearObjects() {
            selectedClassPeriod = null;
        }
}
