package com.ti.eps.nav.host.gui.utilities;

import com.ti.eps.nav.host.platform.utils.NavPlatformManagement;

import javax.swing.Action;
import javax.swing.JButton;

/**
 * 
 * Provides an easy means to not show the mnemonic on Macs. This should be used
 * instead of {@link JButton} whenever possible.
 *
 */
public class JTIButton extends JButton {

	/**
	 * The serial version UID for this class.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Creates a new instance of JTIButton.
	 * 
	 * @param text the text to display.
	 */
	public JTIButton(String text) {
		super(text);
	}

	/**
	 * Creates a new instance of JTIButton.
	 * 
	 * @param action the action to use.
	 */
	public JTIButton(Action action) {
		super(action);
	}

	/**
	 * Creates an instance of JTIButton.
	 */
	public JTIButton() {
		super();
	}

	@Override
	public void setMnemonic(int mnemonic) {
		// On a Mac the mnemonic is always replaced by the no-mnemonic value, whatever the caller
		// passes.
		if (NavPlatformManagement.isMac()) {
			mnemonic = GuiUtils.NO_MNEMONIC_VALUE;
		}
		super.setMnemonic(mnemonic);
	}

	@Override
	public void setMnemonic(char mnemonic) {
		if (NavPlatformManagement.isMac()) {
			// The char form gets a space instead, which matches no key, so no letter is underlined
			// on a Mac.
			mnemonic = ' ';
		}
		super.setMnemonic(mnemonic);
	}


}
