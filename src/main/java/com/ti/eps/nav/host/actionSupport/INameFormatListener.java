package com.ti.eps.nav.host.actionSupport;

/**
 * API for components that require to be notified of changes in student  name format
 *
 */
public interface INameFormatListener {
	
	/**
	 * Triggered when the current name format is altered.
	 * @param newFormat
	 */
	void nameFormatChanged(NameFormat newFormat);
}
