package com.ti.eps.util.actions;

/**
 * Holds an optional mnemonic and an optional underline index; either may be null.
 */
public class MnemonicInfo {

	/** Mnemonic for an action or UI item */
	protected Integer m_mnemonic = null;
	/** Index of the character in the above mnemonic to underline in the text of the UI item */
	protected Integer m_index = null;

	public MnemonicInfo(char mnemonic) {
		m_mnemonic = new Integer(mnemonic);
	}

	public MnemonicInfo(char mnemonic, int displayedMnemonicIndex) {
		m_mnemonic = new Integer(mnemonic);
		m_index    = new Integer(displayedMnemonicIndex);
	}

	/**
	 * Only the first character of mnemonic is used; the index is read only when a mnemonic is
	 * given, and a non-numeric index throws NumberFormatException.
	 */
	public MnemonicInfo(String mnemonic, String displayedMnemonicIndex) {
		if(mnemonic != null && mnemonic.length() > 0) {
			m_mnemonic = new Integer(mnemonic.charAt(0));
			if(displayedMnemonicIndex != null && displayedMnemonicIndex.length() > 0) {
				m_index = new Integer(displayedMnemonicIndex);
			}
		}
	}

	public Integer getMnemonic() {
		return m_mnemonic;
	}
	public Integer getSetDisplayedMnemonicIndex() {
		return m_index;
	}
	public boolean isSetDisplayedMnemonicIndex() {
		return m_index == null ? false : true;
	}
	public boolean isSetMnemonic() {
		return m_mnemonic == null ? false : true;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// Unset fields print as "null", e.g. "index= null mnemonic= 77".
		return "index= " + m_index + " mnemonic= " + m_mnemonic;
	}

}
