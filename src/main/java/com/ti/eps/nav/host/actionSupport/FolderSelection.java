package com.ti.eps.nav.host.actionSupport;

import java.io.File;

/**
 * A collection to represent a selection of Folders.<br>
 * According to the design only Folders will be added to the collection.
 * 
 *
 */
class FolderSelection extends AbstractFileSelection {
	private static final long serialVersionUID = 1L;

	@Override
	public boolean add(File folder) {
		boolean wasOK = false;
		// Only existing directories are kept; files and nulls return false without being added.
		if (null != folder && folder.isDirectory()) {
			wasOK = super.add(folder);
		}
		return wasOK;
	}
}
