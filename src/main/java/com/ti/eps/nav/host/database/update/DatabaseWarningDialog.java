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
 * Shown after the user chooses to update without a backup. It offers a last chance to make the
 * backup.
 */
public class DatabaseWarningDialog extends JDialog {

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
	 * Button that finish the dialog's execution. In this case it will only
	 * close the window
	 */
	private JButton updateButton;

	/**
	 * Button that open the save dialog to create a ZIP file
	 */
	private JButton backupButton;

	/**
	 * Image for the dialog
	 */
	private ImageIcon imageIcon = null;

	/**
	 * Instantiates a new DatabaseUpdate. It initializate the GUI and the
	 * button's listeners
	 * 
	 * @param parent
	 *            the parent
	 */
	public DatabaseWarningDialog(JFrame parent) {
		super(parent);
		// Relies on the controller singleton set up by initDialogs().
		this.controller = DatabaseUpdateController.getInstance();
		initGui();
		configurateActions();
		setLocationRelativeTo(parent);
	}

	/**
	 * Inits the GUI
	 */
	private void initGui() {
		setName("dlgDatabaseWarningDialog");
		setTitle(MessageUtils.lookupMessage("Dialog.DatabaseWarning.Title"));
		// The window close button is ignored; the buttons are the only way out.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		setResizable(false);
		setModal(true);

		// Initialize GUI elements
		this.innerPanel = new JPanel();
		this.innerPanel = new JPanel();
		this.textPanel = new JPanel();
		this.buttonPanel = new JPanel();
		this.imagePanel = new JPanel();
		labelInstruction1 = new JLabel(
		        MessageUtils.lookupMessage("Dialog.DatabaseWarning.Text1"));
		labelInstruction2 = new JLabel(
		        MessageUtils.lookupMessage("Dialog.DatabaseWarning.Text2"));
		// The button labels reuse the DatabaseUpdate message keys, so both dialogs show the same
		// captions.
		updateButton = new JButton(
		        MessageUtils.lookupMessage("Dialog.DatabaseUpdate.UpdateButton"));
		backupButton = new JButton(
		        MessageUtils.lookupMessage("Dialog.DatabaseUpdate.BackupButton"));
		// The icon path is read from the message bundle; if it does not resolve, getResource
		// returns null and construction fails.
		this.imageIcon = new ImageIcon(getClass().getResource(
		        MessageUtils.lookupMessage("Dialog.DatabaseWarning.Icon")));
		labelImage = new JLabel(this.imageIcon);
		labelImage.setSize(this.imageIcon.getIconWidth(),
		        this.imageIcon.getIconHeight());
		// Attach GUI elements to dialog
		add(innerPanel);
		setPreferredSize(new Dimension(DatabaseUpdateController.DLG_MEDIUM_WIDTH,
		        DatabaseUpdateController.DLG_BIG_HEIGHT));
		this.innerPanel.setLayout(new BorderLayout());
		this.innerPanel.setBorder(DatabaseUpdateController.DLG_MARGIN_BORDER);
		this.textPanel.setLayout(new BoxLayout(textPanel, BoxLayout.Y_AXIS));
		this.buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
		this.buttonPanel.setBorder(new EmptyBorder(10, 0, 0, 0));
		this.imagePanel.setLayout(new BorderLayout());
		this.imagePanel.setBorder(new EmptyBorder(0, 0, 0, 20));
		this.imagePanel.add(this.labelImage, BorderLayout.PAGE_START);
		innerPanel.add(imagePanel, BorderLayout.LINE_START);
		this.textPanel.add(labelInstruction1);
		this.textPanel.add(Box.createRigidArea(new Dimension(0, 20)));
		this.textPanel.add(labelInstruction2);
		innerPanel.add(textPanel, BorderLayout.CENTER);
		this.buttonPanel.add(updateButton);
		this.buttonPanel.add(backupButton);
		innerPanel.add(buttonPanel, BorderLayout.PAGE_END);
		pack();
	}

	/**
	 * Sets the actions for the buttons
	 */
	private void configurateActions() {
		// finish dialogs
		updateButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// Closes every dialog and starts no backup, so the update goes ahead without one.
				controller.finishDialogs();
			}
		});

		// open save dialog to create the zip backup
		backupButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// Approving a file disposes this dialog and starts the backup.
				controller.showSaveDialog();
			}
		});
	}
}
