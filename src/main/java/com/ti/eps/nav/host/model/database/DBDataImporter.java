package com.ti.eps.nav.host.model.database;

import com.ti.eps.nav.exports.INavDataStoreHelper;
import com.ti.eps.nav.host.MessageUtils;
import com.ti.eps.nav.integration.NavCompLocator;
import com.ti.eps.nav.integration.NavOneHomeFactory;

import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.Action;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * Single shared instance, obtained through getInstance(); config() must be called before an import
 * runs, because the worker thread uses sNavDataStoreHelper.
 */
public class DBDataImporter {
	
	private boolean isDBC2CtoNavImport = false;
	private JDialog progressDialog;
	/**
	 * This field is static and is written by the worker thread, then read on the EDT after the
	 * modal dialog returns.
	 */
	private static boolean successfullImport = false;
	private static INavDataStoreHelper sNavDataStoreHelper;
	private static DBDataImporter instance = null;
	
	/**
	 * Verifies the existence of the legacy database folder.
	 * @return boolean isData
	 */
	public boolean isThereAnyDataToImport() {
		File fh2db = getC2CDBFolder();
		// Cached here because showImportDialog only offers the import if this method has already
		// returned true.
		isDBC2CtoNavImport = fh2db.exists();
		return isDBC2CtoNavImport;
	}
	
	/**
	 * Displays the import dialog if there are data to be imported and sequentially runs the start up procedure if the import was not performed 
	 * @param parent The parent JFrame
	 * @param runStartup Condition to initiate the Startup.
	 * @param startupAction Action to be performed in the case the import is not performed.
	 */
	public void showImportDialog(final JFrame parent, boolean runStartup, Action startupAction) {
		int response = JOptionPane.CLOSED_OPTION;
		
		if (isDBC2CtoNavImport) {
			// Ask whether the legacy data should be imported
			response = showDBC2CtoNavImportDialog(parent);
			
			if(response == JOptionPane.YES_OPTION){
				startDBC2CtoNavImportProcess(parent);
			}
		}
		
		// Startup runs only when the import was not chosen; when the import path is taken, the
		// application shuts down after the result dialog instead.
		if(response != JOptionPane.YES_OPTION) {
			if(runStartup) {
				startupAction.actionPerformed(new ActionEvent(NavCompLocator.getInstance(), 0, "Startup"));
			}
		}
	}
	
	/**
	 * Initializes the import progress dialog and the monitor procedure that runs on the EDT.
	 * @param parent The parent JFrame
	 */
	private void startDBC2CtoNavImportProcess(final JFrame parent) 
	{
		String progressBarMsg = MessageUtils.lookupMessage("hc2ctohnav.progress.text");
		String progressBarTitle = MessageUtils.lookupMessage("hc2ctohnav.progress.title");
		final File c2cDBFolder = getC2CDBFolder();		

		createProgressDialog(parent, progressBarMsg, progressBarTitle);
		
		// Runs on the EDT. The modal progress dialog blocks here until the worker thread hides it,
		// and after that the result is shown and the application shuts down.
		Runnable monitorEDT = new Runnable() {
			// Lets the EDT skip the modal dialog if the worker has already finished; otherwise
			// setVisible(true) would block with nothing left to close it.
			boolean mustShow = true;

			public void run() {
				try {
					// Checked before the copy starts, so that an unreadable folder ends with a
					// specific error message and no import attempt.
					checkFolderReadPermission(c2cDBFolder);
				} catch (Exception e) {
					successfullImport = false;
					progressDialog.dispose();
					showDBInaccessibleError((JFrame) progressDialog.getParent());
					return;
				}
				
				new Thread(){
					public void run(){
						try{
							sNavDataStoreHelper.replaceDataStore(c2cDBFolder);
							successfullImport = true;
						}catch(Exception e){
							// When the copy fails, the database folder is recreated so that the
							// application is not left with a partly replaced store.
							NavNSpireDatabase.recreateDBFolder(sNavDataStoreHelper);
							successfullImport = false;
						}finally{
							mustShow = false;
							// Hiding the modal dialog releases the blocked setVisible(true) on the
							// EDT. It is hidden on the EDT, so a finish just before the dialog
							// shows still closes it once it is up.
							SwingUtilities.invokeLater(new Runnable() {
								public void run() {
									progressDialog.setVisible(false);
								}
							});
						}
					}
				}.start();
				
				if (mustShow)
					progressDialog.setVisible(true);
                
				showDBC2CtoNavResultDialog((JFrame) progressDialog.getParent());
				NavCompLocator.getInstance().shutdown();
			}
		};  
	            
		// The second argument presumably asks the call to wait until the monitor finishes.
		NavCompLocator.getInstance().getGui().executeInEventDispatchThread(monitorEDT, true);
	}
	
	
	/**
	 * Displays the dialog with a message asking the user to either import or lose the .db file content from the previous installation
	 * @param parent The parent JFrame
	 * @return The user response.
	 */
	private int showDBC2CtoNavImportDialog(JFrame parent)
	{	
		String yesText = MessageUtils.lookupMessage("hc2ctohnav.button.copy.text");
		String noText = MessageUtils.lookupMessage("hc2ctohnav.button.dontcopy.text");
		String messageText = MessageUtils.lookupMessage("hc2ctohnav.import.question.text");
		String titleText = MessageUtils.lookupMessage("hc2ctohnav.import.question.title");
		
		Object[] options = { yesText, noText };
		return JOptionPane.showOptionDialog(parent, formatHTMLText(messageText), titleText,
			    JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE,
			    null, options, options[0]);
	}
	
