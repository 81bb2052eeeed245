package com.ti.eps.nav.host.model.roster;

/**
 * Represents the interface for a listener to the roster model; gets invoked
 * whenever part of the roster model is updated
 */
public interface RosterListener {
	/**
	 * Called after an element's data or hidden state was written.
	 */
	public void rosterNodesChanged(RosterModelEvent e);

	public void rosterNodesInserted(RosterModelEvent e);

	public void rosterNodesRemoved(RosterModelEvent e);
}
