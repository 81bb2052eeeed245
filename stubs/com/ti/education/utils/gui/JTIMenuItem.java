/*
 * Replacement for the maker's Swing library menu item (com.ti.education.utils.gui.JTIMenuItem),
 * which no registry serves: a JMenuItem with a component name, whose mnemonic is left out on the
 * Mac, where menus show none.
 */
package com.ti.education.utils.gui;

import javax.swing.Action;
import javax.swing.JMenuItem;

public class JTIMenuItem extends JMenuItem
{
	private static final long serialVersionUID = 1L;

	public JTIMenuItem(String text)
	{
		super(text);
	}

	/** An item for the action, named for user-interface lookups. */
	public JTIMenuItem(Action action, String name)
	{
		super(action);
		setName(name);
	}

	/** Sets the mnemonic, except on the Mac. */
	public void setMnemonic(int mnemonic, boolean isMac)
	{
		if (!isMac)
			setMnemonic(mnemonic);
	}
}
