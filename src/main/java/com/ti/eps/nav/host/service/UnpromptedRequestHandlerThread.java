package com.ti.eps.nav.host.service;

import com.ti.eps.nav.host.ErrorUtils;
import com.ti.eps.nav.host.FileUtils;
import com.ti.eps.nav.host.MessageUtils;
import com.ti.eps.nav.host.model.database.NavNSpireDatabase;
import com.ti.eps.nav.host.model.queue.ClassQueueHistoryElement;
import com.ti.eps.nav.host.model.roster.Person;
import com.ti.eps.nav.host.model.roster.Student;
import com.ti.eps.nav.host.session.ClassSession;
import com.ti.eps.nav.host.session.UserSession;
import com.ti.eps.nav.integration.NavCompLocator;
import com.ti.et.education.commproxy.ICommProxy;
import com.ti.et.education.commproxy.INodeID;
import com.ti.et.education.commproxy.events.UnpromptedSendEvent;

import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Thread for handling unprompted sends
 *
 * One of these threads gets started and stopped for every time we receive an unprompted send
 * from a node
 *
 */
public class UnpromptedRequestHandlerThread extends Thread {

	private static final Logger LOGGER = Logger.getLogger(UnpromptedRequestHandlerThread.class.getName());

	/**
	 * Construct a new thread, with a label
	 * This will also call the function to do the work for the thread.
	 */
	UnpromptedRequestHandlerThread( UnpromptedSendEvent event, ClassSession session, ICommProxy proxy) {

		// Give the thread a label for debugging
		setName("UnpromptedRequestHandlerThread for node "+event.getNodeID());

		// The user wants to send a file
		// So we should store it so it can appear in correct place within the GUI
		handleUnpromptedSend4ClassSession( event, session, proxy);
	}
	
	/*
	 * run() only logs the start and end of the thread
	 * @see java.lang.Thread#run()
	 */	
	@Override
	public void run(){

		LOGGER.log(Level.INFO, "Starting "+getName());

		LOGGER.log(Level.INFO, "Exiting "+getName());
	}

	/**
	 * Handle a file that was sent by a node in an unprompted manner
	 */
	private void handleUnpromptedSend4ClassSession( UnpromptedSendEvent event, ClassSession session, ICommProxy proxy){

		// All work happens here, called from the constructor, so it runs on the thread that builds
		// this object, not on this thread; run() does nothing else.
		INodeID nodeID = event.getNodeID();

		// Retrieve the user session entry for this node ID
		UserSession userSession = session.findUserSessionByDeviceID(nodeID);

		// Make sure we have a valid user session
		if (null != userSession){

			String userName = userSession.getUserName();

			// A null path is only logged; no popup is shown and nothing is queued or stored.
			if (event.getActualFilepath() == null){
				LOGGER.log(Level.SEVERE, "We are receving a null path from the user: " + userName);
			}
			else {

				File inputFile = new File(event.getActualFilepath());

				// Show a popup about the received file
				Person student = FileUtils.getPerson(userSession);
				// filename and extension are only used on the non-student branch below to name the
				// copy.
				String filename = FileUtils.filePathWithoutExtension(event.getOriginalFilename());
				String extension = FileUtils.getExtension(event.getOriginalFilename());

				// The leading dot is removed so generateFilename receives a bare extension, e.g.
				// ".tns" becomes "tns".
				if (extension.startsWith(".")) {
					extension = extension.substring(1);
				}
				final String message = 
						MessageUtils.formatMessage("info.unpromptedsend",
								new String[] {  
								student.getNickName(), event.getOriginalFilename()  });
				NavCompLocator.getInstance().getGui().showPopup(message);

				// Students' files are stored into the unprompted history instance; any other
				// person's file is copied and queued as a send action instead.
				if (student instanceof Student) {
					ClassQueueHistoryElement unpromptedInstance = 
							NavCompLocator.getInstance().getHostModelManager().getClassQueueHistoryModel().getUnpromptedInstance();
					if (null != unpromptedInstance) {
						try {
							unpromptedInstance.setParticipantFile(student, inputFile.getPath(), event.getOriginalFilename());
						} catch (IOException e) {
							// An IO failure while the application is running is fatal and ends it;
							// during shutdown it is only logged and the file is lost.
							if (! NavCompLocator.getInstance().getAppUtils().isShuttingDown()) {
								ErrorUtils.showErrorAndExit("navdatastoreexception.exittingnow", 
										NavNSpireDatabase.getDBPath(), e);
							}
							else {
								LOGGER.log(Level.INFO, "IO exception caught when shutting down, file " 
										+ inputFile.getName() 
										+ " did not make it to the data base for user " 
										+ student.getUserInfo().getUserName() );
							}

						}
					}
					else {
						LOGGER.log(Level.SEVERE, "Unable to retrieve an unprompted event instance from the model");
					}
				}
				else {
					// get a temp file in which do the copy from the 'inputFile' to the 'outputFile'
					File outputFile = FileUtils.generateFilename(null, null, filename, extension,
							inputFile.getParent());

					//Prepare for adding this new file into the queue
					String periodIdentifier = proxy.getDefaultRoot() + session.getPeriod().getNameString() + proxy.getDefaultFileSeparator();
					try{
						// Copy first, then queue the copy and delete the input; if the copy
						// throws, the input file is kept and nothing is queued.
						FileUtils.filecopy(inputFile, outputFile);
						//Add to the queue
						ClassSession.getCurrent().getQueueManager().addSendActionToQueue(outputFile, periodIdentifier, outputFile.getName(),  true);
						//delete original one
						inputFile.delete();	
						//delete the copied file when the application exits
						outputFile.deleteOnExit();	
					}catch (IOException e){
						ErrorUtils.showErrorAndProceed("error.collect.io", e.getMessage(), e);
					}
				}
			}

		} // Valid user session
		else {
			// An unknown node gets no popup and its file is left where it is.
			LOGGER.log(Level.SEVERE, "No user session found for node " + nodeID);
		}
	}
}
