package com.ti.eps.nav.host.actionSupport;

import java.io.File;

/**
 * A collection to represent a selection of Files.<br>
 * According to the design only Files will be added to the collection.
 *
 */
class FileSelection extends AbstractFileSelection {
	private static final long serialVersionUID = 1L;

	@Override
	public boolean add(File file) {
		boolean wasOK = false;
		// Nulls, folders and paths that do not exist are dropped and reported as false, so the
		// selection can be shorter than the input list.
		if (null != file && file.isFile()) {
			wasOK = super.add(file);
		}
		return wasOK;
	}
}
