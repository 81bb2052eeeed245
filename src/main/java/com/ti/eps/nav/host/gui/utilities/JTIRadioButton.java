package com.ti.eps.nav.host.gui.utilities;

import com.ti.eps.nav.host.platform.utils.NavPlatformManagement;

import javax.swing.Action;
import javax.swing.JRadioButton;

/**
 * 
 * Provides an easy means to not show the mnemonic on Macs.This should be used
 * instead of {@link JRadioButton} whenever possible.
 *
 */
public class JTIRadioButton extends JRadioButton {

	/**
	 * The serial version UID for this class.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Creates a new instance of JTIRadioButton.
	 * 
	 * @param text the text to display.
	 */
	public JTIRadioButton(String text) {
		super(text);
	}

	/**
	 * Creates a new instance of JTIRadioButton.
	 * 
	 * @param action the action to use.
	 */
	public JTIRadioButton(Action action) {
		super(action);
	}
	
	@Override
	public void setMnemonic(int mnemonic) {
		// Keeps radio-button mnemonics hidden on a Mac, matching the button and check box.
		if (NavPlatformManagement.isMac()) {
			mnemonic = GuiUtils.NO_MNEMONIC_VALUE;
		}
		super.setMnemonic(mnemonic);
	}

	@Override
	public void setMnemonic(char mnemonic) {
		if (NavPlatformManagement.isMac()) {
			// A space leaves no underlined letter on a Mac.
			mnemonic = ' ';
		}
		super.setMnemonic(mnemonic);
	}


}
