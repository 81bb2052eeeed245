/*
 * Watches the radio buttons of a ButtonGroup and turns each click into an undoable edit broadcast
 * to registered UndoableEditListeners. m_curSelectedBtn tracks the selection, and each edit
 * captures it as the previous button together with the clicked one. Undo and redo replay by
 * clicking buttons with m_isDoingUndoRedo set, so the listener still updates m_curSelectedBtn but
 * the new edit is not broadcast.
 */
package com.ti.eps.awt.undoRedo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;
import javax.swing.event.EventListenerList;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.undo.AbstractUndoableEdit;

//
// Attempt to add additional functionality to ButtonGroup.
// Specifically add UndoableEditEvents for various
// changes in the state of this object.
public class UndoableRadioButtonGroupHandler implements UndoableComponent {
    // Used for the list of UndoableEditListeners
    protected transient EventListenerList m_listenerList =
                                 new EventListenerList();

    private final ButtonGroup m_btnGrp;
    private JRadioButton m_curSelectedBtn = null;
    private final Object m_this;
    private boolean m_isDoingUndoRedo = false;

    public UndoableRadioButtonGroupHandler (
	final ButtonGroup btnGrp ) {
        m_btnGrp = btnGrp;
        m_this = this;

	// Only buttons in the group at construction get a listener, and each must be a JRadioButton or
	// the cast throws ClassCastException.
	Enumeration btns = m_btnGrp.getElements();
	while( btns.hasMoreElements() ) {
	    JRadioButton b = (JRadioButton) btns.nextElement();
	    // m_curSelectedBtn stays null when no button is selected, which undo later treats as
	    // clearing the group.
	    if( b.isSelected() ) {
		m_curSelectedBtn = b;
	    }
	    b.addActionListener( new ActionListener() {
		public void actionPerformed( ActionEvent e ) {
		    final JRadioButton rBtn = (JRadioButton) e.getSource();
		    AbstractUndoableEdit o = new AbstractUndoableEdit() {
			private static final long serialVersionUID = 1L;
			// prevBtn is read before m_curSelectedBtn is updated after the broadcast, so it is the
			// selection just before this click.
			JRadioButton prevBtn = m_curSelectedBtn, newBtn = rBtn;

			public void undo() {
			    super.undo();
			    m_isDoingUndoRedo = true;
			    if( prevBtn != null ) {
				// doClick fires this button's action listener, which records the replayed
				// selection in m_curSelectedBtn.
				prevBtn.doClick();
			    } else {
				// Nothing was selected before this edit
				m_btnGrp.clearSelection();
				// clearSelection fires no action event, so the current button is reset here by
				// hand.
				m_curSelectedBtn = null;
			    }
			    m_isDoingUndoRedo = false;
			}
			public void redo() {
			    super.redo();
			    m_isDoingUndoRedo = true;
			    newBtn.doClick();
			    m_isDoingUndoRedo = false;
			}
		    };

		    // Now notify listeners with this undoableEditEvent
		    fireUndoableEditUpdate( new UndoableEditEvent( m_this, o ) );
		    m_curSelectedBtn = rBtn;
		}
	    } );
	}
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
            // Pairs are walked from the end, so the most recently added listener is notified
            // first.
            for( int i = listeners.length-2; i>=0; i-=2 ) {
                if( listeners[i]==UndoableEditListener.class ) {
                    ((UndoableEditListener)listeners[i+1]).undoableEditHappened(e);
                }
            }
        }
    }
}
