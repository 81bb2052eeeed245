package com.ti.eps.awt.undoRedo;

import javax.swing.event.UndoableEditListener;

/**
 * A component that reports its changes as undoable edits.
 */
public interface UndoableComponent {

	/**
	 * The listener receives each undoable edit the component makes.
	 */
	void addUndoableEditListener( UndoableEditListener l );

	void removeUndoableEditListener( UndoableEditListener l );
}
