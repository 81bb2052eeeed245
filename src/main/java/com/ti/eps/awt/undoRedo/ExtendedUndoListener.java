package com.ti.eps.awt.undoRedo;

import java.util.EventListener;

/**
 * Listens for requests to start or stop ignoring edits made by the program itself.
 */
public interface ExtendedUndoListener extends EventListener {

	/**
	 * Called when the program starts or stops making edits that are not to be recorded.
	 */
	void ignoreStateChanged( ExtendedUndoEvent inStateChanged );
}
