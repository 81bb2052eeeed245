/*
 * Callback that SelectionManager invokes when its selection changes.
 */
package com.ti.eps.nav.host.gui.selection;

public interface SelectionListener {
	void selectionChanged(SelectionEvent evt) ;
}
