package com.ti.eps.nav.host.database.update;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.SwingWorker;

/**
 * Background task that zips the database directory. When it finishes it either closes the dialogs
 * or shows the error dialog.
 */
class ZipTask extends SwingWorker<Void, Void> {

	private final static Logger LOGGER = Logger
	        .getLogger(BackingUpDatabaseDialog.class.getName());

	/**
	 * variable that store the success of the thread
	 */
	private boolean result = false;

	/** Path of the database */
	private String sourcePath;

	/** Path of the ZIP file */
	private String zipPath;

	public ZipTask(String sourcePath, String zipPath) {
		this.sourcePath = sourcePath;
		this.zipPath = zipPath;
	}

	@Override
	public Void doInBackground() {
		// Runs on a worker thread; result is read in done(), which SwingWorker runs on the event
		// thread after this returns.
		this.result = createZip(sourcePath, zipPath);
		return null;
	}

	@Override
	public void done() {
		// Both branches dispose the backing-up dialog, which releases its blocking setVisible
		// call.
		if (result) {
			DatabaseUpdateController.getInstance().finishDialogs();
		} else {
			DatabaseUpdateController.getInstance().showErrorDialog();
		}
	}

	/**
	 * Create a ZIP backup
	 * 
	 * @param source
	 *            path of the directory that it will compress
	 * @param target
	 *            path of the target ZIP file
	 */
	private boolean createZip(String source, String target) {
		// Only an IOException counts as failure. Any other exception skips the return and leaves
		// result false, so done() shows the error dialog.
		boolean successful;
		try {
			// Any existing file at target is overwritten.
			FileOutputStream fos = new FileOutputStream(target);
			ZipOutputStream zipOut = new ZipOutputStream(fos);
			File srcFile = new File(source);
			// Entry names start with the source directory's name, so the archive unpacks into that
			// folder.
			addDirectory(zipOut, srcFile, srcFile.getName());
			zipOut.close();
			LOGGER.info("Zip file has been created!");
			successful = true;
		} catch (IOException ioe) {
			LOGGER.info("IOException :" + ioe);
			successful = false;
		}
		return successful;
	}

	/**
	 * Add a directory to the output stream
	 * 
	 * @param zos
	 *            Zip Output Stream
	 * @param f
	 *            current file
	 * @param path
	 *            relative path to the database directory. That path is the same
	 *            that it will be used in the zip file
	 * @throws IOException
	 */
	private void addDirectory(ZipOutputStream zos, File f, String path)
	        throws IOException {
		// A source path that does not exist or is not a directory gives listFiles() == null; that
		// writes an archive with no entries, which still counts as success.
		if (null != f) {
			File flist[] = f.listFiles();
			LOGGER.info("Adding directory " + f.getName());
			if (null != flist) {
				for (int i = 0; i < flist.length; i++) {
					if (flist[i].isDirectory()) {
						addDirectory(zos, flist[i], path + "/"
						        + flist[i].getName());
					} else {
						LOGGER.info("Adding file " + flist[i].getName());
						int len;
						byte[] buffer = new byte[1024];
						// The input stream is opened before the entry is added.
						FileInputStream in = new FileInputStream(flist[i]);
						zos.putNextEntry(new ZipEntry(path + "/"
						        + flist[i].getName()));
						// The file is copied in 1024-byte chunks; a file of 0 bytes still gets an
						// empty entry.
						while ((len = in.read(buffer)) > 0) {
							zos.write(buffer, 0, len);
						}
						zos.closeEntry();
						in.close();
					}
				}
			}
		}
	}
}