	public static synchronized DBDataImporter getInstance() 
	{		
		// Lazily create the shared instance
		if(null == instance)
			instance = new DBDataImporter();

		return instance;
	}
	
	/**
	 * Creates a dialog with an indeterminate progress bar to warn the user that the import process has started, and prevent any action in the main window.
	 * @param parent The parent JFrame
	 * @param progressBarText The text to be displayed on top of the progress bar.
	 * @param progressBarTitle The title on the progress dialog.
	 */
	private void createProgressDialog(JFrame parent, String progressBarText, String progressBarTitle){
		// A modal dialog, so it blocks input to the parent while it is visible.
		progressDialog = new JDialog(parent, true);

		JLabel progressLabel = new JLabel(progressBarText);
		progressLabel.setBounds(15, 15, 250, 20);
		
		JProgressBar progressBar = new JProgressBar();
		progressBar.setBounds(15, 45, 250, 20);
		progressBar.setIndeterminate(true);
		progressBar.setBackground(Color.WHITE);
		
		JPanel progressPanel = new JPanel();
		progressPanel.setLayout(null);
		progressPanel.add(progressLabel);
		progressPanel.add(progressBar);
		        
		progressDialog.setTitle(progressBarTitle);
		// Closing is ignored so that the user cannot dismiss the dialog while the import is still
		// running.
		progressDialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		progressDialog.setSize(290, 120);
		progressDialog.setLayout(new GridLayout());
		progressDialog.add(progressPanel);
		progressDialog.setResizable(false);
		progressDialog.setLocationRelativeTo(parent);
	}
	
	
	
	/**
	 * Displays the resulting dialog with the appropriate message in regard to the import action.
	 * @param parent The parent JFrame
	 */
	private void showDBC2CtoNavResultDialog(JFrame parent){
		
		String messageText = null;
		String titleText = null;
		
		if(successfullImport){
			messageText = MessageUtils.lookupMessage("hc2ctohnav.result.success.text");
			titleText = MessageUtils.lookupMessage("hc2ctohnav.result.success.title");
			
			JOptionPane.showMessageDialog(parent, formatHTMLText(messageText), titleText, JOptionPane.PLAIN_MESSAGE);
		}else{
			messageText = MessageUtils.lookupMessage("hc2ctohnav.result.failure.text");
			titleText = MessageUtils.lookupMessage("hc2ctohnav.result.failure.title");
			
			JOptionPane.showMessageDialog(parent, formatHTMLText(messageText), titleText, JOptionPane.ERROR_MESSAGE);
			
		}		
	}
	
	private void showDBInaccessibleError(JFrame parent)
	{
		String messageText = MessageUtils.lookupMessage("hc2ctohnav.dbfolderinaccessible.text");
		String titleText = MessageUtils.lookupMessage("hc2ctohnav.result.failure.title");
		JOptionPane.showMessageDialog(parent, formatHTMLText(messageText), titleText, JOptionPane.ERROR_MESSAGE);
	}
	
	/**
	 * Resolves the full path of the legacy .db folder to import from.
	 * @return The .db folder
	 */
	private File getC2CDBFolder()
	{
		String c2cDBPath = NavOneHomeFactory.getInstance().getNavDataStoreHelper().getLegacyC2CDBPath();
		return new File(c2cDBPath);
	}

	/**
	 * Formats the String to HTML format in agreement with Java Swing and AWT specifications 
	 * @param text The text to be formatted
	 * @return The formatted result in a String format
	 */
	public String formatHTMLText(String text)
	{		
		// Wrapping the text in a fixed 500-pixel table cell makes Swing wrap long messages instead
		// of showing them on one wide line.
		return "<html>" +
				"<TABLE WIDTH=100% BORDER=0 CELLPADDING=0 CELLSPACING=0>"+
				"<TR>"+
				"<TD WIDTH=500>"+
				"<P ALIGN=LEFT>"+text+"</P>"+
				"</TD>"+
				"</TR>"+
				"</TABLE>"+
				"</html>";
		
	}

	/**
	 * Checks if the inside content of a folder can be accessed.
	 * @param folderToCheck The File reference to the folder to check
	 * @throws Exception in case the folder can't be accessed
	 */
	public void checkFolderReadPermission(File folderToCheck) throws Exception 
	{
		// A null folder passes the check without an exception.
		if(null != folderToCheck)
		{
			// Check if we can access the database folder to copy the files
			String[] filesAtDBfolder =  folderToCheck.list();
			
			// File.list() returns null when the path is not a directory or cannot be read, and
			// that case is turned into an exception here.
			if(null == filesAtDBfolder)
				throw new Exception("List null value.");
			
			for(String fileName: filesAtDBfolder)
			{
					fileName.toString();
			}
		}	
	}
	
	public static void config(final INavDataStoreHelper navDataStoreHelper) {
		sNavDataStoreHelper = navDataStoreHelper;		
	}
}
