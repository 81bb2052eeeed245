/*
 * Carries an event source plus an ignore flag, which ExtendedUndoManager reads to enter or leave
 * programmatic mode.
 */
package com.ti.eps.awt.undoRedo;

import java.util.EventObject;

public class ExtendedUndoEvent extends EventObject   {

	private static final long serialVersionUID = 1L;

	public static final boolean IGNORE_ON 	= true;
	public static final boolean IGNORE_OFF 	= false;

    /**
     * Stays IGNORE_OFF when the single-argument constructor is used.
     */
    private boolean ignore = IGNORE_OFF;

	public ExtendedUndoEvent( Object src ) {
		super(src);
	}

	public ExtendedUndoEvent( Object src, boolean ignore ) {
		super(src);
		this.ignore = ignore;
	}

	public void setIgnore(boolean b) {
		ignore = b;
	}

	public boolean getIgnore() {
		return ignore;
	}
}
