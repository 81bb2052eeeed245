/*
 * Builds Swing menus and controls from text resources read through a ResourceManager. For a key
 * such as "file.open", each key-based method reads "file.open.text", "file.open.mnemonic" and
 * "file.open.mnemonic.index" and wraps the last two in a MnemonicInfo. It applies a mnemonic only
 * when MnemonicInfo reports one is set, and applies the displayed index only inside that case.
 * Menus and menu items pass a Mac flag to their own setMnemonic, while the other controls use the
 * plain Swing call. The Action-based method takes its settings from the Action instead.
 */
package com.ti.eps.awt.resourceManager;

import com.ti.education.utils.gui.JTIMenu;
import com.ti.education.utils.gui.JTIMenuItem;
import com.ti.eps.nav.host.gui.utilities.JTIButton;
import com.ti.eps.nav.host.gui.utilities.JTICheckBox;
import com.ti.eps.nav.host.gui.utilities.JTIRadioButton;
import com.ti.eps.nav.host.platform.utils.NavPlatformManagement;
import com.ti.eps.util.actions.MnemonicInfo;
import com.ti.et.utils.upgrade.util.PlatformManagement;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JRadioButton;
import javax.swing.KeyStroke;

public class DefaultResourceComponentFactory
implements ResourceComponentFactory
{
	public JMenu createMenu(ResourceManager resource, String key) {
		String txt = resource.getString(key + ".text");
		MnemonicInfo mnem = new MnemonicInfo(
				resource.getString(key + ".mnemonic"),
				resource.getString(key + ".mnemonic.index"));
		String ad = resource.getString(key + ".accessible_description");
		JTIMenu menu = new JTIMenu(txt);
		if (mnem.isSetMnemonic()) {
			// Set mnemonics differently for Mac vs. Windows
			boolean isMac = NavPlatformManagement.isMac();
			// The Mac flag comes from NavPlatformManagement here, but from PlatformManagement in
			// the key-based createMenuItem.
			menu.setMnemonic(mnem.getMnemonic(), isMac);

			if (mnem.isSetDisplayedMnemonicIndex()) {
				menu.setDisplayedMnemonicIndex(mnem
						.getSetDisplayedMnemonicIndex());
			}
		}
		menu.getAccessibleContext().setAccessibleDescription(ad);
		return menu;
	}

	public JMenuItem createMenuItem(ResourceManager resource, JMenu menu,
			Action action) {
		// JMenu.add(Action) creates the item from the Action and appends it to the menu, so the
		// returned item is already attached.
		JMenuItem menuItem = menu.add(action);
		// Clearing the tooltip drops the one Swing copies from the Action's short description.
		menuItem.setToolTipText(null);
		// Get the displayedMnemonicIndex from the Action object and apply it
		Integer mnemonicIndex 
		= (Integer) action.getValue("MnemonicIndex");
		if (mnemonicIndex != null) {
			menuItem.setDisplayedMnemonicIndex(mnemonicIndex);
		}
		// A missing accelerator or long description comes back as null, which leaves the item
		// without an accelerator or accessible description.
		menuItem.setAccelerator((KeyStroke) action
				.getValue(Action.ACCELERATOR_KEY));
		menuItem.getAccessibleContext().setAccessibleDescription(
				(String) action.getValue(Action.LONG_DESCRIPTION));
		return menuItem;
	}

	public JMenuItem createMenuItem(ResourceManager resource, String key) {
		String txt 	= resource.getString(key + ".text");
		MnemonicInfo mnem = new MnemonicInfo(
				resource.getString(key + ".mnemonic"),
				resource.getString(key + ".mnemonic.index"));
		// The ResourceManager parses the accelerator string; a null result leaves the item with no
		// accelerator when passed to setAccelerator below.
		KeyStroke a = resource.getAccel(key + ".accelerator");
		String ad 	= resource.getString(key + ".accessible_description");
		JTIMenuItem menuItem = new JTIMenuItem(txt);
		menuItem.setToolTipText(null);
		if (mnem.isSetMnemonic()) {
			// Set mnemonics differently for Mac vs. Windows
			boolean isMac = PlatformManagement.isMac();
			menuItem.setMnemonic(mnem.getMnemonic(), isMac);
			if (mnem.isSetDisplayedMnemonicIndex()) {
				menuItem.setDisplayedMnemonicIndex(mnem
						.getSetDisplayedMnemonicIndex());
			}
		}
		menuItem.setAccelerator(a);
		menuItem.getAccessibleContext().setAccessibleDescription(ad);
		return menuItem;
	}

	public JLabel createLabel(ResourceManager resource, String key) {
		JLabel label = new JLabel(resource.getString(key + ".text"));
		MnemonicInfo mnem = new MnemonicInfo(
				resource.getString(key + ".mnemonic"),
				resource.getString(key + ".mnemonic.index"));
		if (mnem.isSetMnemonic()) {
			// Labels only display a mnemonic; moving focus with it relies on setLabelFor, which is
			// not called here.
			label.setDisplayedMnemonic(mnem.getMnemonic());
			if (mnem.isSetDisplayedMnemonicIndex()) {
				label.setDisplayedMnemonicIndex(mnem
						.getSetDisplayedMnemonicIndex());
			}
		}
		return label;
	}

	public JCheckBox createCheckBox(ResourceManager resource, String key) {
		JCheckBox checkBox 
		= new JTICheckBox(resource.getString(key + ".text"));
		MnemonicInfo mnem = new MnemonicInfo(
				resource.getString(key + ".mnemonic"),
				resource.getString(key + ".mnemonic.index"));
		if (mnem.isSetMnemonic()) {
			checkBox.setMnemonic(mnem.getMnemonic());
			if (mnem.isSetDisplayedMnemonicIndex()) {
				checkBox.setDisplayedMnemonicIndex(mnem
						.getSetDisplayedMnemonicIndex());
			}
		}
		return checkBox;
	}

	public JRadioButton createRadioButton(ResourceManager resource, String key) {
		JRadioButton radioButton 
		= new JTIRadioButton(resource.getString(key + ".text"));
		MnemonicInfo mnem = new MnemonicInfo(
				resource.getString(key + ".mnemonic"),
				resource.getString(key + ".mnemonic.index"));
		if (mnem.isSetMnemonic()) {
			radioButton.setMnemonic(mnem.getMnemonic());
			if (mnem.isSetDisplayedMnemonicIndex()) {
				radioButton.setDisplayedMnemonicIndex(mnem
						.getSetDisplayedMnemonicIndex());
			}
		}
		return radioButton;
	}

	public JButton createButton(ResourceManager resource, String key) {
		JButton button 
		= new JTIButton(resource.getString(key + ".text"));
		MnemonicInfo mnem = new MnemonicInfo(
				resource.getString(key + ".mnemonic"),
				resource.getString(key + ".mnemonic.index"));
		if (mnem.isSetMnemonic()) {
			button.setMnemonic(mnem.getMnemonic());
			if (mnem.isSetDisplayedMnemonicIndex()) {
				button.setDisplayedMnemonicIndex(mnem
						.getSetDisplayedMnemonicIndex());
			}
		}
		return button;
	}
}
