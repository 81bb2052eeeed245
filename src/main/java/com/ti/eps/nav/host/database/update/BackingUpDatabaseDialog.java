package com.ti.eps.nav.host.database.update;

import com.ti.eps.nav.host.MessageUtils;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * Modal wait dialog shown while a ZipTask writes the backup; it has no buttons, so only the task's
 * completion closes it.
 */
public class BackingUpDatabaseDialog extends JDialog {

	private static final long serialVersionUID = 1L;
	/**
	 * Panel for dialog content.
	 */
	private JPanel innerPanel;

	/**
	 * Text label that indicates that the backup is in progress.
	 */
	private JLabel labelInstruction1;

	/**
	 * Progress bar in indeterminate state that will run while the ZIP file is
	 * being created. Will be hidden when this is done.
	 */
	private JProgressBar progressBar;

	/** Path of the database */
	private String sourcePath;

	/** Path of the ZIP file */
	private String zipPath;

	/**
	 * Instantiates a new BackingUpDatabaseDialog.
	 * 
	 * @param parent
	 *            the parent
	 */
	public BackingUpDatabaseDialog(JFrame parent) {
		super(parent);
		initGui();
		setLocationRelativeTo(parent);
	}

	/**
	 * Inits the GUI
	 */
	private void initGui() {
		setName("dlgBackingUpDatabaseDialog");
		setTitle(MessageUtils.lookupMessage("Dialog.DatabaseBackingUp.Title"));
		// Closing is blocked so the user cannot dismiss the dialog while the ZIP is still being
		// written.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		setResizable(false);
		setModal(true);

		// Initialize GUI elements
		innerPanel = new JPanel();
		labelInstruction1 = new JLabel(MessageUtils.lookupMessage("Dialog.DatabaseBackingUp.Text1"));
		progressBar = new JProgressBar();
		progressBar.setIndeterminate(true);
		progressBar.setPreferredSize(new Dimension(60, 20));

		// Attach GUI elements to dialog
		add(innerPanel);
		innerPanel.setLayout(new BoxLayout(innerPanel, BoxLayout.Y_AXIS));
		setPreferredSize(new Dimension(DatabaseUpdateController.DLG_MEDIUM_WIDTH,
		        DatabaseUpdateController.DLG_SMALL_HEIGHT));
		innerPanel.setBorder(DatabaseUpdateController.DLG_MARGIN_BORDER);
		// In a Y_AXIS BoxLayout the label and the progress bar are aligned on this value; the glue
		// between them takes up the spare height.
		labelInstruction1.setAlignmentX(Component.RIGHT_ALIGNMENT);
		innerPanel.add(labelInstruction1);
		innerPanel.add(Box.createVerticalGlue());
		innerPanel.add(progressBar);
		pack();
	}

	/**
	 * Sets the paths to create the new ZIP file
	 * 
	 * @param sourcePath
	 *            path of the database
	 * @param zipPath
	 *            path of the ZIP file
	 */
	public void setPaths(String sourcePath, String zipPath) {
		// Must be called before setVisible(true), because that call starts a ZipTask with whatever
		// paths are stored here.
		this.sourcePath = sourcePath;
		this.zipPath = zipPath;
	}

	/**
	 * Every call to setVisible(true) starts a new ZipTask. The task is started before
	 * super.setVisible, since a modal dialog blocks here until it is disposed; done() then runs on
	 * the event thread and closes or replaces this dialog.
	 */
	@Override
	public void setVisible(boolean visible) {
		if (visible) {
			new ZipTask(this.sourcePath, this.zipPath).execute();
		}
		super.setVisible(visible);
	}

}
