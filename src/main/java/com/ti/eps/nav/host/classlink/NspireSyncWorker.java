/*
 * Drains one device's participant queue of file jobs (send, collect, redistribute, delete one
 * file, delete all files) and runs each job against the node through ICommProxy. run first waits
 * while an optional auto-login check reports activity, then workTheQueue takes the first valid
 * item, dispatches on its action, pauses and releases the connection. Each handler builds device
 * paths, swaps the shared visualListener and fileName fields, registers with an optional progress
 * display, and runs the transfer through CommproxyOperationExecutor, which can lock on the node
 * id. The handler then removes the item with a result state, or leaves it queued so it is retried.
 * A NodeNotResponsiveException ends the loop, and isDone turns true once the loop has exited.
 */
package com.ti.eps.nav.host.classlink;

import com.ti.eps.nav.host.ErrorUtils;
import com.ti.eps.nav.host.FileUtils;
import com.ti.eps.nav.host.model.database.NavNSpireDatabase;
import com.ti.eps.nav.host.model.portfolio.PortfolioFolderNotFoundException;
import com.ti.eps.nav.host.model.queue.ClassQueueHistoryElement;
import com.ti.eps.nav.host.model.queue.ParticipantQueue;
import com.ti.eps.nav.host.model.queue.ParticipantQueueItem;
import com.ti.eps.nav.host.session.ClassSession;
import com.ti.eps.nav.host.session.ISyncWorker;
import com.ti.eps.nav.host.session.ISyncWorkerDoneListener;
import com.ti.eps.nav.integration.NavCompLocator;
import com.ti.et.education.commproxy.ICommProxy;
import com.ti.et.education.commproxy.INodeID;
import com.ti.et.education.commproxy.IProgressListener;
import com.ti.et.education.commproxy.exceptions.DeviceFileException;
import com.ti.et.education.commproxy.exceptions.FolderStructureNotSupportedException;
import com.ti.et.education.commproxy.exceptions.NodeCommException;
import com.ti.et.education.commproxy.exceptions.NodeNotResponsiveException;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Base class for workers which deal with a Nspire node. 
 * 
 */
public abstract class NspireSyncWorker implements ISyncWorker {

	/** CLASS LOGGER */
	protected static final Logger LOGGER = Logger.getLogger(NspireSyncWorker.class.getSimpleName());
	
	/**
	 * Written by stop, possibly from another thread, and read only in the loop condition, so an
	 * item already being handled always runs to the end first.
	 */
	private volatile boolean shouldStop = false;
	
	/**
	 * Milliseconds the send, collect and redistribute handlers sleep after an
	 * INVALID_CONNECTION_ERROR before the item is picked up again.
	 */
	private static final long TIME_RECOVER = 1000;
	
	/**
	 * Event codes stored in each VisualProgressListener, so a reader of the listener can tell
	 * which kind of transfer it reports on.
	 */
	private static final int SEND_ACTION = 1;
	
	private static final int COLLECT_ACTION = 2;
	
	private static final int DELETE_ACTION = 3; 
	
	private static final int RESEND_ACTION = 4;
	
	/** NODE ID */
	private final INodeID nodeID;
	
	/** Object to send data to the device. */
	private final ICommProxy commProxy;
	
	/** QUEUE */
	private final ParticipantQueue participantQueue;
	
	/**
	 * Set in the outer finally of workTheQueue and returned by isDone, so it turns true however
	 * the loop ends, including on an uncaught exception.
	 */
	private volatile boolean isDying = false;
	
	//Map of progress listeners by node
	private Map<INodeID, VisualProgressListener> progressListeners = Collections.synchronizedMap(new HashMap<INodeID, VisualProgressListener>());
	
	/**
	 * Replaced with a new listener by every handler except the delete-all one, and read back
	 * inside the anonymous operations through getVisualListener.
	 */
	private VisualProgressListener visualListener = null;
	
	/**
	 * Set through configure; while it is null, run starts working the queue at once.
	 */
	private IAutoLoginPhoenixDeviceAction sAutoLoginPhoenixDeviceAction;
	
	/**
	 * Name of the file the current item handles, returned by getWorkerFileName.
	 */
	private String fileName = null;
	
	/**
	 * Callback that run polls to hold the worker back while an auto-login is running for the same
	 * node.
	 */
	public interface IAutoLoginPhoenixDeviceAction {
		public boolean isAutoLoginThreadAlive(INodeID aNodeID);
	}
	
	/**
	 * Constructor.
	 * 
	 * @param nodeID NODE ID
	 * @param aCommProxyImplementor COMMPROXY IMPLEMENTOR
	 * @param particpantQueue PARTICIPANT QUEUE
	 */
	protected NspireSyncWorker(INodeID nodeID, ICommProxy aCommProxyImplementor, ParticipantQueue particpantQueue) {
		this.nodeID = nodeID;
		this.commProxy = aCommProxyImplementor;
		this.participantQueue = particpantQueue;
	}
	
	/**
	 * Gets the comm proxy implementor managed by this manager.
	 *
	 * @return the commProxy the comm proxy implementor managed by this manager
	 */
	protected ICommProxy getCommProxy() {
		return this.commProxy;
	}

