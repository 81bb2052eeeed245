package com.ti.eps.nav.host.database.update;

import com.ti.eps.nav.host.MessageUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * Modal dialog shown by ZipTask.done() when the backup fails. It offers a return to the update
 * dialog, a new target location, or a retry with the same paths.
 */
public class DatabaseErrorDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	/**
	 * The dialog's controller
	 */
	private DatabaseUpdateController controller;

	/**
	 * Panel for dialog content.
	 */
	private JPanel innerPanel;

	/**
	 * Panel for dialog content.
	 */
	private JPanel textPanel;

	/**
	 * Panel for dialog buttons.
	 */
	private JPanel buttonPanel;

	/**
	 * Panel for dialog image.
	 */
	private JPanel imagePanel;

	/**
	 * Text label with first instruction.
	 */
	private JLabel labelInstruction1;

	/**
	 * Text label with second instruction.
	 */
	private JLabel labelInstruction2;

	/**
	 * Image label
	 */
	private JLabel labelImage;

	/**
	 * Button that returns to the update dialog.
	 */
	private JButton cancelButton;

	/**
	 * Button that open a File Chooser to change the ZIP file's location.
	 */
	private JButton locationButton;

	/**
	 * Button that restart the backing up database process.
	 */
	private JButton retryButton;

	/**
	 * Image for the dialog
	 */
	private ImageIcon imageIcon = null;

	/**
	 * Instantiates a new DatabaseErrorDialog and initializate the GUI and the
	 * button's listeners.
	 * 
	 * @param parent
	 *            the parent
	 */
	public DatabaseErrorDialog(JFrame parent) {
		super(parent);
		// The controller is fetched here, so the singleton must already hold the parent and paths;
		// initDialogs() creates this dialog.
		this.controller = DatabaseUpdateController.getInstance();
		initGui();
		configurateActions();
		setLocationRelativeTo(parent);
	}

	/**
	 * Inits the GUI
	 */
	private void initGui() {
		setName("dlgDatabaseErrorDialog");
		setTitle(MessageUtils.lookupMessage("Dialog.DatabaseError.Title"));
		// The window close button does nothing; the user has to leave through one of the three
		// buttons.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		setResizable(false);
		setModal(true);

		// Initialize GUI elements
		this.innerPanel = new JPanel();
		this.innerPanel = new JPanel();
		this.textPanel = new JPanel();
		this.buttonPanel = new JPanel();
		this.imagePanel = new JPanel();
		labelInstruction1 = new JLabel(MessageUtils.lookupMessage("Dialog.DatabaseError.Text1"));
		labelInstruction2 = new JLabel(MessageUtils.lookupMessage("Dialog.DatabaseError.Text2"));
		cancelButton = new JButton(MessageUtils.lookupMessage("Dialog.DatabaseError.CancelButton"));
		locationButton = new JButton(MessageUtils.lookupMessage("Dialog.DatabaseError.ChangeButton"));
		retryButton = new JButton(MessageUtils.lookupMessage("Dialog.DatabaseError.RetryButton"));
		// The icon path is read from the message bundle; getResource returns null when the path
		// does not resolve, and construction then fails.
		this.imageIcon = new ImageIcon(getClass().getResource(MessageUtils.lookupMessage("Dialog.DatabaseError.Icon")));
		labelImage = new JLabel(this.imageIcon);
		labelImage.setSize(this.imageIcon.getIconWidth(), this.imageIcon.getIconHeight());

		// Attach GUI elements to dialog
		add(innerPanel);
		setPreferredSize(new Dimension(DatabaseUpdateController.DLG_MEDIUM_WIDTH,
		        DatabaseUpdateController.DLG_MEDIUM_HEIGHT));
		this.innerPanel.setLayout(new BorderLayout());
		this.innerPanel.setBorder(DatabaseUpdateController.DLG_MARGIN_BORDER);

		this.textPanel.setLayout(new BoxLayout(textPanel, BoxLayout.Y_AXIS));

		this.buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
		this.buttonPanel.setBorder(new EmptyBorder(10, 0, 0, 0));

		this.imagePanel.setLayout(new BorderLayout());
		this.imagePanel.setBorder(new EmptyBorder(0, 0, 0, 20));
		this.imagePanel.add(this.labelImage, BorderLayout.PAGE_START);

		// Icon on the left, text in the centre, buttons at the bottom, right-aligned by the
		// FlowLayout.
		innerPanel.add(imagePanel, BorderLayout.LINE_START);
		this.textPanel.add(labelInstruction1);
		this.textPanel.add(Box.createRigidArea(new Dimension(0, 20)));
		this.textPanel.add(labelInstruction2);
		innerPanel.add(textPanel, BorderLayout.CENTER);
		this.buttonPanel.add(cancelButton);
		this.buttonPanel.add(locationButton);
		this.buttonPanel.add(retryButton);
		innerPanel.add(buttonPanel, BorderLayout.PAGE_END);
		pack();
	}

	/**
	 * Sets the actions for the buttons
	 */
	private void configurateActions() {
		// go back to the update dialog
		cancelButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent evt) {
				// finishDialogs() disposes this dialog before the update dialog is shown.
				controller.showUpdateDialog();
			}
		});

		// choose another location for the ZIP file
		locationButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent evt) {
				// Approving the chooser starts a new backup to the chosen file; cancelling leaves
				// this dialog open.
				controller.showSaveDialog();
			}
		});

		// retry the backup
		retryButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent evt) {
				// Retries with the zipPath the controller last stored.
				controller.retryZipTask();
			}
		});
	}
}
