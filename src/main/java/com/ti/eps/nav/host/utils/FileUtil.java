package com.ti.eps.nav.host.utils;

import com.ti.eps.nav.host.MessageUtils;

import java.awt.Component;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileSystemView;

/**
 * 
 * File Utilities.
 * 
 */
public final class FileUtil {

	private static final Logger	LOGGER	= Logger
			.getLogger(FileUtil.class.getName());

	public static final String	JPEG	= "jpeg";

	public static final String	JPG		= "jpg";

	public static final String	GIF		= "gif";

	public static final String	TIFF	= "tiff";

	public static final String	TIF		= "tif";

	public static final String	EDC		= "edc";

	public static final String	TAP		= "tap";

	public static final String	USF		= "usf";
	public static final String	AAT		= "aat";

	private static final Logger LOG			= Logger
			.getLogger(FileUtil.class.getName());
	
	private FileUtil() {
		// prevent instantiation
	}

	/**
	 * 
	 * Truncates the filename of the App data file to remove user specific
	 * directory
	 * 
	 * e.g. C:\Users\someone\AppData\Roaming\Texas
	 * Instruments\Navigator 2.0\StudentData\Snake.q2nis becomes
	 * C:\...\Snake.q2nis
	 */
	public static String truncateFileName(String filename) {

		String truncatedFileName = filename;

		// Only paths that start with a drive letter and a backslash are shortened; UNC, relative
		// or forward-slash paths come back unchanged.
		if (filename.matches("^[a-zA-Z]:\\\\.*")) {
			String driveAndSomeUnknownDirectories = filename
					.substring(0, 3)
					+ "..."; // e.g. "C:\...";
			// The kept tail starts at the last backslash, so it keeps only the file name with its
			// leading separator: "C:\a\b\Snake.q2nis" gives "C:\" + "..." + "\Snake.q2nis".
			String lastDirectoryAndFileName = filename.substring(filename
					.lastIndexOf('\\'));
			truncatedFileName = driveAndSomeUnknownDirectories
					+ lastDirectoryAndFileName;
		}
		return truncatedFileName;
	}

