package com.ti.eps.nav.host.database.update;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.filechooser.FileFilter;

/**
 * Singleton that owns the four backup dialogs and moves between them. setParent, setDataBasePath
 * and initDialogs must be called, in that order, before any show method.
 */
public class DatabaseUpdateController {

	/**
	 * Controller instance for singleton pattern.
	 */
	private static DatabaseUpdateController instance;

	/**
	 * DLG_SMALL_WIDTH and DLG_LARGE_WIDTH are not used by the dialogs in this package.
	 */
	protected static final int DLG_SMALL_WIDTH = 420;

	/** For the width of all the dialogs */
	protected static final int DLG_MEDIUM_WIDTH = 482;

	protected static final int DLG_LARGE_WIDTH = 500;

	/** For BackingUpDatabaseDialog height */
	protected static final int DLG_SMALL_HEIGHT = 160;

	/** For DatabaseErrorDialog height */
	protected static final int DLG_MEDIUM_HEIGHT = 225;

	/** For DatabaseUpdateDialog and DatabaseWarningDialog height */
	protected static final int DLG_BIG_HEIGHT = 250;

	/**
	 * Margin for all edges of dialog
	 */
	protected static final Border DLG_MARGIN_BORDER = new EmptyBorder(20, 20, 20, 20);

	/**
	 * Dialog that asks to backup up the database
	 */
	private DatabaseUpdateDialog updateDialog;

	/**
	 * Dialog with warning message about backup the database
	 */
	private DatabaseWarningDialog warningDialog;
	/**
	 * Dialog that will say to wait while is creating the new ZIP
	 */
	private BackingUpDatabaseDialog backingUpDialog;

	/**
	 * Dialog for showing error in ZIP file creation
	 */
	private DatabaseErrorDialog errorDialog;

	/**
	 * File Chooser to save the ZIP file
	 */
	private JFileChooser saveFileDialog;

	/**
	 * Parent frame of the dialogs
	 */
	private JFrame parent;

	/**
	 * source path where it will copy the database
	 */
	private String sourcePath;

	/**
	 * The location of the ZIP file
	 */
	private String zipPath;

	/**
	 * Gets the single instance of DatabaseUpdateController.
	 * 
	 * @return single instance of the abstract class DatabaseUpdateController
	 */
	public static synchronized DatabaseUpdateController getInstance() {
		// Synchronized so that two threads cannot each create an instance.
		if (null == instance) {
			instance = new DatabaseUpdateController();
		}
		return instance;
	}
	
	public void setParent(JFrame parent){
		this.parent = parent;
	}

	/**
	 * Set the path of the database to create the backup
	 * 
	 * @param sourcePath
	 */
	public void setDataBasePath(String sourcePath) {
		this.sourcePath = sourcePath;
	}

	/**
	 * Initialize the database dialogs
	 */
	public void initDialogs() {
		updateDialog = new DatabaseUpdateDialog(parent);
		warningDialog = new DatabaseWarningDialog(parent);
		backingUpDialog = new BackingUpDatabaseDialog(parent);
		errorDialog = new DatabaseErrorDialog(parent);
	}
	
	/**
	 * Each show method first disposes whichever dialog is visible, so only one modal dialog is
	 * open at a time. The next setVisible(true) blocks until that dialog is disposed.
	 */
	public void showUpdateDialog(){
		finishDialogs();
		updateDialog.setVisible(true);
	}
	
	public void showWarningDialog(){
		finishDialogs();
		warningDialog.setVisible(true);
	}
	
	public void showErrorDialog(){
		finishDialogs();
		errorDialog.setVisible(true);
	}
	
	/**
	 * Finish the dialog(s)
	 */
	public void finishDialogs(){
		// Throws NullPointerException if initDialogs() has not run.
		if(updateDialog.isVisible()){
			updateDialog.dispose();
		}
		if (warningDialog.isVisible()) {
			warningDialog.dispose();
		}
		if (backingUpDialog.isVisible()){
			backingUpDialog.dispose();
		}
		if(errorDialog.isVisible()){
			errorDialog.dispose();
		}
	}

	/**
	 * Show BackingUpDialog and start the backup process
	 */
	public void showBackingUpDialog() {
		finishDialogs();
		backingUpDialog.setVisible(true);
	}

	/**
	 * Show the file Chooser to save the ZIP file
	 */
	public void showSaveDialog() {
		// A new chooser is built on each call, so every listener belongs to a single chooser.
		saveFileDialog = getSaveFileDialog();
		saveFileDialog.showSaveDialog(this.parent);
	}

	public JFileChooser getSaveFileDialog() {
		final JFileChooser dialog = new JFileChooser();
		dialog.setAcceptAllFileFilterUsed(false);
		dialog.setFileFilter(new FileFilter() {
			public boolean accept(File file) {
				// The match is case-insensitive so "BACKUP.ZIP" is listed; directories pass so the
				// user can browse.
				return file.getName().toLowerCase().endsWith(".zip")
				        || file.isDirectory();
			}

			public String getDescription() {
				return "ZIP Files";
			}
		});

		dialog.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent evt) {
				// Only the approve action starts the backup; a cancel does nothing.
				if (evt.getActionCommand().equals(
				        JFileChooser.APPROVE_SELECTION)) {
					File file = dialog.getSelectedFile();
					file = addZipExtension(file);
					zipPath = file.getAbsolutePath();
					backingUpDialog.setPaths(sourcePath, zipPath);
					showBackingUpDialog();
				}
			}
		});
		return dialog;
	}

	/**
	 * Add zip extension to file
	 * 
	 * @param file
	 *            current file
	 * @return a file with zip extension
	 */
	private File addZipExtension(File file) {
		File result;
		// This check is case-sensitive, unlike the filter. For example "a.ZIP" becomes
		// "a.ZIP.zip", and "backup" becomes "backup.zip".
		if (file.getAbsolutePath().endsWith(".zip"))
			result = file;
		else
			result = new File(file + ".zip");
		return result;
	}

	/**
	 * Reuses the last approved zipPath. If no file was ever chosen, zipPath is null.
	 */
	public void retryZipTask() {
		backingUpDialog.setPaths(sourcePath, zipPath);
		showBackingUpDialog();
	}

}
