/*
 * Event handed to SelectionListeners, carrying the new selection and the manager that produced it;
 * SelectionManager passes itself as both source and manager.
 */
package com.ti.eps.nav.host.gui.selection;

import java.util.EventObject;

public class SelectionEvent extends EventObject {
	private static final long serialVersionUID = 1L;

	private Selection          selection;
	private SelectionManager   manager;
	
	public SelectionEvent(final Object source, SelectionManager manager, Selection selection) {
		super(source);
		this.manager   = manager;
		this.selection = selection;
	}

	public Selection getSelection() {
		return selection;
	}

	public SelectionManager getSelectionManager() {
		return manager;
	}
	
	public String toString() {
		return "SelectionEvent [selection=" + selection + "]";
	}

}
