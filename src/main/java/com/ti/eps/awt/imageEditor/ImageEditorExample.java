package com.ti.eps.awt.imageEditor;

import com.ti.eps.awt.imageIO.ImageReaderWriter;
import com.ti.eps.awt.userFeedback.ErrorInformation;
import com.ti.eps.awt.userFeedback.UserInformationDisplay;
import com.ti.eps.awt.userFeedback.UserInformationDisplayInterface;
import com.ti.eps.util.profiles.ProfileManager;
import com.ti.eps.util.profiles.ProfileManagerInterface;

import java.awt.BorderLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.AbstractAction;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Example host of the image editor: a frame, a profile manager and a user-information display.
 * Arguments: [folder for the profiles] [picture to open]; the folder defaults to
 * imageEditorExample in java.io.tmpdir.
 */
public class ImageEditorExample
{
	/** Hot spots, point, path, magnify, label, eraser, trash, multiple answers, filter type, cut, copy, paste, expand */
	static final int TOOLS = ImageEditorTools.CORRECT_HOT_SPOT_TOOL | ImageEditorTools.INCORRECT_HOT_SPOT_TOOL
		| ImageEditorTools.POINT_TOOL | ImageEditorTools.PATH_TOOL | ImageEditorTools.MAGNIFY_TOOL
		| ImageEditorTools.LABEL_TOOL | ImageEditorTools.ERASER_TOOL | ImageEditorTools.TRASH_TOOL
		| ImageEditorTools.MULTIPLE_ANSWERS_TOOL | ImageEditorTools.FILTER_TYPE_TOOL | ImageEditorTools.CUT_TOOL
		| ImageEditorTools.COPY_TOOL | ImageEditorTools.PASTE_TOOL | ImageEditorTools.EXPAND_COLLAPSE_TOOL;

	public static void main(String[] args) throws IOException
	{
		// First argument: the folder that holds the app and profiles subfolders.
		File folder = new File(args.length > 0 ? args[0]
				: new File(System.getProperty("java.io.tmpdir"), "imageEditorExample").getPath());
		// The picture is read before the event thread starts; a read failure throws out of main
		// before any window exists.
		final Image picture = (args.length > 1 ? ImageReaderWriter.read(new File(args[1])) : null);
		// The name is only used when a picture was given.
		final String pictureName = (args.length > 1 ? new File(args[1]).getName() : "");

		// The host's profile manager: the editor keeps the last picture folder in it
		File appFolder = new File(folder, "app");
		// The result of mkdirs is not checked; a folder that cannot be made shows up later, in the
		// profile manager.
		appFolder.mkdirs();
		// Absolute paths, so the profile folders do not depend on the working directory.
		final ProfileManagerInterface profiles = ProfileManager.createInstance(
				appFolder.getAbsolutePath(), new File(folder, "profiles").getAbsolutePath());

		// All Swing components are built and shown on the event thread.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				final JFrame frame = new JFrame("Image editor");
				final JLabel status = new JLabel(" ");

				// The host's user-information display: status line and message boxes
				UserInformationDisplayInterface display = UserInformationDisplay.getUserInformationDisplay();
				display.setDefaultTitle("Image editor");
				display.addStatusAction(new AbstractAction() {
					private static final long serialVersionUID = 1L;

					public void actionPerformed(ActionEvent e) {
						// The display passes the ErrorInformation as the event's source; any other
						// source would throw ClassCastException here.
						status.setText(((ErrorInformation)e.getSource()).getMessage());
					}
				});
				display.addAlertAction(new AbstractAction() {
					private static final long serialVersionUID = 1L;

					public void actionPerformed(ActionEvent e) {
						ErrorInformation info = (ErrorInformation)e.getSource();
						JOptionPane.showMessageDialog(frame, info.getMessage(), info.getTitle(), JOptionPane.ERROR_MESSAGE);
					}
				});

				// Every tool but the Windows-only picture-editor launch
				ImageEditor editor = new ImageEditor(TOOLS, profiles, display);
				// Without a picture, the editor opens empty.
				if (picture != null) {
					editor.setImage(pictureName, picture);
				}
				frame.getContentPane().add(editor, BorderLayout.CENTER);
				frame.getContentPane().add(status, BorderLayout.SOUTH);
				// Closing the frame ends the program.
				frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
				frame.setSize(600, 560);
				frame.setVisible(true);
			}
		});
	}
}
