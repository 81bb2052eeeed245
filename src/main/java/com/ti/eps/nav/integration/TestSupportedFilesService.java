/*
 * A file-service implementation with fixed answers: a forward slash as separator and root, suffix
 * checks for document and OS files, and path limits read from the shared platform management.
 */
package com.ti.eps.nav.integration;

import com.ti.eps.nav.exports.IFileServices;

class TestSupportedFilesService implements IFileServices {

	public boolean isDocumentFileTypeSupported(String fileName) {
		return fileName.endsWith("tns");
	}

	public boolean isNSpireOSFile(String fileName) {
		return fileName.endsWith("tno");
	}

	public String toLowerCaseExtension(String filename) {

		int ix = filename.lastIndexOf('.');
		if (-1 != ix) {
			// For example, "Doc.TNS" becomes "Doc.tns"; a name with no dot is returned unchanged.
			filename = filename.substring(0, ix + 1)
					+ filename.substring(ix + 1, filename.length()).toLowerCase();
		}

		return filename;
	}

	public String getPathSeparator() {
		return "/";
	}

	public String getRoot() {
		return "/";
	}

	public int getMaxPathLength() {
		return AppUtils.platformManagement.getMaxPathLength();
	}

	public int getFolderMaxPathLength() {
		return getMaxPathLength();
	}

}
