package com.ti.eps.nav.shortcuts;

import java.io.File;

/**
 * A file that always reports itself as a directory, used for shortcuts
 * whose target is a directory.
 */

public class ShortcutDirectory extends File
{
	private static final long serialVersionUID = 1L;

	/**
	 * The path is kept as given, but isDirectory is overridden so callers treat this shortcut as a
	 * folder whatever is on disk.
	 */
	public ShortcutDirectory(String name) {
		super(name);
	}

	@Override
	public boolean isDirectory() {
		return true;
	}
}
