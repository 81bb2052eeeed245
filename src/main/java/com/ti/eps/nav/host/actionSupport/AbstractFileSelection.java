package com.ti.eps.nav.host.actionSupport;

import java.io.File;
import java.util.LinkedList;

/**
 * Generic class to represent a selection of files on the filesystem
 *
 */
abstract class AbstractFileSelection extends LinkedList<File> {
	/**
	 * Subclasses decide what may be added; FileSelectionType classifies a selection by its
	 * subclass, not by its contents.
	 */
	private static final long serialVersionUID = 6849782264630329388L;
}