	@Override
	public void run() {
		// Polls every 100 ms until the check returns false. An interrupt is only logged and
		// polling goes on, and shouldStop is not checked while waiting.
		while ((sAutoLoginPhoenixDeviceAction != null) && sAutoLoginPhoenixDeviceAction.isAutoLoginThreadAlive(this.nodeID)) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				LOGGER.log(Level.WARNING, e.getMessage(), e);
			}
		}
		workTheQueue();
	}
	
	@Override
	public void stop() {
		// Only raises the flag; the loop exits before taking the next item.
		this.shouldStop = true;
	}

	private void workTheQueue() {
		try {
			// Stays true when the first findNextItem already returns null, so the empty-queue
			// notification is sent only after at least one item was handled.
			boolean notRun = true;
			ParticipantQueueItem item = null;
	
			// The head is fetched again on every pass, so an item a handler does not remove (a
			// retry) is picked up again on the next pass.
			for (item = findNextItem(participantQueue); (item != null) && (!shouldStop); item = findNextItem(participantQueue)) {
				
				try {							
					notRun = false;
					if (item.getAction() == ParticipantQueueItem.ACTION_SEND) {
						handleSendAction(nodeID, participantQueue, item);
					} else if (item.getAction() == ParticipantQueueItem.ACTION_COLLECT) {
						handleCollectAction(nodeID, participantQueue, item);
					} else if (item.getAction() == ParticipantQueueItem.ACTION_REDISTRIBUTE) {
						// A redistribute runs only once the history model holds an element for the
						// item's id. Until then the worker sleeps 15 ms and the item stays at the
						// head, so the loop keeps polling for it.
						if(NavCompLocator.getInstance() != null && NavCompLocator.getInstance().getHostModelManager() != null && NavCompLocator.getInstance().getHostModelManager().getClassQueueHistoryModel() != null 
								) {
							if( NavCompLocator.getInstance().getHostModelManager().getClassQueueHistoryModel().findByElementId(item.getQueueElementId()) != null) {
								handleRedistributeAction(nodeID, participantQueue, item);
							} else {
								try {
									Thread.sleep(15);
								} catch (InterruptedException ie) {
									LOGGER.severe(ie.getMessage());
								}
							}
						} else {
							LOGGER.severe("Instance, the hostModelManager or the classQueueHistoryModel are null");
						}
					} else if (item.getAction() == ParticipantQueueItem.ACTION_DELETE) {
						handleDeleteAction(nodeID, participantQueue, item);
					}else if (item.getAction() == ParticipantQueueItem.ACTION_DELETE_ALL_FILES) {
						handleDeleteAllFilesAction(nodeID, participantQueue, item);
					} else {
						LOGGER.log(Level.SEVERE, "Action not yet supported");
					}
					try {
						// Fixed 500 ms gap between items; any exception from the sleep is ignored.
						Thread.sleep(500);
					} catch (Exception e) {
					}
				} catch (NodeNotResponsiveException nnre) {
					// Only a non-responsive node ends the loop. Any other Exception or Error is
					// logged and the next item is taken.
					LOGGER.log(Level.WARNING, "NodeNotResponsiveException in the main loop while working the queue for device "+nodeID+", breaking out of the main loop", nnre);
					break;
				} catch (Error e) {
					LOGGER.log(Level.WARNING, "Error in the main loop while working the queue for device" + this.nodeID, e);
				} catch (Exception e1) {
					LOGGER.log(Level.WARNING, "Exception in the main loop while working the queue for device" + this.nodeID, e1);
				} finally {
					try {
						// Runs after every item, including failed ones, so no connection is held
						// between items.
						getCommProxy().releaseConnection(nodeID);
					} catch (Exception e) {
						LOGGER.log(Level.WARNING, "Exception while releasing connection for node " + nodeID, e);
					}
				}
				
			}
			
			// If the loop stopped through shouldStop or the break while items remained, the length
			// is non-zero and no notification goes out.
			if (!notRun && participantQueue.getLength() == 0) {
				try {
					getCommProxy().sendQueueEmptyNotification(nodeID);
				} catch (Exception e) {
					LOGGER.log(Level.WARNING, "Exception while sending empty queue notification for device "+nodeID+": "+e.getMessage(), e);
				}
			}
		} finally {
			// Set before the final release, so isDone can report true a moment before the
			// connection is actually released.
			isDying = true;
			try {
				//Make sure the connection to the node is released when the worker ends
				getCommProxy().releaseConnection(this.nodeID);
			} catch (Exception e) {
				LOGGER.log(Level.WARNING, "Exception while releasing connection at the very end of the workTheQueue() loop for device "+nodeID+": "+e.getMessage(), e);
			}
		}
	}


	@Override
	public boolean isDone() {
		return this.isDying;
	}
	
	/**
	 * Subclasses can return false so operations run without the lock on the node id.
	 */
	protected boolean shouldSyncOnNode() {
		return true;
	}

	/**
	 * The name on the device is the item's device file name when it is set, otherwise the host
	 * file's name. The send is done under the executor, and success removes the item with true.
	 * Exceptions map to queue states, and a non-responsive node is rethrown to stop the loop.
	 */
	private void handleSendAction(final INodeID deviceID, final ParticipantQueue queue, final ParticipantQueueItem pqi) throws NodeNotResponsiveException {

		try {
			String deviceFileName = null;
			if ( pqi.getDeviceFileName() != null){
				deviceFileName =  pqi.getDeviceFileName().toString();
			}else{
				deviceFileName =  pqi.getHostFile().getName();
			}
			// Also creates the destination folder on the device before the path is built.
			final String targetPath = determineTargetPathOnDevice(deviceID, deviceFileName, pqi.getDestinationFolder());
			setVisualListener(new VisualProgressListener(SEND_ACTION, deviceID, pqi.getUsername(), pqi.getQueueElementId()));
			fileName = pqi.getHostFile().getName();
			callSetNewWorker( fileName, pqi);
			
			ICommproxyOperation operation = new ICommproxyOperation(){
				@Override
				public void executeOperation() throws NodeCommException, NodeNotResponsiveException {
					getCommProxy().sendFileToNode(deviceID, pqi.getHostFile().getAbsolutePath(), targetPath, getVisualListener());
					// Released inside the operation, so the release happens while the node lock is
					// still held.
					getCommProxy().releaseConnection(deviceID);
				}
			};
			new CommproxyOperationExecutor(deviceID, shouldSyncOnNode(), operation).execute();
			
			queue.remove(pqi, true);
		} catch (FolderStructureNotSupportedException e) {
			queue.remove(pqi, ClassQueueHistoryElement.USER_STATE_FOLDER_STRUCTURE_NOT_SUPPORTED_ERROR);
		} catch (DeviceFileException e) {
			queue.remove(pqi, ClassQueueHistoryElement.USER_STATE_ERROR);
			LOGGER.severe("SEND ERROR DEVICEFILEEXCEPTION: " + e.getResult() + "      removing from queue: " + pqi.getUsername());
		} catch (NodeCommException nce) {
			final int nceId = nce.getResult();
			
			// These three results drop the item with -2; other results not listed below drop it
			// with -1.
			if ((nceId == NodeCommException.FOLDER_DEPTH_ERROR) || (nceId == NodeCommException.DEVICE_FULL_ERROR) || (nceId == NodeCommException.DEVICE_FILE_ERROR)) {
				queue.remove(pqi, ClassQueueHistoryElement.USER_STATE_ERROR);
				LOGGER.severe("SEND ERROR: " + nceId + "      removing from queue: " + pqi.getUsername());
			} else if (nceId == NodeCommException.DEVICE_UNKNOWN_ERROR) {
				LOGGER.severe("SEND DEVICE_UNKNOWN_ERROR: removing from queue: " + pqi.getUsername());
				queue.remove(pqi, ClassQueueHistoryElement.USER_STATE_FAIL);
			} else if (nceId == NodeCommException.INVALID_CONNECTION_ERROR) {
				// Retry counter trace: counts 0 to 4 step up to 1 to 5 and leave the item queued
				// after a TIME_RECOVER sleep. A sixth failure, seen with the count at 5, removes
				// the item and resets the count to 0.
				if (pqi.getErrorRetry() < 5) {
					pqi.setErrorRetry(pqi.getErrorRetry() + 1);
					LOGGER.severe("SEND INVALID_CONNECTION_ERROR, retry : " + pqi.getErrorRetry() + " User: " + pqi.getUsername());
					try {
						Thread.sleep(TIME_RECOVER);
					} catch (InterruptedException e) {
	
					}
				} else {
					LOGGER.severe("SEND INVALID_CONNECTION_ERROR: removing from queue : " + pqi.getUsername());
					queue.remove(pqi, ClassQueueHistoryElement.USER_STATE_FAIL);
					pqi.setErrorRetry(0);
				}
			} else {
				LOGGER.severe("SEND ERROR " + nceId + ": removing from queue: " + pqi.getUsername());
				queue.remove(pqi, ClassQueueHistoryElement.USER_STATE_FAIL);
			}
		} catch (NodeNotResponsiveException nnre) {
			LOGGER.log(Level.WARNING, nnre.getMessage(), nnre);
			// Rethrown so workTheQueue breaks out of its loop.
			throw nnre;
		}
	}

	/**
	 * Copies a file from the device into a temporary host file, hands it to the class queue
	 * history for the participant, and then removes the item as complete.
	 */
	void handleCollectAction(final INodeID deviceId, final ParticipantQueue queue, final ParticipantQueueItem item) throws NodeNotResponsiveException {
		
		final String srcFileName = item.getDeviceFileName().toString();
		
		String destinationFolder =item.getDestinationFolder();	
		// With false, the device name always goes through FileUtils.addTNSFileExtension.
		final String destFileName = addFileExtension(srcFileName, false);
		if (null == destinationFolder ) {
			// Without a destination, the current period's name plus the device separator is used,
			// so the path ends in a separator before the file name is appended.
			destinationFolder = ClassSession.getCurrent().getPeriod().getName().getName() + getCommProxy().getDefaultFileSeparator();
		}
		final String srcFilePath = destinationFolder + destFileName;
		
		try {
			String hostFileName = item.getHostFile().getName();
			// The suffix starts at the first dot of the host name, so "quiz.v2.tns" gives
			// ".v2.tns".
			File tempHostFile = FileUtils.createTmpFile("NavColl", hostFileName.substring(hostFileName.indexOf('.'), hostFileName.length()), FileUtils.getTransfersTmpRootLocation().getAbsolutePath());
			LOGGER.log(Level.INFO, "Using as temporal file:"+tempHostFile.getAbsolutePath());
			
			// Final copy so the anonymous operation can capture it.
			final File tempHostFile2Use = tempHostFile;
			setVisualListener(new VisualProgressListener(COLLECT_ACTION, deviceId, item.getUsername(), item.getQueueElementId()));
			fileName = item.getHostFile().getName();
			callSetNewWorker( fileName ,item);
			
			ICommproxyOperation operation = new ICommproxyOperation(){
				@Override
				public void executeOperation() throws NodeCommException, NodeNotResponsiveException {
					getCommProxy().receiveFileFromNodeProgress(deviceId, srcFilePath, tempHostFile2Use.getPath(), getVisualListener());
					getCommProxy().releaseConnection(deviceId);
				}
			};
			
			new CommproxyOperationExecutor(deviceId, shouldSyncOnNode(), operation).execute();
			
			
			// Only reached after a successful receive, and the participant is looked up in the
			// roster by the item's username.
			ClassQueueHistoryElement classQueueHistoryElement = NavCompLocator.getInstance().getHostModelManager().getClassQueueHistoryModel()
					.findByElementId(item.getQueueElementId());
			try {
				
				classQueueHistoryElement.setParticipantFile(NavCompLocator.getInstance().getHostModelManager().getRoster()
						.getParticipantById(item.getUsername()), tempHostFile.getPath(), destFileName);
				queue.remove(item, ClassQueueHistoryElement.USER_STATE_COMPLETE);
				if(tempHostFile.exists()) {
					// Deleted only after setParticipantFile succeeds; on the exception paths below
					// the temporary file is left in place.
					tempHostFile.delete(); //The file has been copied to the DB
				}
			} catch (PortfolioFolderNotFoundException e) {
				LOGGER.log(Level.SEVERE, "Unable to set participant file in the portfolio folder due to a PortfolioFolderNotFoundException: " + e.getPath());
				// A missing portfolio folder is still recorded as complete for the queue.
				queue.remove(item, ClassQueueHistoryElement.USER_STATE_COMPLETE);
			
			} catch (IOException io) {
				// Neither branch removes the item. Outside shutdown the error goes to
				// ErrorUtils.showErrorAndExit with the database path.
				if (NavCompLocator.getInstance().getAppUtils().isShuttingDown() == false) {
					ErrorUtils.showErrorAndExit("navdatastoreexception.exittingnow", NavNSpireDatabase.getDBPath(), io);
				} else {
					LOGGER.log(Level.INFO, "IO exception caught when shutting down, file " + destFileName + " did not make it to the data base for user "+item.getUsername());
				}
			}	
		} catch (DeviceFileException exception) {
			LOGGER.warning("COLLECT DEVICEFILEEXCEPTION: removing from queue: " + item.getUsername());
			queue.remove(item, ClassQueueHistoryElement.USER_STATE_FAIL);

		} catch (NodeCommException nce) {
			final int nceId = nce.getResult();

			// These checks are independent ifs, not an else chain; result codes not matched by the
			// first four remove the item with -1.
			if (nceId ==  NodeCommException.HOST_FILE_ERROR) {
				LOGGER.severe("COLLECT HOST_FILE_ERROR: removing from queue: " + item.getUsername());
				queue.remove(item, ClassQueueHistoryElement.USER_STATE_FAIL);
				ErrorUtils.showErrorAndProceed("error.collect.io", null, null);
			}
			if (nceId == NodeCommException.DEVICE_FILE_ERROR) {
				LOGGER.severe("COLLECT DEVICE_FILE_ERROR: removing from queue: " + item.getUsername());
				queue.remove(item, ClassQueueHistoryElement.USER_STATE_FAIL);
			}
			if (nceId == NodeCommException.DEVICE_UNKNOWN_ERROR) {
				LOGGER.severe("COLLECT DEVICE_UNKNOWN_ERROR: removing from queue: " + item.getUsername());
				queue.remove(item, ClassQueueHistoryElement.USER_STATE_FAIL);
			}
			if (nceId == NodeCommException.INVALID_CONNECTION_ERROR) {
				// Same retry scheme as in sending: five retries with a TIME_RECOVER sleep, then
				// the sixth failure removes the item and resets the count.
				if (item.getErrorRetry() < 5) {
					item.setErrorRetry(item.getErrorRetry() + 1);
					LOGGER.severe("COLLECT INVALID_CONNECTION_ERROR, retry : " + item.getErrorRetry() + " User: " + item.getUsername());
					try {
						Thread.sleep(TIME_RECOVER);
					} catch (InterruptedException e) {
						
					}
				} else {
					LOGGER.severe("COLLECT INVALID_CONNECTION_ERROR: removing from queue : " + item.getUsername());
					queue.remove(item, ClassQueueHistoryElement.USER_STATE_FAIL);
					item.setErrorRetry(0);
				}
			}
			if ((nceId != NodeCommException.HOST_FILE_ERROR) && (nceId != NodeCommException.DEVICE_FILE_ERROR) && (nceId != NodeCommException.DEVICE_UNKNOWN_ERROR) && (nceId != NodeCommException.INVALID_CONNECTION_ERROR)) {
				LOGGER.severe("COLLECT ERROR " + nceId + ": removing from queue: " + item.getUsername());
				queue.remove(item, ClassQueueHistoryElement.USER_STATE_FAIL);
			}
		} catch (NodeNotResponsiveException nnre) {
			LOGGER.log(Level.WARNING, nnre.getMessage(), nnre);
			// Tries to free the node before rethrowing; a failure to release is logged and does
			// not replace the original exception.
			try {
				LOGGER.log(Level.WARNING, "Trying to release connection in COLLECT Not Responsive...");
				getCommProxy().releaseConnection(deviceId);
			} catch (NodeCommException e) {
				LOGGER.log(Level.WARNING, e.getMessage(), e);
			}
			throw nnre;
		}
	}
	
	/**
	 * Re-sends a stored host file to the device, with the device name passed through
	 * addFileExtension. Unlike sending, the operation does not release the connection itself and
	 * relies on the release after each item in workTheQueue.
	 */
	void handleRedistributeAction(final INodeID deviceID, final ParticipantQueue queue, final ParticipantQueueItem pqi) throws NodeNotResponsiveException, NodeCommException{
		
		// Taken outside the try, so a failure here goes straight up to workTheQueue.
		final String deviceFileName = addFileExtension(pqi.getDeviceFileName().toString(), false); 
		try{
			final String targetPath = determineTargetPathOnDevice(deviceID, deviceFileName, pqi.getDestinationFolder());

			setVisualListener(new VisualProgressListener(RESEND_ACTION, deviceID, pqi.getUsername(), pqi.getQueueElementId()));
			fileName = pqi.getHostFile().getName();
			callSetNewWorker( fileName ,pqi);
			
			ICommproxyOperation operation = new ICommproxyOperation() {
				@Override
				public void executeOperation() throws NodeCommException, NodeNotResponsiveException {
					getCommProxy().sendFileToNode(deviceID, pqi.getHostFile().getAbsolutePath(), targetPath,
							getVisualListener());
				}
			};
			new CommproxyOperationExecutor(deviceID, shouldSyncOnNode(), operation).execute();

			queue.remove(pqi, true);
			
		} catch (DeviceFileException e) {
			
			// Reports the failure to the user and carries on before removing the item as an error.
			ErrorUtils.showErrorAndProceed("error.collect.io", null, null);
			queue.remove(pqi, ClassQueueHistoryElement.USER_STATE_ERROR);
			LOGGER.severe("REDISTRIBUTE ERROR DEVICEFILEEXCEPTION: " + e.getResult() + "      removing from queue: " + pqi.getUsername());
			
		} catch (NodeCommException nce) {
			final int nceId = nce.getResult();
			// DEVICE_FILE_ERROR matches none of the conditions in the chain below, so the item is
			// removed only once.
			if (nceId == NodeCommException.DEVICE_FILE_ERROR) {
				ErrorUtils.showErrorAndProceed("error.collect.io", null, null);
				queue.remove(pqi, ClassQueueHistoryElement.USER_STATE_ERROR);
				LOGGER.severe("REDISTRIBUTE ERROR DEVICEFILEEXCEPTION: " + nce.getResult() + "      removing from queue: " + pqi.getUsername());
			}

			if ((nceId == NodeCommException.HOST_FILE_ERROR) || (nceId == NodeCommException.FOLDER_DEPTH_ERROR) || (nceId == NodeCommException.DEVICE_FULL_ERROR)) {
				LOGGER.severe("REDISTRIBUTE HOST_FILE|FOLDER DEPTH |FULL_ERROR: removing from queue: " + pqi.getUsername());
				queue.remove(pqi, ClassQueueHistoryElement.USER_STATE_FAIL);
			} else if (nceId == NodeCommException.DEVICE_UNKNOWN_ERROR) {
				LOGGER.severe("REDISTRIBUTE DEVICE_UNKNOWN_ERROR: removing from queue: " + pqi.getUsername());
				queue.remove(pqi, ClassQueueHistoryElement.USER_STATE_FAIL);
			} else if (nceId == NodeCommException.INVALID_CONNECTION_ERROR) {
				// Same five-retry scheme with a TIME_RECOVER sleep as in sending and collecting.
				if (pqi.getErrorRetry() < 5) {
					pqi.setErrorRetry(pqi.getErrorRetry() + 1);
					LOGGER.severe("REDISTRIBUTE INVALID_CONNECTION_ERROR, retry : " + pqi.getErrorRetry() + " User: " + pqi.getUsername());
					try {
						Thread.sleep(TIME_RECOVER);
					} catch (InterruptedException e) {
	
					}
				} else {
					LOGGER.severe("REDISTRIBUTE INVALID_CONNECTION_ERROR: removing from queue : "
							+ pqi.getUsername());
					queue.remove(pqi, ClassQueueHistoryElement.USER_STATE_FAIL);
					pqi.setErrorRetry(0);
				}
			}
		} catch (NodeNotResponsiveException nnre) {
		    // Rethrown unchanged, without logging, so the loop breaks.
		    throw nnre;
		}
	}
	
	/**
	 * Given a node id and a requested target path, figure out where to send the file on the target device.
	 * 
	 * @param aTargetDeviceID the device to send the file to
	 * @param aSourceFilePathOnDevice the file name as it originally resided on the device
	 * @param aTargetFilePathOnDevice the requested target path on the device where the file is to be sent.
	 * @return the target path on the device
	 */
	private String determineTargetPathOnDevice(INodeID aTargetDeviceID, String aSourceFilePathOnDevice, String aTargetFilePathOnDevice) throws NodeNotResponsiveException, NodeCommException {
		// The folder is created first, so the returned path can be written to at once.
		makeDirOnDevice2DetermineTargetPath(aTargetDeviceID, aTargetFilePathOnDevice);
		
		String targetFilePath;
		// The folder and name are joined with no separator added, so callers must pass a folder
		// that ends in one.
		targetFilePath = aTargetFilePathOnDevice + NavCompLocator.getInstance().getSuportedFilesService().toLowerCaseExtension(aSourceFilePathOnDevice);
		
		return targetFilePath;
	}

	/**
	 * Protected so a subclass can change or skip folder creation.
	 */
	protected void makeDirOnDevice2DetermineTargetPath(INodeID aTargetDeviceID, String aTargetFilePathOnDevice) throws NodeCommException, NodeNotResponsiveException {
		getCommProxy().mkDirs(aTargetDeviceID, aTargetFilePathOnDevice);
	}
	
	/**
	 * Returns null for a null or empty queue. Otherwise it removes, with false, each head that
	 * fails isValid, and returns the first valid head without taking it off the queue, or null if
	 * none is left.
	 */
	protected ParticipantQueueItem findNextItem(ParticipantQueue pQueue) {
		ParticipantQueueItem item = null;

		if ((pQueue == null) || (pQueue.getLength() == 0)) {
			return null;
		}

		item = null;

		// Drop invalid items until a valid one is at the head of the queue
		while (pQueue.getLength() > 0) {
			item = pQueue.getFirst();
			boolean validItem = isValid(item);

			if (validItem) {
				break;
			}

			pQueue.remove(item, false);
			item = null;
		}

		return item;
	}

	/**
	 * Sending and redistributing need the host file to exist as a regular file. Collect, delete
	 * and delete-all are always valid, and any other action is invalid, so it is dropped before
	 * dispatch.
	 */
	private static boolean isValid(ParticipantQueueItem pQueueItem) {
		boolean isValid = false;

		switch (pQueueItem.getAction()) {
		case ParticipantQueueItem.ACTION_SEND:
			File lFile = pQueueItem.getHostFile();
			isValid = lFile.exists() && lFile.isFile();

			break;
		case ParticipantQueueItem.ACTION_COLLECT:
			isValid = true;
			break;
		case ParticipantQueueItem.ACTION_DELETE:
		case ParticipantQueueItem.ACTION_DELETE_ALL_FILES:
			isValid = true;
			break;
			
		case ParticipantQueueItem.ACTION_REDISTRIBUTE:
			{
			    File f = pQueueItem.getHostFile();
	            isValid = (f.exists() && f.isFile());
			}
			break;

		default:
			isValid = false;
		}

		return isValid;
	}


	private void handleDeleteAction(final INodeID deviceId, final ParticipantQueue queue, final ParticipantQueueItem item) throws NodeNotResponsiveException {

		// Same path rule as collecting: the device name with the extension added, under the
		// destination or the period folder.
		final String srcFileName = addFileExtension(item.getDeviceFileName().toString(), false);
		String destinationFolder =item.getDestinationFolder();	
		if ( null == destinationFolder ) {
			destinationFolder = ClassSession.getCurrent().getPeriod().getName().getName() + getCommProxy().getDefaultFileSeparator();
		}
		final String srcFilePath = destinationFolder + srcFileName;

		try {
			setVisualListener(new VisualProgressListener(DELETE_ACTION, deviceId, item.getUsername(), item.getQueueElementId()));
			// Unlike the other handlers, fileName is the device name here, not the host file's
			// name.
			fileName = srcFileName;
			callSetNewWorker( fileName, item);
			
			ICommproxyOperation operation = new ICommproxyOperation(){
				@Override
				public void executeOperation() throws NodeCommException, NodeNotResponsiveException {
					getCommProxy().deleteFileFromNodeProgress(deviceId, srcFilePath, getVisualListener());
					getCommProxy().releaseConnection(deviceId);
				}
			};
			new CommproxyOperationExecutor(deviceId, shouldSyncOnNode(), operation).execute();
			
			queue.remove(item, ClassQueueHistoryElement.USER_STATE_COMPLETE);

		} catch (NodeCommException nce) {
			final int nceId = nce.getResult();

			if ((nceId == NodeCommException.DEVICE_FILE_ERROR) || (nceId == NodeCommException.HOST_FILE_ERROR)) {
				LOGGER.warning("DELETE DEVICE|HOST_FILE_ERROR: removing from queue: " + item.getUsername());
				queue.remove(item, ClassQueueHistoryElement.USER_STATE_FAIL);
				// Forces the listener to 100 so a failure does not leave the progress stuck part
				// way.
				getVisualListener().setValue(100);
			} else if ((nceId == NodeCommException.INVALID_CONNECTION_ERROR) && (item.getErrorRetry() < 5)) {
				item.setErrorRetry(item.getErrorRetry() + 1);
				LOGGER.warning("DELETE INVALID_CONNECTION_ERROR, retry : " + item.getErrorRetry() + " User: " + item.getUsername());
			} else {
				LOGGER.warning("DELETE ERROR " + nceId + ": removing from queue: " + item.getUsername());
				queue.remove(item, ClassQueueHistoryElement.USER_STATE_FAIL);
			}
		}catch (NodeNotResponsiveException nnre) {
			LOGGER.log(Level.WARNING, nnre.getMessage(), nnre);
			throw nnre;
		}
	}
	
	/**
	 * Wipes every file on the node. It sets no listener and no worker name, and leaves the
	 * connection release to workTheQueue.
	 */
	private void handleDeleteAllFilesAction(final INodeID deviceId, final ParticipantQueue queue, final ParticipantQueueItem item) throws NodeNotResponsiveException {
		try {
			ICommproxyOperation operation = new ICommproxyOperation(){
				@Override
				public void executeOperation() throws NodeCommException, NodeNotResponsiveException {
					getCommProxy().deleteAllFilesFromNode(deviceId);	
				}
			};
			new CommproxyOperationExecutor(deviceId, shouldSyncOnNode(), operation).execute();
			
			queue.remove(item, ClassQueueHistoryElement.USER_STATE_COMPLETE);
		} catch (NodeCommException nce) {
			final int nceId = nce.getResult();

			if ((nceId == NodeCommException.DEVICE_FILE_ERROR) || (nceId == NodeCommException.HOST_FILE_ERROR)) {
				LOGGER.severe("DELETE_ALL DEVICE|HOST_FILE_ERROR: removing from queue: " + item.getUsername());
				queue.remove(item, ClassQueueHistoryElement.USER_STATE_FAIL);
				getVisualListener().setValue(100);
			} else if ((nceId == NodeCommException.INVALID_CONNECTION_ERROR) && (item.getErrorRetry() < 5)) {
				item.setErrorRetry(item.getErrorRetry() + 1);
				LOGGER.severe("DELETE_ALL INVALID_CONNECTION_ERROR, retry : " + item.getErrorRetry() + " User: " + item.getUsername());
			} else {
				LOGGER.severe("DELETE_ALL ERROR " + nceId + ": removing from queue: " + item.getUsername());
				queue.remove(item, ClassQueueHistoryElement.USER_STATE_FAIL);
			}
		}catch (NodeNotResponsiveException nnre) {
			LOGGER.log(Level.WARNING, nnre.getMessage(), nnre);
			throw nnre;
		}
	
	}
	
    
	/**
	 * Registers this worker with a progress display found by reflection, but only when the debug
	 * toolkit singleton's isProgressBarShowing field is true. Any failure, including a class that
	 * cannot be loaded, is only logged, so the worker runs without those classes.
	 */
	public void callSetNewWorker(String originalFileName, ParticipantQueueItem item) {
		try {
			Class<?> debugToolkitClass = Class.forName("com.ti.et.app.debug.DebugToolkit");
			Method getInstance = debugToolkitClass.getDeclaredMethod("getInstance");
			getInstance.setAccessible(true);
			// getInstance is static, so the class passed as the target is ignored by invoke.
			Object toolkit = getInstance.invoke(debugToolkitClass);
			
			Field f = debugToolkitClass.getDeclaredField("isProgressBarShowing");
			f.setAccessible(true);
			if (((Boolean) f.get(toolkit)).booleanValue()) {
				Class<?> selectableProgressUpdaterClass = Class
						.forName("com.ti.et.classws.gui.roster.SelectableProgressUpdater");
				Method getInstanceSP = selectableProgressUpdaterClass.getMethod("getInstance");
				Object selectableProgressUpdaterObject = getInstanceSP.invoke(selectableProgressUpdaterClass);

				Method setNewWorker = selectableProgressUpdaterClass.getMethod("setNewWorker", INodeID.class,
						ISyncWorker.class, String.class, String.class,int.class);

				setNewWorker.invoke(selectableProgressUpdaterObject, this.nodeID, this, originalFileName,
						item.getUsername(), item.getQueueElementId());
			}
		} catch (Exception e) {
			LOGGER.log(Level.WARNING, e.getMessage(), e);
		}
	}
	
	/**
	 * With newfilename true, a name whose extension is exactly ".tns" (case-sensitive) is kept and
	 * any other name is passed to addTNSFileExtension. With false, every name is passed through,
	 * and every call in this class passes false.
	 */
	protected String addFileExtension ( String filename, boolean newfilename){
		
		if (newfilename) {
			if (!FileUtils.getExtension(filename).equals("") && FileUtils.getExtension(filename).equals(".tns")) {
				// The extension is correct (not necessary to add a new one)
			} else {
				filename = FileUtils.addTNSFileExtension(filename);
			}
		} else {
			filename = FileUtils.addTNSFileExtension(filename);
		}
		return filename;
	}
	
	/**
	 * Has an effect only if called before run starts.
	 */
	public void configure(IAutoLoginPhoenixDeviceAction anAction) {
		this.sAutoLoginPhoenixDeviceAction = anAction;
	}

	/**
	 * Done listeners are not kept; this does nothing.
	 * 
	 * @param aListener the listener
	 */
	@Override
	public void addISyncWorkerDoneListener(ISyncWorkerDoneListener aListener) {
	}

	/**
	 * Done listeners are not kept; this does nothing.
	 * 
	 * @param aListener the listener
	 */
	@Override
	public void removeISyncWorkerDoneListener(ISyncWorkerDoneListener aListener) {
	}
	
	/**
	 * Returns the synchronized map itself rather than a copy; callers iterating it must
	 * synchronize on the map.
	 */
	public Map<INodeID, VisualProgressListener> getListenersMap() {
		return this.progressListeners;
	}
	
	public void setVisualListener(VisualProgressListener visualListener) {
		this.visualListener = visualListener;
	}
	
	public VisualProgressListener getVisualListener() {
		return visualListener;
	}
	
	/**
	 * Holds the value from the most recent handler call, or null before the first item.
	 */
	public String getWorkerFileName() {
		return this.fileName;
	}
	
	/**
	 * One unit of device I/O, so that the executor can choose whether to lock around it.
	 */
	private interface ICommproxyOperation {
		public void executeOperation() throws NodeCommException, NodeNotResponsiveException;
	}
	
    /**
     * Runs an operation either directly or inside a monitor on the node id. The lock is on that
     * object instance, so only workers sharing the same INodeID instance are serialized.
     */
    private class CommproxyOperationExecutor {

		private final INodeID nodeID;
		private final boolean shouldSyncOnNode;
		private final ICommproxyOperation commproxyOperationExecutor;
		
		public CommproxyOperationExecutor(INodeID aNodeID, boolean useSynchronization, ICommproxyOperation aCommproxyOperationExecutor) {
			this.nodeID = aNodeID;
			this.shouldSyncOnNode = useSynchronization;
			this.commproxyOperationExecutor = aCommproxyOperationExecutor;
	    }
		
		public void execute() throws NodeCommException, NodeNotResponsiveException {
			if (this.shouldSyncOnNode) {
				synchronized(this.nodeID) {
					this.commproxyOperationExecutor.executeOperation();
				}
	    	} else {
	    		this.commproxyOperationExecutor.executeOperation();
	    	}
		}
    }
    
	/**
	 * Progress sink passed to ICommProxy transfers. It keeps the last sent count, an error flag
	 * with a code, and the item's user and element id; cancellation, error text and the
	 * in-progress state are not tracked.
	 */
	public class VisualProgressListener implements IProgressListener {
		private int progressEvent = 0;
		private int value = 0;
        private int elementId = 0;
		private INodeID progressDeviceID;
		private boolean errorOcurred = false;
		private String user;
		private int semanticError = 0;

		public VisualProgressListener(int progressEvent, INodeID progressDeviceID, String user,int elementId) {
			this.progressEvent = progressEvent;
			this.progressDeviceID = progressDeviceID;
			this.user = user;
            this.elementId = elementId;
		}


		@Override
		public boolean errorOccured() {
			return errorOcurred;
		}

		@Override
		public String getError() {
			return null;
		}

		@Override
		public void setError(String aError) {
		}

		@Override
		public boolean hasBeenCancelled() {
			return false;
		}

		@Override
		public boolean inProgress() {
			return false;
		}

		@Override
		public int progressPercentage() {
			return value;
		}

		@Override
		public boolean progressUpdate(int sent, int total) {
			// Stores the raw sent count and ignores total, so progressPercentage returns a count,
			// not a percentage; with 400 of 1000 sent it returns 400.
			this.setValue(sent);
			return true;
		}

		@Override
		public void setOpInProgress(boolean inProgress) {
		}

		@Override
		public void setProgressPercentage(int sent) {
		}

		public void setProgressEvent(int progressEvent) {
			this.progressEvent = progressEvent;
		}

		public int getProgressEvent() {
			return progressEvent;
		}

		public INodeID getProgressDeviceID() {
			return progressDeviceID;
		}
		
		public int getElementId() {
			return this.elementId;
		}
		
		@Override
		public void setOpSource(Object aOpSource) {
		}

        @Override
        public void setErrorDetail(Object aErrorDetail) {
        }	
        
        @Override
        public Object getErrorDetail() {
            // A new Object on each call, never null.
            return new Object();
        }
        
		@Override
		public void cancel() {
		}

		/**
		 * Private, but the enclosing worker calls it directly to set 100 on delete failures.
		 */
		private void setValue(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}

		/**
		 * The only way errorOccured can become true, together with the semantic code that
		 * getSemanticError returns.
		 */
		public void setErrorOcurred(boolean errorOcurred, int semanticError) {
			this.errorOcurred = errorOcurred;
			this.semanticError = semanticError;
		}

		public String getUserName() {
			return this.user;
		}

		public int getSemanticError() {
			return semanticError;
		}
	}

}
