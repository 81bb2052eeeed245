/*
 * Replacement for the maker's Swing library menu (com.ti.education.utils.gui.JTIMenu), which no
 * registry serves: a JMenu whose mnemonic is left out on the Mac, where menus show none.
 */
package com.ti.education.utils.gui;

import javax.swing.JMenu;

public class JTIMenu extends JMenu
{
	private static final long serialVersionUID = 1L;

	public JTIMenu(String text)
	{
		super(text);
	}

	/** Sets the mnemonic, except on the Mac. */
	public void setMnemonic(int mnemonic, boolean isMac)
	{
		if (!isMac)
			setMnemonic(mnemonic);
	}
}
