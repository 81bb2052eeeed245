package com.ti.eps.nav.host.gui.utilities;

import com.ti.eps.nav.host.platform.utils.NavPlatformManagement;

import javax.swing.Action;
import javax.swing.JCheckBox;

/**
 * 
 * Provides an easy means to not show the mnemonic on Macs. This should be used
 * instead of {@link JCheckBox} whenever possible.
 *
 */
public class JTICheckBox extends JCheckBox {

	/**
	 * The serial version UID for this class.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Creates a new instance of JTICheckBox.
	 * 
	 * @param text the text to display.
	 */
	public JTICheckBox(String text) {
		super(text);
	}

	/**
	 * Creates a new instance of JTICheckBox.
	 * 
	 * @param action the action to use.
	 */
	public JTICheckBox(Action action) {
		super(action);
	}

	/**
	 * Creates a new instance of JTICheckBox.
	 * 
	 * @param text the text to use.
	 * @param isSelected if this is initially selected.
	 */
	public JTICheckBox(String text, boolean isSelected) {
		super(text, isSelected);
	}
	
	@Override
	public void setMnemonic(int mnemonic) {
		// Same rule as the button: callers may set mnemonics unconditionally, and on a Mac they
		// are cleared here.
		if (NavPlatformManagement.isMac()) {
			mnemonic = GuiUtils.NO_MNEMONIC_VALUE;
		}
		super.setMnemonic(mnemonic);
	}

	@Override
	public void setMnemonic(char mnemonic) {
		if (NavPlatformManagement.isMac()) {
			// A space stands for no mnemonic in the char overload, matching the other Mac-aware
			// widgets in this package.
			mnemonic = ' ';
		}
		super.setMnemonic(mnemonic);
	}


}
