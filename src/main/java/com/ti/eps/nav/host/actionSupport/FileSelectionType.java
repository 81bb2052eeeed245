package com.ti.eps.nav.host.actionSupport;

import java.io.File;
import java.util.List;

/**
 * Enumerates the options for type of file selection<br>
 * A file selection is a collection of handles to File objects.<br>
 * Specific subclasses of abstract file selection handle the creation of the collection of File objects.
 *
 */
enum FileSelectionType {
	/**
	 * MIX and NONE have no matching selection subclass, and callers build nothing for either of
	 * them.
	 */
	NONE, FILES, FOLDERS, MIX;

	/**
	 * Determines the type of a file selection object
	 * 
	 * @param selection
	 * @return The evaluated type or NONE if the selection is not initialized...
	 */
	static FileSelectionType getFileSelectionType(AbstractFileSelection selection) {
		FileSelectionType type = NONE;
		if (null != selection) {
			// Classification is by runtime class only, so an empty FileSelection is still FILES.
			if (selection instanceof FileSelection) {
				type = FILES;
			} else if (selection instanceof FolderSelection) {
				type = FOLDERS;
			}
		}
		return type;
	}

	/**
	 * Determines the type of selection for a list of files and folders<br>
	 * 
	 * @param list
	 * @return The evaluated selection type: MIX, FOLDERS, FILES or NONE. The method stops evaluation as soon
	 *         as the type is determined as being MIX.
	 */
	static FileSelectionType getFileSelectionType(List<File> list) {
		FileSelectionType type = NONE;
		if (null != list) {
			int nNumFiles = 0;
			int nNumFolders = 0;

			for (File file : list) {
				if (null != file) {
					// Anything that is not a regular file counts as a folder here, including a
					// path that does not exist.
					if (file.isFile()) {
						++nNumFiles;
					} else {
						++nNumFolders;
					}
					// Once both kinds have been seen no later element can change the result, so
					// the loop stops early.
					if (nNumFolders > 0 && nNumFiles > 0) {
						type = MIX;
						break;
					}
				}
			}
			// For example, two files and no folders gives FILES; an empty list or a list of only
			// nulls stays NONE.
			if (type == NONE) {
				if (nNumFiles > 0) {
					type = FILES;
				} else if (nNumFolders > 0) {
					type = FOLDERS;
				}
			}
		}
		return type;
	}
}
