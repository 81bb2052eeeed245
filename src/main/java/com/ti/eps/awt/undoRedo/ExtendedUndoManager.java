/*
 * Extends Swing's UndoManager to also act as an ExtendedUndoListener. It flags whether an undo or
 * redo is running and whether programmatic changes are under way, counting nested ignore requests.
 */
package com.ti.eps.awt.undoRedo;

import javax.swing.undo.UndoManager;

public class ExtendedUndoManager extends UndoManager
                                 implements ExtendedUndoListener {
	private static final long serialVersionUID = 1L;

	protected boolean m_isDoingUndoRedo          = false;
	protected boolean m_isDoingProgramaticOperation  = false;

	/**
	 * Count of outstanding IGNORE_ON events; for example ON, ON, OFF leaves 1, so programmatic
	 * mode stays on until the second OFF arrives.
	 */
	protected int lockCnt	=	0;

	public ExtendedUndoManager () {
	}

	public void undo() {
		m_isDoingUndoRedo = true;
		super.undo();
		m_isDoingUndoRedo = false;
	}

	@Override
    public void redo() {
		m_isDoingUndoRedo = true;
		super.redo();
		m_isDoingUndoRedo = false;
	}

	public synchronized void ignoreStateChanged(ExtendedUndoEvent inStateChanged) {
		if( inStateChanged.getIgnore() == ExtendedUndoEvent.IGNORE_ON )	{
			lockCnt++;
		} else {
			lockCnt --;
		}
		// Nested ignore requests: only leave programmatic mode when the last lock is released
		if( inStateChanged.getIgnore() == ExtendedUndoEvent.IGNORE_OFF &&
				lockCnt > 0 )
		{
			return;
		}
		m_isDoingProgramaticOperation = inStateChanged.getIgnore();
	}
}
