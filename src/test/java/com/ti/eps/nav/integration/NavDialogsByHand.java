package com.ti.eps.nav.integration;

import com.ti.eps.nav.host.ErrorUtils;
import com.ti.eps.nav.host.database.update.DatabaseUpdateController;
import com.ti.eps.nav.host.model.database.DBDataImporter;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Not a test: the dialogs of issue 12, for a person to check on a display, from the start
 * example's setup. Each dialog opens after the one before is closed:
 * <ol>
 * <li>the backup before an update: "Update" leads to the warning, "Back Up" to a file chooser and
 * the backup into the zip chosen (a zip in a folder that does not exist gives the error dialog);</li>
 * <li>an error with its stack trace behind "More Details";</li>
 * <li>the legacy import question (the legacy folder made here is empty, so "Copy" ends with the
 * failure message and the component shuts down).</li>
 * </ol>
 * Run with a new data folder as argument.
 */
public final class NavDialogsByHand {

	private NavDialogsByHand() {
	}

	public static void main(String[] args) throws Exception {
		final NavOneHomeFactory factory = NavHostExample.start(new File(args[0]));
		final JFrame frame = new JFrame("Classroom teacher: dialogs");
		final DatabaseUpdateController controller = DatabaseUpdateController.getInstance();
		SwingUtilities.invokeAndWait(() -> {
			frame.setSize(600, 400);
			frame.setVisible(true);
			controller.setParent(frame);
			controller.setDataBasePath(factory.getNavDataStoreHelper().getDatastoreDataDirectory().getPath());
			controller.initDialogs();
			controller.showUpdateDialog();
		});
		SwingUtilities.invokeAndWait(() -> ErrorUtils.showError("datastore.update.failed",
				new IllegalStateException("the details: this stack trace"), frame));
		new File(factory.getNavDataStoreHelper().getLegacyC2CDBPath()).mkdirs();
		final DBDataImporter importer = factory.getDBDataImporter();
		System.out.println("legacy data to import: " + importer.isThereAnyDataToImport());
		SwingUtilities.invokeAndWait(() -> importer.showImportDialog(frame, true, new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				System.out.println("not copied: the startup goes on");
			}
		}));
		System.exit(0);
	}
}
