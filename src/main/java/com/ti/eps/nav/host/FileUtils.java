package com.ti.eps.nav.host;

import com.ti.education.utils.files.FileUtilsGen;
import com.ti.eps.nav.host.model.roster.Person;
import com.ti.eps.nav.host.session.UserSession;
import com.ti.eps.nav.host.util.FileUtil;
import com.ti.eps.nav.integration.NavCompLocator;
import com.ti.eps.util.fileUtilities.FileCopy;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * File helpers of the host: temp folders and files for the transfers with the handhelds, copies,
 * and file-name rules.
 */
public final class FileUtils {
	private static final String TNS_EXTENSION = ".tns";

	/** The folder in which the transfers keep their temp files. */
	private static File transfersTmpRootLocation;

	private FileUtils() {
	}

	public static void setTransfersTmpRootLocation(File folder) {
		// Passing null restores the application's temp folder as the default.
		transfersTmpRootLocation = folder;
	}

	/**
	 * @return the transfers' temp folder; the application's temp folder when none was set
	 */
	public static File getTransfersTmpRootLocation() {
		return (transfersTmpRootLocation != null) ? transfersTmpRootLocation : FileUtilsGen.getNspireTempFolder();
	}

	/**
	 * @return a new empty folder, named with the prefix, in the application's temp folder
	 */
	public static File createTmpFolder(String prefix) {
		return FileUtilsGen.createTmpFolder(prefix);
	}

	/**
	 * @return a new empty file in the given folder, deleted when the program ends
	 */
	public static File createTmpFile(String prefix, String suffix, String dir) {
		try {
			File folder = new File(dir);
			// The result of mkdirs is not checked; a folder that does not exist makes
			// createTempFile throw, and that becomes an UncheckedIOException.
			folder.mkdirs();
			File file = File.createTempFile(prefix, suffix, folder);
			file.deleteOnExit();
			return file;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * @return a new empty folder in the transfers' temp folder
	 */
	public static File generateUniqueTmpFolder() throws IOException {
		File root = getTransfersTmpRootLocation();
		root.mkdirs();
		// createTempFile reserves a unique name. The empty file is deleted and a folder is made
		// under the same name.
		File file = File.createTempFile("TINav", "", root);
		if (!file.delete() || !file.mkdir()) {
			throw new IOException("Cannot create a folder in " + root);
		}
		// At exit, a folder is removed only if it is empty by then.
		file.deleteOnExit();
		return file;
	}

	/**
	 * Copies a file or a folder tree.
	 */
	public static void copyFiles(File source, File target) throws IOException {
		FileUtil.copy(source, target);
	}

	/**
	 * Copies a file, replacing the target.
	 */
	public static void filecopy(File source, File target) throws IOException {
		FileCopy.copy(source, target);
	}

	public static void deleteDirTree(File folder) {
		FileUtil.deleteDirTree(folder);
	}

	/**
	 * @return the file itself when it does not exist, otherwise the first free "name(n).ext" beside it
	 */
	public static File generateUniqueFilename(File file) {
		File unique = file;
		// For "a.tns" the candidates are "a(1).tns", "a(2).tns" and so on. The file itself is
		// returned when it does not exist.
		String base = filePathWithoutExtension(file.getName());
		String extension = getExtension(file.getName());
		for (int n = 1; unique.exists(); n++) {
			// With no parent, the candidate lies in the current directory.
			unique = new File(file.getParentFile(), base + "(" + n + ")" + extension);
		}
		return unique;
	}

	/**
	 * @return a file of the folder, not yet existing, named from the non-null prefixes, the base
	 *         name and the extension (given without its dot)
	 */
	public static File generateFilename(String prefix1, String prefix2, String baseName, String extension,
			String dir) {
		StringBuilder name = new StringBuilder();
		// Null or empty prefixes are skipped: ("x", null, "doc", "tns") gives "x_doc.tns".
		for (String prefix : new String[] { prefix1, prefix2 }) {
			if (prefix != null && prefix.length() > 0) {
				name.append(prefix).append('_');
			}
		}
		name.append(baseName);
		if (extension != null && extension.length() > 0) {
			name.append('.').append(extension);
		}
		return generateUniqueFilename(new File(dir, name.toString()));
	}

	/**
	 * @return the path without the extension of its last name ("a/b.tns" gives "a/b")
	 */
	public static String filePathWithoutExtension(String path) {
		int dot = path.lastIndexOf('.');
		int separator = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
		// Requiring dot > separator + 1 ignores dots in folder names and a leading dot in a name.
		// "a.b/c" and ".profile" come back unchanged.
		return (dot > separator + 1) ? path.substring(0, dot) : path;
	}

	/**
	 * @return the extension of the path's last name with its dot (".tns"), or "" when it has none
	 */
	public static String getExtension(String path) {
		int dot = path.lastIndexOf('.');
		int separator = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
		// With the same rule as above, ".profile" has no extension, and "a/b.tns" gives ".tns".
		return (dot > separator + 1) ? path.substring(dot) : "";
	}

	public static String addTNSFileExtension(String fileName) {
		// Appends ".tns" even when the name already ends with it.
		return fileName + TNS_EXTENSION;
	}

	/**
	 * @return the roster's person logged in with the user session
	 */
	public static Person getPerson(UserSession userSession) {
		// The session's user name is used as the participant id in the roster.
		return NavCompLocator.getInstance().getHostModelManager().getRoster()
				.getParticipantById(userSession.getUserName());
	}
}
