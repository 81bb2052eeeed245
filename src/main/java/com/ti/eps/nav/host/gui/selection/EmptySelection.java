package com.ti.eps.nav.host.gui.selection;

/**
 * The selection when nothing is selected.
 */
public class EmptySelection extends DefaultSelection {

	/**
	 * Always a new empty array, never null, so callers can loop over it directly.
	 */
	public Object[] getItems() {
		return new Object[0];
	}
}
