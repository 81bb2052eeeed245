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
 * First dialog in the flow. The user either updates without a backup (through the warning dialog)
 * or picks a ZIP location for a backup.
 */
public class DatabaseUpdateDialog extends JDialog {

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
	 * Panel for dialog content.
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
	 * Button that shows the warning dialog.
	 */
	private JButton updateButton;

	/**
	 * Button that opens the save dialog to create a ZIP file.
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
	public DatabaseUpdateDialog(JFrame parent) {
		super(parent);
		// The controller must be set up before construction, as in the other dialogs.
		this.controller = DatabaseUpdateController.getInstance();
		initGui();
		configurateActions();
		setLocationRelativeTo(parent);
	}

	/**
	 * Inits the GUI
	 */
	private void initGui() {
		setName("dlgDatabaseUpdateDialog");
		setTitle(MessageUtils.lookupMessage("Dialog.DatabaseUpdate.Title"));
		// Closing is disabled; only the two buttons move the flow forward.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		setResizable(false);
		setModal(true);

		// Initialize GUI elements
		this.innerPanel = new JPanel();
		this.textPanel = new JPanel();
		this.buttonPanel = new JPanel();
		this.imagePanel = new JPanel();
		labelInstruction1 = new JLabel(
		        MessageUtils.lookupMessage("Dialog.DatabaseUpdate.Text1"));
		labelInstruction2 = new JLabel(
		        MessageUtils.lookupMessage("Dialog.DatabaseUpdate.Text2"));
		updateButton = new JButton(
		        MessageUtils.lookupMessage("Dialog.DatabaseUpdate.UpdateButton"));
		backupButton = new JButton(
		        MessageUtils.lookupMessage("Dialog.DatabaseUpdate.BackupButton"));
		// A resource path that does not resolve gives a null URL and construction fails.
		this.imageIcon = new ImageIcon(getClass().getResource( MessageUtils.lookupMessage("Dialog.DatabaseUpdate.Icon")));
		labelImage = new JLabel(this.imageIcon);
		labelImage.setSize(this.imageIcon.getIconWidth(), this.imageIcon.getIconHeight());
		// Attach GUI elements to dialog
		add(innerPanel);
		// Uses the same width as the other dialogs; the taller height leaves room for two
		// instruction lines and a button row.
		setPreferredSize(new Dimension(DatabaseUpdateController.DLG_MEDIUM_WIDTH, DatabaseUpdateController.DLG_BIG_HEIGHT));
		this.innerPanel.setLayout(new BorderLayout());
		this.innerPanel.setBorder(DatabaseUpdateController.DLG_MARGIN_BORDER);
		
		this.textPanel.setLayout(new BoxLayout(textPanel, BoxLayout.Y_AXIS));

		this.buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
		this.buttonPanel.setBorder(new EmptyBorder(10, 0, 0, 0));
		
		this.imagePanel.setLayout(new BorderLayout());
		this.imagePanel.setBorder(new EmptyBorder(0, 0, 0, 20));
		this.imagePanel.add(this.labelImage, BorderLayout.PAGE_START);
		
		// Same layout as the error and warning dialogs: icon on the left, text in the centre,
		// buttons at the bottom.
		innerPanel.add(imagePanel, BorderLayout.LINE_START);
		this.textPanel.add(labelInstruction1);
		this.textPanel.add(Box.createRigidArea(new Dimension(0,20)));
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
		// show the warning dialog
		updateButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// Disposes this dialog, then opens the warning dialog.
				controller.showWarningDialog();
			}
		});

		// open save dialog to create the zip backup
		backupButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// The chooser opens on top of this dialog, which stays visible until a file is
				// approved.
				controller.showSaveDialog();
			}
		});
	}
}