	/**
	 * Copies one file, or a directory tree recursively. A file copied onto an existing directory
	 * lands inside it under the source name. A directory can never be copied onto an existing
	 * file.
	 */
	public static void copy(File source, File target) throws IOException {
		FileInputStream fis = null;
		FileOutputStream fos = null;
		// check source exits
		if (!source.exists()) {
			throw new IOException(MessageFormat.format(
					MessageUtils.lookupMessage("error.source.notFound"), source
							.getName()));
		}
		// check source readable
		if (!source.canRead()) {
			throw new IOException(MessageFormat.format(
					MessageUtils.lookupMessage("error.source.unreadable"),
					source.getName()));
		}
		// check source is a file
		if (source.isFile()) {
			// target doesn't exist to a directory
			if (!target.exists()) {
				// check parent folder exists
				File parent = parent(target);
				// mkdir creates just one level, so a target whose grandparent is missing still
				// fails when the output stream is opened below.
				if (!parent.exists()) {
					parent.mkdir();
				}
			}
			// target exists copy into the directory
			else if (target.isDirectory()) {
				// Redirecting the target here means the stream below writes into the directory,
				// not onto the directory path itself.
				target = new File(target + File.separator + source.getName());
			}
		}
		// check source is a directory
		else if (source.isDirectory()) {
			// target is a file throw exception
			if (target.isFile()) {
				throw new IOException("cannot copy directory " + source
						+ " to file " + target);
			} else if (!target.exists()) {
				// The target directory has to exist before the loop, because each child path is
				// built beneath it.
				target.mkdir();
			}
		}

		try {
			// copy a file
			if (source.isFile()) {
				fis = new FileInputStream(source);
				fos = new FileOutputStream(target);
				// Data is copied in 1 KB chunks, writing only the bytes each read returned, so the
				// last partial chunk is not padded.
				byte[] data = new byte[1024];
				int num;
				while ((num = fis.read(data)) != -1) {
					fos.write(data, 0, num);
				}
			}

			// copy a directory
			else if (source.isDirectory()) {
				String[] fileList = source.list();
				if (null != fileList) {
					for (String element : fileList) {
						// Child paths are built as strings; a subdirectory recurses through copy,
						// so the checks above run again for it.
						String sb1 = source + File.separator + element;
						String sb2 = target + File.separator + element;

						// copy file of sub directory recursion
						if (new File(sb1).isDirectory()) {
							copy(new File(sb1), new File(sb2));
						} else {
							// Each child file closes its own streams at once, so a large tree does
							// not hold many handles open. The outer finally may close the last
							// pair again; closing twice is harmless.
							try {
								fis = new FileInputStream(sb1);
								fos = new FileOutputStream(sb2);
								byte[] data = new byte[1024];
								int num;
								while ((num = fis.read(data)) != -1) {
									fos.write(data, 0, num);
								}
							} finally {
								if (fis != null) {
									try {
										fis.close();
									} catch (IOException e) {
										LOGGER.log(Level.FINE, e.getMessage(),
												e);
									}
								}
								if (fos != null) {
									try {
										fos.close();
									} catch (IOException e) {
										LOGGER.log(Level.FINE, e.getMessage(),
												e);
									}
								}
							}
						}
					}
				}
			}
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					LOGGER.log(Level.FINE, e.getMessage(), e);
				}
			}
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					LOGGER.log(Level.FINE, e.getMessage(), e);
				}
			}
		}
	}

	/*
	 * Utility method to return the root or parent diretory.
	 */
	private static File parent(File file) {
		// Used when the target does not exist. A bare absolute name falls back to the file system
		// root, and a bare relative name to the working directory, so the result is never null.
		File parent;
		String parent_str;
		parent_str = file.getParent();
		if (parent_str == null) {
			if (file.isAbsolute()) {
				parent = new File(File.separator);
			} else {
				parent = new File(System.getProperty("user.dir"));
			}
		} else {
			parent = new File(parent_str);
		}
		return parent;
	}

	/*
	 * Get the extension of a file.
	 */
	public static String getExtension(File f) {
		String ext = null;
		String s = f.getName();
		int i = s.lastIndexOf('.');

		// A leading dot as in ".profile", or a trailing dot as in "a.", gives null. "Photo.JPG"
		// gives "jpg", in lower case so it can be compared with the constants above.
		if (i > 0 && i < s.length() - 1) {
			ext = s.substring(i + 1).toLowerCase();
		}
		return ext;
	}

	/**
	 * Returns the system icon of the location the given class was loaded
	 * from, or <code>null</code> if it is not an ImageIcon.
	 */
	public static ImageIcon getMyIcon(Class<ImageIcon> clazz) {
		ImageIcon icon = null;

		// This resolves the jar or class folder the class was loaded from, not an icon resource.
		// The path is taken from the URL as it stands, so escaped characters such as %20 stay
		// escaped.
		if (clazz.getProtectionDomain().getCodeSource() == null) {
			return icon;
		}
		URL url = clazz.getProtectionDomain().getCodeSource().getLocation();
		File file = new File(url.getPath());

		Icon fsIcon = FileSystemView.getFileSystemView().getSystemIcon(file);
		if (fsIcon instanceof ImageIcon) {
			icon = (ImageIcon) fsIcon;
		}
		return icon;
	}

	/**
	 * Checks to see whether a given directory is valid, asking to create it
	 * if necessary.
	 * 
	 * @param aDirectoryName
	 *            the directory name to check
	 * @param aAskIfNecessary
	 *            true to ask user if directory should be created in case it
	 *            doesn't exist
	 * @param aParent
	 *            the parent component (for use in JOptionPane)
	 * @return optionPane value (see JOptionPane), or 1 if the name is empty or
	 *         names an existing file
	 */
	public static int checkDirectory(String aDirectoryName,
			boolean aAskIfNecessary, Component aParent) {
		int optionPaneVal;
		optionPaneVal = 0;
		// check directory name is OK
		if ((aDirectoryName == null) || ("".equals(aDirectoryName.trim()))) {
			// An empty or blank name returns 1, which is the same value as JOptionPane.NO_OPTION.
			return 1;
		}
		aDirectoryName = aDirectoryName.trim();
		File file = new File(aDirectoryName);
		// check exists
		if (file.exists()) {
			// check is a directory
			if (!file.isDirectory()) {
				// report the existing file and give up
				if (aAskIfNecessary) {
					JOptionPane
							.showMessageDialog(
									aParent,
									"A file by the name you specified\n"
											+ aDirectoryName
											+ "\n already exists. Please change the directory name.",
									"Cannot Create Directory",
									JOptionPane.ERROR_MESSAGE);
				}
				return 1;
			}
		} else { // check if create directories
			if (aAskIfNecessary) {
				// ask user permission to create directory
				optionPaneVal = JOptionPane.showConfirmDialog(aParent,
						"The directory you specified\n" + aDirectoryName
								+ "\n does not exist. Do you want to create it?",
						"Create Directory?", JOptionPane.YES_NO_OPTION);
				if (optionPaneVal != JOptionPane.YES_OPTION) {
					return optionPaneVal;
				}
			}
			// create all directories needed to obtain specified directory
			file.mkdirs();
		}

		optionPaneVal = 0;

		return optionPaneVal;
	}

	/**
	 * Deletes depth first, because File.delete only removes empty directories. Failed deletes are
	 * ignored.
	 */
	public static void deleteDirTree(File folder) {
		File[] files = folder.listFiles();
		if (null != files) {
			for (File file : files) {
				if (file.isDirectory()) {
					deleteDirTree(file);
				} else {
					file.delete();
				}
			}
		}
		folder.delete();
	}

	/**
	 * Recursively walks the specified folder and finds the most recently
	 * modified file accepted by the filter.
	 */
	public static File findLastModifiedFile(File folder, FileFilter fileFilter) {
		LOG.log(Level.FINE, "findLastModifiedFile(" + folder + ", " + fileFilter + ")");
		File mostRecent = null;

		// The filter is also applied to directories, so a directory it rejects is never descended
		// into.
		File[] files = folder.listFiles(fileFilter);
		if (null != files && files.length > 0) {
			for (File file : files) {
				if (file.isDirectory()) {
					File possibleMostRecentDescendant = findLastModifiedFile(file, fileFilter);
					if (possibleMostRecentDescendant != null) {
						if (mostRecent == null) {
							mostRecent = possibleMostRecentDescendant;
						} else {
							// On equal timestamps the later entry wins, because the comparison is
							// >=. Listing order is not defined, so which file wins a tie can vary.
							if (possibleMostRecentDescendant.lastModified() >= mostRecent.lastModified()) {
								mostRecent = possibleMostRecentDescendant;
							}
						}
					}
				} else {
					// It's a file.
					if (mostRecent == null) {
						mostRecent = file;
					} else {
						if (file.lastModified() >= mostRecent.lastModified()) {
							mostRecent = file;
						}
					}
				}
			}
		}
		LOG.log(Level.FINE, "returning: " + mostRecent);
		return mostRecent;
	}
}
