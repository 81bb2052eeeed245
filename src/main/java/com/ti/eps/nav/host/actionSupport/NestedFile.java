package com.ti.eps.nav.host.actionSupport;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

/**
 * Provides necessary features for a file handle that is sent along with the names of its parent folders.<br>
 * This implementation is to be used for the case where a hierarchy of folders is sent
 * 
 */
public class NestedFile extends SendableToClass {
	/**
	 * Collection of parent nested file containers
	 */
	private List<String> parents = new LinkedList<String>();
	/**
	 * Relative path separator
	 */
	private static String pathSeparator = "/";

	/**
	 * 
	 * @param fileToWrap
	 * @param nestedLevel
	 */
	public NestedFile(File fileToWrap, int nestedLevel) {
		super(fileToWrap);
		// store the parent names
		if (nestedLevel > 0) {
			File child = fileToWrap;
			for (int i = 0; i < nestedLevel; i++) {
				child = child.getParentFile();
				// The walk stops at the filesystem root, so fewer names than nestedLevel may be
				// stored.
				if (null == child) {
					break;
				}
				// Names are stored nearest parent first.
				parents.add(child.getName());
			}
		}
	}

	/**
	 * Reconstructs the relative path from the stored parent names
	 */
	public String getRelativePath() {
		StringBuffer path = new StringBuffer("");
		if (parents.size() > 0) {
			// Walks backwards so the outermost folder comes first: parents [b, a] give "a/b/", and
			// no parents give "".
			for (int i = (parents.size() - 1); i >= 0; i--) {
				path.append(parents.get(i) + pathSeparator);
			}
		}
		return path.toString();
	}
	
	/**
	 * Returns the relative nested level this file is at
	 * @return
	 */
	public int getRelativeNestedLevel() {
		return parents.size();
	}
}
