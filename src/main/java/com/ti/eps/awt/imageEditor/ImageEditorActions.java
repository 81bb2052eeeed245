package com.ti.eps.awt.imageEditor;

import javax.swing.Action;

/**
 * The actions an image editor offers to its host, for menus and key bindings.
 */
public interface ImageEditorActions
{
	/** Cuts the image to the clipboard */
	public static final String CUT = "CUT";
	/** Copies the image to the clipboard */
	public static final String COPY = "COPY";
	/** Pastes an image from the clipboard */
	public static final String PASTE = "PASTE";
	/** Removes the image */
	public static final String DELETE = "DELETE";
	/** Opens the image in the platform's picture editor */
	public static final String LAUNCH = "LAUNCH";

	/**
	 * Looks up an action by name.
	 *
	 * @param sName one of CUT, COPY, PASTE, DELETE, LAUNCH
	 * @return the action, or <code>null</code> for an unknown name
	 */
	public Action getAction(String sName);
}
