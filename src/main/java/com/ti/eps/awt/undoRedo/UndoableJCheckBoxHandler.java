/*
 * Turns each action event on a wrapped JCheckBox into an undoable edit and broadcasts it to
 * registered UndoableEditListeners. The edit records the new selected state; undo applies its
 * inverse and redo reapplies it. While a replay runs, m_isDoingUndoRedo is set, and
 * fireUndoableEditUpdate drops any event raised during that time, so replays are not recorded as
 * new edits.
 */
package com.ti.eps.awt.undoRedo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.event.EventListenerList;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.undo.AbstractUndoableEdit;

//
// Attempt to add additional functionality to JCheckBox.
// Specifically add UndoableEditEvents for various
// changes in the state of this object.
public class UndoableJCheckBoxHandler implements UndoableComponent {
    // Used for the list of UndoableEditListeners
    protected transient EventListenerList m_listenerList =
                                 new EventListenerList();

    private final JCheckBox m_cb;
    private final Object m_this;
    private boolean m_isDoingUndoRedo = false;

    public UndoableJCheckBoxHandler (
	final JCheckBox cb ) {
        m_cb = cb;
        m_this = this;
    
        m_cb.addActionListener( new ActionListener() {
	    public void actionPerformed( ActionEvent e ) {
		// The state is read after the click has toggled it, so it is the new value; undoing a
		// click that checked the box sets it to false.
		final boolean state = m_cb.isSelected();

		// Create the undoable edit event
		AbstractUndoableEdit o = new AbstractUndoableEdit() {
			private static final long serialVersionUID = 1L;
			boolean nState = state;

		    public void undo() {
			// super.undo() throws CannotUndoException when this edit cannot be undone, before the
			// box is touched.
			super.undo();
			m_isDoingUndoRedo = true;
			m_cb.setSelected( !nState );
			m_isDoingUndoRedo = false;
		    }

		    public void redo() {
			super.redo();
			m_isDoingUndoRedo = true;
			m_cb.setSelected( nState );
			m_isDoingUndoRedo = false;
		    }
		};

		// Now notify listeners with this undoableEditEvent
		fireUndoableEditUpdate( new UndoableEditEvent( m_this, o ) );
	    }
	} );
    }

    public void addUndoableEditListener( UndoableEditListener l ) {
        m_listenerList.add( UndoableEditListener.class, l );
    }

    public void removeUndoableEditListener( UndoableEditListener l ) {
        m_listenerList.remove( UndoableEditListener.class, l );
    }

    public void fireUndoableEditUpdate( UndoableEditEvent e ) {
        if( !m_isDoingUndoRedo ) {
            // Notify everyone that we have a new UndoableEdit.
            Object[] listeners = m_listenerList.getListenerList();
            // getListenerList holds class/listener pairs, so stepping back by two from the end
            // notifies the most recently added listener first; with [cls, A, cls, B], i is 2 and
            // then 0.
            for( int i = listeners.length-2; i>=0; i-=2 ) {
                if( listeners[i]==UndoableEditListener.class ) {
                    ((UndoableEditListener)listeners[i+1]).undoableEditHappened(e);
                }
            }
        }
    }
}
