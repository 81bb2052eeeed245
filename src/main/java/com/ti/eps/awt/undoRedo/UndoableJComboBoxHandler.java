/*
 * Wraps a JComboBox so that each change of its selected index becomes an undoable edit, sent to
 * registered UndoableEditListeners. m_curIndex holds the last index seen and supplies the old
 * value for each edit. The listener compares against it and skips events that leave the selection
 * unchanged. Replays set m_isDoingUndoRedo so that their events are not broadcast.
 */
package com.ti.eps.awt.undoRedo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.event.EventListenerList;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.undo.AbstractUndoableEdit;

//
// Attempt to add additional functionality to JComboBox.
// Specifically add UndoableEditEvents for various
// changes in the state of this object.
public class UndoableJComboBoxHandler implements UndoableComponent {
    // Used for the list of UndoableEditListeners
    protected transient EventListenerList m_listenerList =
                                 new EventListenerList();

    private final JComboBox m_cb;
    private int m_curIndex;
    private final Object m_this;
    private boolean m_isDoingUndoRedo = false;

    public UndoableJComboBoxHandler (
	final JComboBox cb ) {
        m_cb = cb;
	m_this = this;

	// Seeds the old index; it is -1 if nothing is selected at construction.
	m_curIndex = m_cb.getSelectedIndex();

        m_cb.addActionListener( new ActionListener() {
	    public void actionPerformed( ActionEvent e ) {
		final int index = m_cb.getSelectedIndex();
		// Action events that leave the index unchanged, such as reselecting the current item,
		// produce no edit.
		if( m_cb.getSelectedIndex()==m_curIndex ) {
		    return;
		}

		// Create the undoable edit event
		AbstractUndoableEdit o = new AbstractUndoableEdit() {
			private static final long serialVersionUID = 1L;
			// Both indices are captured before m_curIndex is advanced below; moving from 2 to 5
			// gives an edit that undoes to 2 and redoes to 5.
			int nIndex = index, oIndex = m_curIndex;

		    public void undo() {
			super.undo();
			m_isDoingUndoRedo = true;
			m_cb.setSelectedIndex( oIndex );
			m_isDoingUndoRedo = false;
		    }

		    public void redo() {
			super.redo();
			m_isDoingUndoRedo = true;
			m_cb.setSelectedIndex( nIndex );
			m_isDoingUndoRedo = false;
		    }
		};
		// This also runs during undo and redo, because setSelectedIndex fires the action listener.
		// m_curIndex therefore follows replayed selections even though their edits are not
		// broadcast.
		m_curIndex = index;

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
            for( int i = listeners.length-2; i>=0; i-=2 ) {
                if( listeners[i]==UndoableEditListener.class ) {
                    ((UndoableEditListener)listeners[i+1]).undoableEditHappened(e);
                }
            }
        }
    }
}
