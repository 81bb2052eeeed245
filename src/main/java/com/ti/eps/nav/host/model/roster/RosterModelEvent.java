package com.ti.eps.nav.host.model.roster;

import java.util.EventObject;

/**
 * Represents a class that summarizes a change event to the roster model
 */
public class RosterModelEvent extends EventObject {
	private static final long serialVersionUID = 1L;
	/**
	 * ///////////////////////////////////////////////////////////
	 *
	 * FIELDS
	 *
	 * ///////////////////////////////////////////////////////////
	 */

	protected RosterElement oldParent;
	/**
	 * Set by the four-argument constructor but not exposed; getChildIndices returns null.
	 */
	protected int[] childIndices;
	protected RosterElement[] children;

	/**
	 * ///////////////////////////////////////////////////////////
	 *
	 * CONSTRUCTORS
	 *
	 * ///////////////////////////////////////////////////////////
	 */

	/**
	 * Creates a new RosterModelEvent.
	 *
	 * @param source
	 *            the source of the event
	 * @param children
	 *            the children of the event source
	 */
	public RosterModelEvent(Object source, RosterElement[] children) {
		super(source);
		this.children = children;
	}

	/**
	 * Creates a new RosterModelEvent.
	 *
	 * @param source
	 *            the source of the event
	 * @param oldParent
	 *            the old parent
	 * @param childIndices
	 *            the indices of the children
	 * @param children
	 *            the children of the event source
	 */
	public RosterModelEvent(Object source, RosterElement oldParent, int[] childIndices, RosterElement[] children) {
		super(source);
		this.oldParent = oldParent;
		this.childIndices = childIndices;
		this.children = children;
	}

	/**
	 * ///////////////////////////////////////////////////////////
	 *
	 * TYPE-SPECIFIC ACCESSORS
	 *
	 * ///////////////////////////////////////////////////////////
	 */

	/**
	 * Gets the roster elements that changed
	 */
	public Object[] getChildren() {
		// Returns the stored array itself, not a copy; it may be null.
		return children;
	}

	/**
	 * The indices of the changed roster elements are not exposed; always
	 * returns null
	 */
	public int[] getChildIndices() {
		return null;
	}

	/**
	 * Gets the RosterElement which was the old parent of the RosterElement that
	 * changed; only valid for a remove event
	 */
	public RosterElement getOldParent() {
		return oldParent;
	}

}
