package com.ti.eps.nav.host.model.roster;

/**
 * Icon sizes, in pixels, of the roster's person icons; the icon file names end in these numbers.
 */
public interface IIconTypes {
	/**
	 * A changed value needs icon files whose names end in the new number.
	 */
	int SMALL_ICON = 16;
	int LARGE_ICON = 32;
}
