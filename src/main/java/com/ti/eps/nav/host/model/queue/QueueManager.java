/*
 * Keeps one transfer queue per class participant, keyed by lowercase username, and turns send,
 * collect, redistribute, delete and quick-poll requests into ParticipantQueueItems plus a
 * ClassQueueHistoryElement row in the shared history model. Every item carries its history
 * element's id, so removeFromQueue can later strip an action from all recipients' queues at once.
 * Queues are built from the period roster at construction, and getQueue creates missing ones on
 * demand for usernames still in the current class. When autoSelect or autoBackup is set,
 * forceToSync maps usernames to user sessions and force starts background threads that ask the
 * comm proxy to notify each device that has pending items. The queue map doubles as the lock for
 * creating and looking up queues; redistribution runs on a SwingWorker behind a progress window
 * and builds its items and history element under nextElementIdLock.
 */
package com.ti.eps.nav.host.model.queue;

import com.ti.eps.nav.exports.INavDataStoreService;
import com.ti.eps.nav.host.DeviceFileSelection;
import com.ti.eps.nav.host.ErrorUtils;
import com.ti.eps.nav.host.FileUtils;
import com.ti.eps.nav.host.MessageUtils;
import com.ti.eps.nav.host.RecentFileSelection;
import com.ti.eps.nav.host.actionSupport.SendableToClass;
import com.ti.eps.nav.host.actionSupport.SendableToClassList;
import com.ti.eps.nav.host.model.device.playerservices.RuntimeParamObj;
import com.ti.eps.nav.host.model.portfolio.PortfolioFolderNotFoundException;
import com.ti.eps.nav.host.model.roster.ClassPeriod;
import com.ti.eps.nav.host.model.roster.Person;
import com.ti.eps.nav.host.model.roster.Teacher;
import com.ti.eps.nav.host.session.ClassSession;
import com.ti.eps.nav.host.session.UserSession;
import com.ti.eps.nav.integration.NavCompLocator;
import com.ti.eps.nav.integration.NavOneHomeFactory;
import com.ti.eps.nav.integration.controller.ClassTransferEvent;
import com.ti.eps.nav.integration.controller.ClassTransferListener;
import com.ti.et.education.commproxy.INodeID;
import com.ti.et.education.commproxy.exceptions.NodeCommException;
import com.ti.et.education.commproxy.exceptions.NodeNotResponsiveException;

import java.awt.Cursor;
import java.awt.Frame;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

public class QueueManager {

	private static final Logger LOG = Logger.getLogger(QueueManager.class
			.getName());

	private final ClassPeriod classPeriod;
	/**
	 * Keys are usernames lowercased, so lookups ignore case; createQueues, createQueue and
	 * getQueue all synchronize on this map before touching it.
	 */
	private final Map<String, ParticipantQueue> participantQueueMap;
	/**
	 * Running number for the {3} token of collect patterns, starting at 1 and bumped once per
	 * MessageFormat call: a collect of one file for three queued recipients uses four numbers, one
	 * for the history name and one per recipient. MessageFormat renders it with the locale's
	 * number format, so 1234 may show as 1,234.
	 */
	private int autoNum = 1;
	private final INavDataStoreService navNSpireDatabase;

    /**
     * Held while redistribute items take their element ids and the matching history element is
     * built, so those steps of two concurrent redistributions run one after the other.
     */
    private final Object nextElementIdLock = new Object();

	/**
	 * Supplies the class folder path on the device; addToQueue with a SendableToClassList reads it
	 * whenever no base folder is passed, so it must be assigned before that call.
	 */
	IQueueManagerSelection queueManagerSelection;

	/**
	 * Constructor
	 *
	 * @param classPeriod
	 */
	public QueueManager(ClassPeriod classPeriod,
	    INavDataStoreService navNSpireDatabase) {
		super();

		this.navNSpireDatabase = navNSpireDatabase;
		participantQueueMap = new HashMap<String, ParticipantQueue>();
		this.classPeriod = classPeriod;
		// The map is created first because createQueues synchronizes on it.
		createQueues(classPeriod);
	}

	/**
	 * Builds no queues: because both fields are final, the map and the class period stay null for
	 * the life of this object.
	 */
	public QueueManager(INavDataStoreService navNSpireDatabase) {
		this.navNSpireDatabase = navNSpireDatabase;
		this.participantQueueMap = null;
		this.classPeriod = null;
	}

	/**
	 * Iterates over a copy of the roster's people list, so changes to the roster while the loop
	 * runs do not disturb the iteration.
	 */
	private void createQueues(ClassPeriod classPeriod) {

		String deviceType = null;
		String portfolio = null;

		List peopleList = classPeriod.getPeople();
		List peopleListCopy = new ArrayList(peopleList);

		synchronized (participantQueueMap) {
			for (Iterator it = peopleListCopy.iterator(); it.hasNext();) {
				Person participant = (Person) it.next();

				// A person without user info has no username and so gets no queue here.
				if (participant.getUserInfo() != null) {
					createQueue(participant.getUserInfo().getUserName());
				}
			}
		}
	}

	/**
	 * The key is lowercased, so "Ann" and "ann" share one entry, while the queue is built with the
	 * name exactly as passed in.
	 */
	private void createQueue(String username) {
		synchronized (participantQueueMap) {
			// no duplicate usernames are allowed - OK to overwrite any existing
			// queue
			ParticipantQueue queue = new ParticipantQueue(username);
			participantQueueMap.put(username.toLowerCase(), queue);
		}
		LOG.finest("Created queue for:" + username);
	}

	/**
	 * Finds the user session bound to the device in the current class session and then looks up by
	 * that session's username; returns null when no session matches the node.
	 */
	public ParticipantQueue getQueue(INodeID nodeID) {
		ParticipantQueue queue = null;

		UserSession userSession = ClassSession.getCurrent()
		    .findUserSessionByDeviceID(nodeID);
		if (null != userSession) {
			queue = getQueue(userSession.getUserName());

		}
		return queue;
	}

	/**
	 * Looks up by lowercase name; on a miss it creates the queue only if the name matches,
	 * ignoring case, someone in the current class, so names outside the class yield null. Lookup
	 * and creation share one lock, so two callers racing for the same new user receive the same
	 * queue.
	 */
	public ParticipantQueue getQueue(String username) {
		ParticipantQueue q = null;

		synchronized (participantQueueMap) {

			q = participantQueueMap.get(username.toLowerCase());

			if (q == null && isUsernameInCurrentClass(username)) {
				// queue not found, but the username is in the current class.
				// create the queue and return it.
				createQueue(username);
				// Read back from the map because createQueue returns nothing.
				q = participantQueueMap.get(username.toLowerCase());
			}
		}
		return q;
	}

	/**
	 * Counts queues, one per participant, not the items waiting in them.
	 */
	public int getSize() {
		return participantQueueMap.size();
	}

	/**
	 * Builds a history element for a generic class event, using the event type's code as the queue
	 * id and linking to relatedEvent's class event id when one is given; hidden events are built
	 * and returned but never added to the visible history model.
	 */
	public static ClassRecordEvent addClassEvent(ClassRecordEventState state,
	    ClassRecordEvent relatedEvent,
	    ClassRecordEventType subEventType, List<? extends Person> recipientList,
	    INavDataStoreService navNSpireDatabase) {

		int queueID = subEventType.getPQICode();

		List recipientNames = participantsToUsernames(recipientList);

		// create the new record event
		Integer classEventID = null;
		if (relatedEvent != null) {
			// relatedEvent must really be a ClassQueueHistoryElement; any other implementation
			// fails this cast with a ClassCastException.
			classEventID = new Integer((((ClassQueueHistoryElement) relatedEvent)
			    .getClassEventID()));
		}

		// The host path is empty and no teacher is set; the state is stored as its database code.
		ClassQueueHistoryElement element = new ClassQueueHistoryElement(queueID,
		    subEventType.toString(), "", null, recipientNames,
		    state.getDBCode(), classEventID, navNSpireDatabase);

		if (state != ClassRecordEventState.HIDDEN) {
			// log to model
			NavCompLocator.getInstance().getHostModelManager()
			    .getClassQueueHistoryModel().addRow(element);
		}
		return element;
	}

	/**
	 * Adds files to the queue of every user in the current class.
	 *
	 * @param files
	 * @return queued items
	 */
	public ParticipantQueueItem[] addToQueue(File files[], boolean autoBackup) {
		// Everyone in the class, teacher included, unlike addSendActionToQueue, which drops a
		// teacher hidden from the class view.
		List usernames = getUsernamesInCurrentClass();
		List lFiles = Arrays.asList(files);
		SendableToClassList files2 = new SendableToClassList(lFiles, classPeriod);

		// autoBackup is passed on as autoSelect, and the null base folder makes destinations start
		// at the device class folder from queueManagerSelection.
		return addToQueue(files2, usernames, autoBackup, null);
	}

	/**
	 * Adds a send action to the queue. The first 'files' arrar specifies the
	 * files to be sent. The second 'objs' arrays tells where the files should be
	 * sent (memoryType) and the name under which they should be stored
	 * (internalName).
	 *
	 * @param files
	 *          array of files to send
	 * @param objs
	 *          array of Java objects telling where and how to store the files on
	 *          each handheld
	 * @return array of items that were added to the queue
	 */
	public ParticipantQueueItem[] addSendActionToQueue(File files[],
	    RuntimeParamObj[] objs, boolean autoBackup) {
		// The teacher is left out when not shown in the class view.
		List usernames = getUsernamesInCurrentClassView();
		List lFiles = Arrays.asList(files);
		SendableToClassList files2 = new SendableToClassList(lFiles, classPeriod);
		// objs are matched to files by index, so objs needs at least as many entries as files.
		return addToQueue(files2, objs, usernames, autoBackup, null);
	}

	/**
	 * Queues a send action for each file and each recipient, without runtime
	 * parameters.
	 *
	 * @param files
	 *          the files to send
	 * @param recipients
	 *          the usernames of the recipients
	 * @param autoSelect
	 *          true to notify the recipients right away
	 * @param destinationBaseFolder
	 *          the base folder on the device, or null for the class folder
	 * @return the queued items
	 */
	public ParticipantQueueItem[] addToQueue(SendableToClassList files,
	    List<String> recipients, boolean autoSelect,
	    String destinationBaseFolder) {
		// Null runtime params make every item a plain send with no memory type or internal name.
		ParticipantQueueItem[] result = addToQueue(files, null, recipients,
		    autoSelect, destinationBaseFolder);
		return result;
	}

	/**
	 * Redistributes files collected by an earlier collect event: each recipient's collected file
	 * is copied to a temp file and queued back to them, but only when every recipient has such a
	 * file. The work runs on a SwingWorker while the frame shows a wait cursor and is disabled;
	 * done restores both and closes the progress window.
	 */
	public void addRedistributeActionToQueue(
	    final ClassQueueHistoryElement relatedCollectElement,
	    final String relativePath, final Person[] recipients,
	    final boolean autoSelect) {

		// Checked on the caller's thread, so bad arguments throw before any background work
		// starts.
		if (relativePath == null || recipients == null
		    || recipients.length == 0) {
			throw new IllegalArgumentException(
			    "Invalid arguments either files or participants");
		}

		final ClassQueueHistoryModel historyModel = NavCompLocator.getInstance()
		    .getHostModelManager().getClassQueueHistoryModel();

		// Filled by addRedistributeQueueItems with one item per recipient whose collected file
		// could be copied; its size decides whether anything gets queued.
		final HashMap<Person, ParticipantQueueItem> person2Queue = new HashMap<Person, ParticipantQueueItem>();

		SwingWorker worker = new SwingWorker() {

			// Progress window instance, created reflectively in doInBackground and disposed
			// reflectively in done.
			Object pbw = null;

			@Override
			protected Object doInBackground() throws Exception {
				try {
					// The window is built with the application frame, the recipient count as its
					// maximum and false as its third constructor argument.
					pbw =
					    Class
					        .forName("com.ti.et.phoenix.gui.ProgressBarWindow")
					        .getConstructor(
					            new Class[] { Frame.class, int.class, boolean.class })
					        .newInstance(
					            new Object[] {
					                NavOneHomeFactory.getInstance()
					                    .getAppUtils().getAppFrame(),
					                recipients.length, false });

					String destinationFolder = null;
					List recipientNames = null;
					ClassQueueHistoryElement historyElement = null;

					// Item creation, the all-or-nothing check and the history element's
					// construction all happen under this lock.
					synchronized (nextElementIdLock) {
						addRedistributeQueueItems(relatedCollectElement,
						    relativePath, recipients, person2Queue);

						// check if all recipients participated in the activity
						final Set collectedRecipients = person2Queue.keySet();
						// If any recipient lacks a collected file, nothing is queued and no
						// history is recorded; the items already built are dropped. Example: five
						// recipients, four files found, so it returns null, and done still
						// restores the frame.
						if (recipients.length != collectedRecipients
						    .size())
							return null;

						// add next queueitem to the appropriate queue
						for (Person person : person2Queue.keySet()) {
							// Every person in person2Queue had a queue found for them in
							// addRedistributeQueueItems, and the shown code never removes entries
							// from the map.
							ParticipantQueue q =
							    getQueue(person.getUserInfo().getUserName());
							q.add(person2Queue.get(person));
						}

						destinationFolder =
						    relatedCollectElement.getDestinationFolder();
						// Names come from the map's key set, so their order follows the HashMap
						// rather than the recipients array.
						recipientNames =
						    participantsToUsernames(Arrays
						        .asList((Person[]) collectedRecipients
						            .toArray(new Person[0])));
						// The relative path serves as both display name and path; the element
						// links to the collect event's class event id and reuses its destination
						// folder.
						historyElement =
						    new ClassQueueHistoryElement(
						        ClassQueueHistoryElement.ACTION_REDISTRIBUTE, relativePath,
						        relativePath, null/* teacher? */,
						        recipientNames, ClassQueueHistoryElement.STATE_ACTIVE,
						        relatedCollectElement.getClassEventID(),
						        destinationFolder, navNSpireDatabase);
					}

					// Second pass, outside the lock: sets each item's destination folder, records
					// its host file as that recipient's participant file on the history element,
					// and posts a progress update to the event thread.
					int progessCount = 0;
					for (Person recipient : person2Queue.keySet()) {
						progessCount++;
						ParticipantQueueItem queueItem =
						    person2Queue.get(recipient);
						queueItem.setDestinationFolder(destinationFolder);

						try {
							// Counter and total, e.g. {2, 5} after the second of five recipients,
							// formatted into the status message.
							final Object[] args3 =
							    new Object[] { progessCount,
							        recipients.length };
							// Copied into a final local because the anonymous Runnable may only
							// capture values that do not change, and progessCount keeps changing.
							final int value = progessCount;
							historyElement.setParticipantFile(recipient, queueItem
							    .getHostFile().getAbsolutePath());
							// Each update re-applies the wait cursor and disables the frame, then
							// pushes the value and message to the progress window through
							// reflection; reflection failures are only logged.
							SwingUtilities.invokeLater(new Runnable() {
								@Override
								public void run() {
									NavOneHomeFactory.getInstance()
									    .getAppUtils().getAppFrame()
									    .setCursor(
									        Cursor
									            .getPredefinedCursor(Cursor.WAIT_CURSOR));
									NavOneHomeFactory.getInstance()
									    .getAppUtils().getAppFrame()
									    .setEnabled(false);
									String onfoMsg =
									    NavOneHomeFactory.getInstance()
									        .getAppUtils()
									        .getResourceManagement()
									        .getFormattedString(
									            "status.studentsloggedCount.label",
									            args3);
									try {
										Class
										    .forName(
										        "com.ti.et.phoenix.gui.ProgressBarWindow")
										    .getMethod("updateImmediately",
										        new Class[] { int.class,
										            String.class })
										    .invoke(pbw,
										        new Object[] { value,
										            onfoMsg });
									}
									catch (ClassNotFoundException e) {
										LOG.log(Level.SEVERE, e.getMessage(),
										    e);
									}
									catch (SecurityException e) {
										LOG.log(Level.SEVERE, e.getMessage(),
										    e);
									}
									catch (NoSuchMethodException e) {
										LOG.log(Level.SEVERE, e.getMessage(),
										    e);
									}
									catch (IllegalArgumentException e) {
										LOG.log(Level.SEVERE, e.getMessage(),
										    e);
									}
									catch (IllegalAccessException e) {
										LOG.log(Level.SEVERE, e.getMessage(),
										    e);
									}
									catch (InvocationTargetException e) {
										LOG.log(Level.SEVERE, e.getMessage(),
										    e);
									}
								}
							});
						}
						catch (IOException e) {
							LOG.log(Level.SEVERE,
							    "Couldn't set participant file: "
							        + queueItem.getHostFile(), e);
						}
					}

					// The history row is added only after every participant file is set.
					historyElement.setForced(autoSelect);
					historyModel.addRow(historyElement);

					// Called whatever autoSelect is, so recipients with pending items are notified
					// in every case that gets this far.
					forceToSync(recipientNames);
				}
				catch (ClassNotFoundException e) {
					LOG.log(Level.SEVERE, e.getMessage(), e);
				}
				catch (SecurityException e) {
					LOG.log(Level.SEVERE, e.getMessage(), e);
				}
				catch (NoSuchMethodException e) {
					LOG.log(Level.SEVERE, e.getMessage(), e);
				}
				catch (IllegalArgumentException e) {
					LOG.log(Level.SEVERE, e.getMessage(), e);
				}
				catch (IllegalAccessException e) {
					LOG.log(Level.SEVERE, e.getMessage(), e);
				}
				catch (InvocationTargetException e) {
					LOG.log(Level.SEVERE, e.getMessage(), e);
				}
				return null;
			}

			@Override
			protected void done() {
				SwingUtilities.invokeLater(new Runnable() {

					@Override
					public void run() {
						// reset the pointer back to normal
						NavOneHomeFactory
						    .getInstance()
						    .getAppUtils()
						    .getAppFrame()
						    .setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
						NavOneHomeFactory.getInstance().getAppUtils()
						    .getAppFrame().setEnabled(true);

						// hide progess dialog
						try {
							Class
							    .forName(
							        "com.ti.et.phoenix.gui.ProgressBarWindow")
							    .getMethod("dispose", new Class[] {})
							    .invoke(pbw, new Object[] {});
						}
						catch (ClassNotFoundException e) {
							LOG.log(Level.SEVERE, e.getMessage(), e);
						}
						catch (SecurityException e) {
							LOG.log(Level.SEVERE, e.getMessage(), e);
						}
						catch (NoSuchMethodException e) {
							LOG.log(Level.SEVERE, e.getMessage(), e);
						}
						catch (IllegalArgumentException e) {
							LOG.log(Level.SEVERE, e.getMessage(), e);
						}
						catch (IllegalAccessException e) {
							LOG.log(Level.SEVERE, e.getMessage(), e);
						}
						catch (InvocationTargetException e) {
							LOG.log(Level.SEVERE, e.getMessage(), e);
						}
					}
				});
			}
		};
		// Returns at once; queueing and history happen later on the worker thread.
		worker.execute();
	}

	/**
	 * For each recipient with a queue, copies that person's collected file into a new temp file
	 * under the transfers temp root, from the portfolio when the collect event names one and
	 * otherwise through retrieveParticipantFile, then maps the person to a redistribute item on
	 * that temp file. Recipients with no queue, an empty copy or any exception are left out, which
	 * the caller reads as a missing file.
	 */
	protected void addRedistributeQueueItems(
	    ClassQueueHistoryElement relatedCollectElement, String relativePath,
	    Person[] recipients,
	    HashMap<Person, ParticipantQueueItem> person2Queue) {

		File underlyingRootFolder = FileUtils.getTransfersTmpRootLocation();

		Person recipient = null;
		for (Person element : recipients) {
			recipient = element;
			try {
				String username = recipient.getUserInfo().getUserName();
				ParticipantQueue q = getQueue(username);
				if (q == null) {
					LOG.info("addRedistributeActionToQueue: Queue not found for:"
					    + username);
					continue;
				}

				File srcFile = null;
				try {
					// TODO - hardcoded TNS file extension
					srcFile =
					    FileUtils.createTmpFile("TINav", ".tns",
					        underlyingRootFolder.getAbsolutePath());
					// Portfolio-backed events read the person's portfolio file; a missing
					// portfolio folder shows an error dialog, and the length check below then
					// skips the person if nothing was copied.
					if (relatedCollectElement.getPortfolioName() != null) {
						try {
							FileUtils.copyFiles(
							    relatedCollectElement
							        .getPortfolioFile(recipient), srcFile);
						}
						catch (PortfolioFolderNotFoundException e) {
							ErrorUtils.showError("error.cantAccessDir", e
							    .getPath(), e);
						}
					}
					else {
						relatedCollectElement.retrieveParticipantFile(recipient,
						    srcFile.getAbsolutePath());
					}

				}
				catch (IOException ex1) {
					LOG.log(Level.SEVERE,
					    "Unable to create temp file in addRedistributeQueueItems()",
					    ex1);
				}
				// A missing or zero-length temp file counts as no collected file, which also
				// covers persons whose copy failed above.
				if (srcFile == null || srcFile.length() == 0) {
					continue;
				}
				// this is the host file
				ParticipantQueueItem queueItem =
				    new ParticipantQueueItem(ParticipantQueueItem.ACTION_REDISTRIBUTE, username,
				        srcFile, relativePath, true);
                // Each redistribute item draws its own new element id rather than the history
                // element's id.
                queueItem.setQueueElementId(ClassQueueHistoryElement.getNextElementId());
				person2Queue.put(recipient, queueItem);
			}
			catch (Exception e) {
				LOG.log(Level.SEVERE, "Exception while retrieving files:", e);
			}
		}
	}

	/**
	 * Sends a file to all students of the current period.
	 *
	 * @param file
	 * @param relativePath
	 * @param existingEventElementId
	 * @param autoSelect
	 */
	public void addSendActionToQueue(final File file, final String relativePath,
	    final String existingEventElementId, final boolean autoSelect) {

		// This local shadows the field: recipients are the students of the session's current
		// period, not of the period this manager was built for.
		final ClassPeriod classPeriod = ClassSession.getCurrent().getPeriod();
		final List recipientNames =
		    participantsToUsernames(classPeriod.getStudents());

		final ClassQueueHistoryModel historyModel = NavCompLocator.getInstance()
		    .getHostModelManager().getClassQueueHistoryModel();

		ClassQueueHistoryElement historyElement =
		    addSendActionToParticipantQueues(file, relativePath,
		        existingEventElementId, autoSelect, classPeriod, recipientNames);
		try {
			// addSendActionToParticipantQueues already set the primary file, so on this path it is
			// set twice.
			historyElement.setPrimaryFile(file.getPath());
		}
		catch (IOException e) {
			LOG.log(Level.FINE, e.getMessage(), e);
		}
		// log to model
		historyModel.addRow(historyElement);
		if (autoSelect) {
			forceToSync(recipientNames);
		}
	}

	/**
	 * Builds one send history element and one item per recipient that has a queue, each carrying
	 * the element's id so removeFromQueue can find them, and passes existingEventElementId to
	 * every item. The original file is queued, not a temp copy, and the element is returned
	 * without being added to the history model, which is left to the caller.
	 */
	protected ClassQueueHistoryElement addSendActionToParticipantQueues(
	    final File file, final String relativePath,
	    final String existingEventElementId, final boolean autoSelect,
	    ClassPeriod classPeriod, List<String> recipientNames) {
		ClassQueueHistoryElement historyElement =
		    new ClassQueueHistoryElement(ClassQueueHistoryElement.ACTION_SEND, file.getName(), file
		        .getAbsolutePath(), null/* teacher? */, recipientNames,
		        ClassQueueHistoryElement.STATE_ACTIVE, null, relativePath, navNSpireDatabase);
		historyElement.setForced(autoSelect);
		try {
			historyElement.setPrimaryFile(file.getPath());
		}
		catch (IOException e) {
			LOG.log(Level.FINE, e.getMessage(), e);
		}

		for (Iterator itRecipient = recipientNames.iterator(); itRecipient
		    .hasNext();) {
			String username = (String) itRecipient.next();
			ParticipantQueue q = getQueue(username);
			if (q == null) {
				LOG.info("Add2Queue: Queue not found for:" + username);
				continue;
			}

			ParticipantQueueItem queueItem =
			    new ParticipantQueueItem(ParticipantQueueItem.ACTION_SEND, username, file,
			        existingEventElementId, autoSelect);
			queueItem.setDestinationFolder(relativePath);
			queueItem.setQueueElementId(historyElement.getElementId());
			q.add(queueItem);

			LOG.info("Queued file:" + file.getName() + " to:"
			    + q.getUserName());
		}
		return historyElement;
	}

	/**
	 * Adds files to the queue of each recipient. Files whose names are not
	 * valid on the handheld are skipped.
	 *
	 * @param files
	 * @param objs
	 *          optional memory type and internal name per file
	 * @param recipients
	 * @param destBaseFolder
	 *          the base folder on the device, or null for the class folder
	 * @return queued items
	 */
	public ParticipantQueueItem[] addToQueue(SendableToClassList files,
	    RuntimeParamObj[] objs, List<String> recipients,
	    boolean autoSelect, String destBaseFolder) {

		List queuedItems = new ArrayList();
		boolean hasRuntimeParams = false;
		// Runtime params apply only when objs is non-null and non-empty; then objs[fileIdx] must
		// exist for every file with a valid name.
		if (objs != null && objs.length > 0) {
			hasRuntimeParams = true;
		}

		ClassQueueHistoryModel historyModel =
		    NavCompLocator.getInstance().getHostModelManager()
		        .getClassQueueHistoryModel();

		LOG.finest("Number of files selected to add to Q: " + files.size());

		for (Iterator it = files.iterator(); it.hasNext();) {
			SendableToClass file = (SendableToClass) it.next();

			// Files with names not valid on the handheld get no history row and no items.
			if (file.hasValidNameForHH() == false) {
				continue;
			}

			String destFolder;
			// Base folder and relative path are joined as plain strings, so the base must end with
			// its own separator where one is needed; e.g. "A/" plus "b/" gives "A/b/".
			if (destBaseFolder != null) {
				destFolder = destBaseFolder + file.getRelativePath();
			}
			else {
				destFolder =
				    queueManagerSelection.getClassFolderNameAsPathOnDevice()
				        + file.getRelativePath();
			}

			File selFile = file.getWrappedFile();
			String origFileName = selFile.getName();

			// Index in the whole list, skipped files included, so objs stays aligned with files;
			// indexOf uses equals, so two equal entries both get the first one's params.
			int fileIdx = files.indexOf(file);

			// One history row per file, added before any item is queued and listing every
			// recipient, even those without a queue.
			ClassQueueHistoryElement historyElement =
			    new ClassQueueHistoryElement(ClassQueueHistoryElement.ACTION_SEND, origFileName, selFile
			        .getAbsolutePath(), null, recipients, ClassQueueHistoryElement.STATE_ACTIVE, null, destFolder,
			        this.navNSpireDatabase);
			historyElement.setForced(autoSelect);
			historyModel.addRow(historyElement);

			// Create a temp file
			File temp = null;
			// Each file is copied into its own unique temp folder and the items point at that
			// copy; if copying fails, the original file is queued instead.
			try {
				File tempdir = FileUtils.generateUniqueTmpFolder();
				temp = new File(tempdir, selFile.getName());
				FileUtils.filecopy(selFile, temp);
			}
			catch (IOException ex) {
				LOG.log(Level.SEVERE, "Unable to create temp file to send");
				temp = selFile;
			}

			// Announces the transfer with the recipient count and the queued file's length in
			// bytes.
			ClassTransferEvent evt =
			    new ClassTransferEvent(0,
			        recipients.size(), temp.length());
			ClassTransferListener.fireClassTransferEvent(evt);

			for (Iterator itRecipients = recipients.iterator(); itRecipients
			    .hasNext();) {
				String recipientName = (String) itRecipients.next();
				ParticipantQueue q = getQueue(recipientName);
				if (q == null) {
					LOG.info("Add2Queue: Queue not found for:" + recipientName);
					continue;
				}

				ParticipantQueueItem queueItem = null;
				// With runtime params, the memory type becomes the item's queue id and the
				// internal name the name it is stored under.
				if (hasRuntimeParams) {

					int queueID = objs[fileIdx].getMemoryType().intValue();

					String internalName = objs[fileIdx].getInternalName();

					queueItem =
					    new ParticipantQueueItem(ParticipantQueueItem.ACTION_SEND, recipientName, temp, internalName,
					        queueID, autoSelect);
				}
				else {
					queueItem =
					    new ParticipantQueueItem(ParticipantQueueItem.ACTION_SEND, recipientName, temp, autoSelect);
				}
				queueItem.setDestinationFolder(destFolder);
				queueItem.setQueueElementId(historyElement.getElementId());
				q.add(queueItem);

				LOG.info("Queued file: " + selFile.getName() + " to: "
				    + q.getUserName());
				queuedItems.add(queueItem);
			}
		}
		// Forced once after all files, not once per file.
		if (autoSelect) {
			forceToSync(recipients);
		}

		// Holds only items actually queued, so skipped files and recipients without a queue can
		// leave the array empty.
		return (ParticipantQueueItem[]) queuedItems
		    .toArray(new ParticipantQueueItem[queuedItems.size()]);
	}

	/**
	 * Records a quick-poll results file in the history for the current period's students; it
	 * queues no items.
	 */
	public ClassQueueHistoryElement addQuickPoll(final File resultsFile) {
		// change list of recipients to usernames only
		List recipientNames =
		    participantsToUsernames(ClassSession.getCurrent().getPeriod()
		        .getStudents());

		ClassQueueHistoryModel classRecordEventModel =
		    NavCompLocator.getInstance().getHostModelManager()
		        .getClassQueueHistoryModel();

		ClassQueueHistoryElement element =
		    new ClassQueueHistoryElement(ClassQueueHistoryElement.ACTION_QUICK_POLL, resultsFile.getName(), resultsFile
		        .getAbsolutePath(), null, recipientNames, ClassQueueHistoryElement.STATE_ACTIVE, null,
		        this.navNSpireDatabase);

		try {
			element.setPrimaryFile(resultsFile.getPath());
		}
		catch (IOException e) {
			LOG.log(Level.SEVERE,
			    "Unable to set quickpoll primary file", e);
		}

		classRecordEventModel.addRow(element);
		return element;
	}

	/**
	 * Looks through each queue for elements with the same ID as the passed in
	 * element, and remove those elements.
	 *
	 * @param element
	 *          class record event
	 */
	public void removeFromQueue(final ClassQueueHistoryElement element) {
		List recipients = element.getRecipientList();
		if (null != recipients) {
			Iterator itRecipients = recipients.iterator();
			ParticipantQueue q;
			String recipient;
			while (itRecipients.hasNext()) {
				recipient = (String) itRecipients.next();
				// Null names in the recipient list are skipped.
				if (recipient == null)
					continue;

				// getQueue may create a fresh queue for a class member who had none; that queue is
				// empty, so removal does nothing there.
				q = getQueue(recipient);
				if (q != null)
					q.removeFromQueueByElementId(element.getElementId());
			}
		}
	}

	/**
	 * Queues a collect action for all people of the current period, storing
	 * the files in the unsolicited file location.
	 *
	 * @param deviceSels
	 * @param autoSelect
	 * @return the queued items
	 * @throws QueueException
	 */
	public ParticipantQueueItem[] addToQueue(DeviceFileSelection deviceSels,
	    boolean autoSelect) throws QueueException {

		// Collected files go straight into the period's unsolicited-file folder as
		// user-file.extension with a backslash separator. Example: user ann, file quiz, extension
		// tns gives folder\ann-quiz.tns.
		String destFolder =
		    NavCompLocator.getInstance().getPropertyManager()
		        .getUnsolicitedFileLocation(
		            ClassSession.getCurrent().getPeriod()).getAbsolutePath()
		        + "\\{0}-{2}.{4}";
		return this.addToQueue(deviceSels, destFolder, autoSelect);
	}

	/**
	 * Add the DeviceFileSelection into the queue as collect actions. The
	 * following tokens may be used in the destinationPattern:
	 * <dl>
	 * <dt>{0}</dt>
	 * <dd>the username of person, 1 queueItem per person</dd>
	 * <dt>{1}</dt>
	 * <dd>the device type</dd>
	 * <dt>{2}</dt>
	 * <dd>the name of the file</dd>
	 * <dt>{3}</dt>
	 * <dd>a running number</dd>
	 * <dt>{4}</dt>
	 * <dd>the extension of the file</dd>
	 * <dt>{5}</dt>
	 * <dd>the last name of person</dd>
	 * <dt>{6}</dt>
	 * <dd>the first name of person</dd>
	 * </dl>
	 *
	 * @param deviceSels
	 * @param destinationPattern
	 * @param autoSelect
	 * @return the queued items in an array or size 0
	 * @throws QueueException
	 *           to throw for external handling
	 */
	public ParticipantQueueItem[] addToQueue(DeviceFileSelection deviceSels,
	    String destinationPattern,
	    boolean autoSelect) throws QueueException {

		// change list of recipients to usernames only
		List recipientNames =
		    participantsToUsernames(ClassSession.getCurrent().getPeriod()
		        .getPeople());
		// Everyone in the period, teacher included; the null destination folder goes into the
		// history element and every item.
		return this.addToQueue(deviceSels, recipientNames, destinationPattern,
		    autoSelect, null);
	}

	/**
	 *
	 * Collection
	 *
	 * @param pastEvent
	 *          the previous recent event file, or null.
	 * @param deviceSels
	 *          selection of files to collect.
	 * @param recipients
	 * @param destinationPatterns
	 *          matching deviceSels in length, and each pattern must be valid. See
	 *          this.addToQueue(DeviceFileSelection, String, boolean)
	 * @param autoSelect
	 *          call this.forceToSync()
	 * @return
	 * @throws QueueException
	 */
	public ParticipantQueueItem[] addCollectActionToQueue(
	    ClassQueueHistoryElement pastEvent, DeviceFileSelection[] deviceSels,
	    List<Person> recipients, String[] destinationPatterns,
	    boolean autoSelect)
	    throws QueueException {

		// Empty arrays or lists are rejected; destinationPatterns is indexed like deviceSels and
		// must be at least as long.
		if (deviceSels == null || deviceSels.length == 0 || recipients == null
		    || recipients.size() == 0) {
			throw new IllegalArgumentException(
			    "Invalid arguments either files or participants");
		}

		List queuedItems = new ArrayList();

		List userNames = participantsToUsernames(recipients);
		ClassQueueHistoryModel historyModel =
		    NavCompLocator.getInstance().getHostModelManager()
		        .getClassQueueHistoryModel();

		// loop through each file
		for (int fi = 0; fi < deviceSels.length; fi++) {

			// checkRestricted throws nothing at present, so every selection passes.
			checkRestricted(deviceSels[fi]);

			String destFolder;
			// A past event's destination folder overrides the selection's own; either way the
			// chosen folder is written back into the selection below.
			if (pastEvent != null) {
				destFolder = pastEvent.getDestinationFolder();
			}
			else {
				destFolder = deviceSels[fi].getDestinationFolder();
			}

			String origFileName = deviceSels[fi].getName();
			String extension = "";
			// The extension is tns unless the data store reports laptop mode, where it stays
			// empty.
			if (!NavOneHomeFactory.getInstance().getNavDataStoreHelper()
			    .isLaptopEnabled()) {
				extension = "tns";
			}
			// The deviceSelection class could be refactored to contain the FileType
			// so I do not have to hard-code this to TNS for desktops.
			deviceSels[fi].setDestinationFolder(destFolder);

			// autoNum is a running number
			String historyFileName =
			    MessageFormat
			        .format(destinationPatterns[fi], "USERNAME", "TI-83P",
			            origFileName, new Integer(autoNum++), extension,
			            MessageUtils.lookupMessage("name.last"), MessageUtils
			                .lookupMessage("name.first"));

			// The related event id comes from the past event, else from the inner event of a
			// recent-file selection, else it stays null.
			Integer relatedEventID = null;
			if (null != pastEvent) {
				relatedEventID = new Integer(pastEvent.getClassEventID());
			}
			else if (deviceSels[fi] instanceof RecentFileSelection) {
				RecentFileSelection selection =
				    (RecentFileSelection) deviceSels[fi];
				relatedEventID =
				    new Integer(selection.getInnerEvent().getClassEventID());
			}

			// reuse 1 history entry per file, fill in the destination later
			ClassQueueHistoryElement historyElement =
			    new ClassQueueHistoryElement(
			        ClassQueueHistoryElement.ACTION_COLLECT, origFileName, historyFileName,
			        null/* teacher? */, userNames, ClassQueueHistoryElement.STATE_ACTIVE, relatedEventID,
			        destFolder, this.navNSpireDatabase);
			historyElement.setForced(autoSelect);
			// add history once for the file
			historyModel.addRow(historyElement);

			// One transfer event per file, carrying the recipient count.
			ClassTransferEvent cte =
			    new ClassTransferEvent(1,
			        userNames.size());
			ClassTransferListener.fireClassTransferEvent(cte);

			// loop through each user, queuing the file for each
			for (int i = 0; i < recipients.size(); i++) {
				Person person = recipients.get(i);
				String userName = person.getUserInfo().getUserName();
				ParticipantQueue q = getQueue(userName);
				if (null == q) {
					LOG.info("Add2Queue: Queue not found for:" + userName);
					continue;
				}

				String firstName = person.getFirstName();
				String lastName = person.getLastName();

				// The per-recipient name fills the tokens with real values and draws the next
				// running number. Example: pattern {5}_{6}_{2}.{4} for Ann Lee and file quiz gives
				// Lee_Ann_quiz.tns.
				String destFileName =
				    MessageFormat.format(destinationPatterns[fi], userName,
				        "TI-83P", origFileName, new Integer(autoNum++),
				        extension, lastName, firstName);

				File destFile = new File(destFileName);

				// For a collect, the item's file is the host destination and origFileName the name
				// on the device.
				ParticipantQueueItem queueItem =
				    new ParticipantQueueItem(ParticipantQueueItem.ACTION_COLLECT,
				        userName, destFile, origFileName, autoSelect);

				queueItem.setQueueElementId(historyElement.getElementId());
				queueItem.setDestinationFolder(destFolder);
				q.add(queueItem);
				LOG.info("Queued file:" + origFileName + " to:" + userName);
				queuedItems.add(queueItem);
			}
		}
		if (autoSelect) {
			// userNames covers every recipient, including those skipped for lack of a queue; force
			// sends nothing for a user whose queue is missing or empty.
			forceToSync(userNames);
		}
		return (ParticipantQueueItem[]) queuedItems
		    .toArray(new ParticipantQueueItem[queuedItems.size()]);
	}

	/**
	 * Queues a file again for a single recipient of a past send event.
	 *
	 * @param pastEvent
	 * @param file
	 * @param recipient
	 * @param autoSelect
	 */
	public void addSendMissingActionToQueue(
	    ClassQueueHistoryElement pastEvent, File file, Person recipient,
	    boolean autoSelect) {

		if (null == pastEvent || null == file || null == recipient
		    || null == recipient.getUserInfo()) {
			throw new IllegalArgumentException("Invalid arguments...");
		}

		String username = recipient.getUserInfo().getUserName();
		List userList = new ArrayList();
		userList.add(username);

		ParticipantQueue q;

		// The item reuses the past event's element id and destination folder, so it joins that
		// event and removeFromQueue on the event clears it as well.
		ParticipantQueueItem queueItem =
		    new ParticipantQueueItem(ParticipantQueueItem.ACTION_SEND, username, file, autoSelect);
		queueItem.setQueueElementId(pastEvent.getElementId());
		queueItem.setDestinationFolder(pastEvent.getDestinationFolder());

		// Without a queue the method returns before forcing, so nothing is sent.
		q = getQueue(username);
		if (q == null) {
			LOG.info("Add2Queue: Queue not found for:" + username);
			return;
		}

		// queue the queueItem
		q.add(queueItem);
		LOG.info("Queued file:" + file + " to:" + username);
		if (autoSelect) {
			forceToSync(userList);
		}
	}

	/**
	 * Queues a collect action again for a single recipient of a past event.
	 *
	 * @param pastEvent
	 * @param destRelPath
	 * @param recipient
	 * @param destinationFilePattern
	 * @param autoSelect
	 */
	public void addCollectMissingActionToQueue(
	    ClassQueueHistoryElement pastEvent, String destRelPath,
	    Person recipient,
	    String destinationFilePattern,
	    boolean autoSelect) throws QueueException {
		if (destRelPath == null || recipient == null) {
			throw new IllegalArgumentException(
			    "Invalid arguments either files or participants");
		}

		List recipients = new ArrayList();

		String extension = "";
		if (!NavOneHomeFactory.getInstance().getNavDataStoreHelper()
		    .isLaptopEnabled()) {
			extension = "tns";
		}

		String recipientUsername = recipient.getUserInfo().getUserName();
		recipients.add(recipientUsername);

		String firstName = recipient.getFirstName();
		String lastName = recipient.getLastName();

		// destRelPath fills the {2} file-name token, and this call uses up one running number.
		String destFileName =
		    MessageFormat.format(destinationFilePattern, recipientUsername,
		        "TI-83P", destRelPath, new Integer(autoNum++), extension,
		        lastName, firstName);

		File destFile = new File(destFileName);

		ParticipantQueueItem queueItem =
		    new ParticipantQueueItem(ParticipantQueueItem.ACTION_COLLECT,
		        recipientUsername, destFile, destRelPath, autoSelect);

		queueItem.setQueueElementId(pastEvent.getElementId());
		queueItem.setDestinationFolder(pastEvent.getDestinationFolder());

		ParticipantQueue q = getQueue(recipientUsername);
		// Unlike the send-missing path, forcing still happens when the queue is missing; force
		// then finds no pending items and sends nothing.
		if (q == null) {
			LOG.info("Add2Queue: Queue not found for:" + recipientUsername);
		}
		else {
			// queue the queueItem
			q.add(queueItem);
			LOG.info("Queued file:" + destRelPath + " to:" + recipientUsername);
		}
		if (autoSelect) {
			forceToSync(recipients);
		}
	}

	/**
	 * @see #addCollectActionToQueue(ClassQueueHistoryElement,
	 *      DeviceFileSelection[], List, String[], boolean)
	 * @param deviceSels
	 * @param recipients
	 *          usernames of the recipients
	 * @param destinationPattern
	 *          see this.addToQueue(DeviceFileSelection, String, boolean)
	 * @param autoSelect
	 * @param destFolder
	 * @return
	 * @throws QueueException
	 */
	public ParticipantQueueItem[] addToQueue(DeviceFileSelection deviceSels,
	    List<String> recipients, String destinationPattern, boolean autoSelect,
	    String destFolder) throws QueueException {

		checkRestricted(deviceSels);
		List queuedItems = new ArrayList();

		ClassQueueHistoryModel historyModel =
		    NavCompLocator.getInstance().getHostModelManager()
		        .getClassQueueHistoryModel();

		String origFileName = deviceSels.getName();
		String extension = "";
		if (!NavOneHomeFactory.getInstance().getNavDataStoreHelper()
		    .isLaptopEnabled()) {
			extension = "tns";
		}
		// The history name uses placeholder values for the person tokens and consumes one running
		// number.
		String destFile =
		    MessageFormat.format(destinationPattern, "USERNAME", "TI-83P", origFileName,
		        new Integer(autoNum++), extension, MessageUtils
		            .lookupMessage("name.last"), MessageUtils.lookupMessage("name.first"));

		// reuse 1 history entry per file
		ClassQueueHistoryElement historyElement =
		    new ClassQueueHistoryElement(ClassQueueHistoryElement.ACTION_COLLECT, origFileName, destFile, null/*
		                                                                 * teacher?
		                                                                 */, recipients,
		        ClassQueueHistoryElement.STATE_ACTIVE, null, destFolder, this.navNSpireDatabase);
		// add history once for the file
		historyModel.addRow(historyElement);

		// Each username is also used as the roster participant id to look up the person's first
		// and last name.
		for (int i = 0; i < recipients.size(); i++) {
			String recName = recipients.get(i);
			Person recipient = NavCompLocator.getInstance().getHostModelManager()
			    .getRoster().getParticipantById(recName);

			ParticipantQueue q = getQueue(recName);
			if (q == null) {
				LOG.info("Add2Queue: Queue not found for:" + recName);
				continue;
			}
			String lastName = recipient.getLastName();
			String firstName = recipient.getFirstName();
			String destFileName =
			    MessageFormat.format(destinationPattern, recName, "TI-83P", origFileName,
			        new Integer(autoNum++), extension, lastName, firstName);

			File recipientFile = new File(destFileName);
			// Creates the destination's parent folders on the host before the collected file
			// arrives.
			new File(recipientFile.getParent()).mkdirs();

			ParticipantQueueItem queueItem =
			    new ParticipantQueueItem(ParticipantQueueItem.ACTION_COLLECT, recName, recipientFile, origFileName,
			        autoSelect);
			queueItem.setQueueElementId(historyElement.getElementId());
			queueItem.setDestinationFolder(destFolder);
			q.add(queueItem);

			LOG.info("Queued file:" + origFileName + " to:" + recName);
			queuedItems.add(queueItem);
		}
		if (autoSelect) {
			forceToSync(recipients);
		}
		return (ParticipantQueueItem[]) queuedItems
		    .toArray(new ParticipantQueueItem[queuedItems.size()]);
	}

	/**
	 * Queues a delete action for each selected file on the devices of all
	 * people in the current period.
	 *
	 * @param deviceSels
	 *          array containing files to delete
	 * @param autoBackup
	 *          true to notify the devices right away
	 */
	public ParticipantQueueItem[] addDeleteActionToQueue(
	    DeviceFileSelection deviceSels[], boolean autoBackup)
	    throws QueueException {
		// Everyone in the current period, teacher included.
		List people = ClassSession.getCurrent().getPeriod().getPeople();
		return addDeleteActionToQueue(deviceSels, people, autoBackup);
	}

	public ParticipantQueueItem[] addDeleteActionToQueue(
	    DeviceFileSelection deviceSels[], List<Person> participants,
	    boolean autoBackup) throws QueueException {

		if (deviceSels == null || deviceSels.length == 0 || participants == null
		    || participants.size() == 0) {
			throw new IllegalArgumentException(
			    "Invalid arguments either files or participants");
		}

		List allQueuedItems = new ArrayList();
		ArrayList validEvents = new ArrayList(deviceSels.length);
		ArrayList invalidEvents = new ArrayList(2);
		List usernames = new ArrayList();

		ClassQueueHistoryModel historyModel =
		    NavCompLocator.getInstance().getHostModelManager()
		        .getClassQueueHistoryModel();

		// one history event per selected file
		for (int fi = 0; fi < deviceSels.length; fi++) {

			checkRestricted(deviceSels[fi]);

			// flag used to determine valid/invalid events
			boolean flag = true;

			String origFileName = deviceSels[fi].getName();
			String destFolder = deviceSels[fi].getDestinationFolder();
			// One delete history row per selected file, listing every participant's username.
			ClassQueueHistoryElement historyElement =
			    new ClassQueueHistoryElement(ClassQueueHistoryElement.ACTION_DELETE,
			        origFileName, "", null/* teacher? */, participantsToUsernames(
			                participants), ClassQueueHistoryElement.STATE_ACTIVE, null, destFolder,
			        this.navNSpireDatabase);
			historyElement.setForced(autoBackup);

			if (flag) {
				// just queue valid files
				historyModel.addRow(historyElement);
				validEvents.add(historyElement);
			}
			else {
				invalidEvents.add(historyElement);
			}
			ClassTransferEvent cte =
			    new ClassTransferEvent(2,
			        participants.size());
			ClassTransferListener.fireClassTransferEvent(cte);

			for (int i = 0; i < participants.size() && flag; i++) {
				Person person = participants.get(i);
				// A person without user info gets no item and is not forced.
				if (person.getUserInfo() != null) {
					String username = person.getUserInfo().getUserName();
					// Usernames are gathered during the first file's pass only, so each user
					// appears once in the single force at the end.
					if (fi == 0) {
						// just add once
						usernames.add(username);
					}

					ParticipantQueue q = getQueue(username);
					if (q == null) {
						LOG.info("Delete- Add2Queue: Queue not found for:" + username);
						continue;
					}

					ParticipantQueueItem queueItem =
					    new ParticipantQueueItem(ParticipantQueueItem.ACTION_DELETE, username,
					        origFileName, autoBackup);

					queueItem.setQueueElementId(historyElement.getElementId());
					queueItem.setDestinationFolder(destFolder);
					q.add(queueItem);
					LOG.info("Queued file:" + origFileName + " to:" + username);
					allQueuedItems.add(queueItem);
				}
			}
		}

		// Forced once after every file is queued, so each device gets a single notification.
		if (autoBackup && validEvents.size() > 0) {
			// just force once
			forceToSync(usernames);
		}
		return (ParticipantQueueItem[]) allQueuedItems
		    .toArray(new ParticipantQueueItem[allQueuedItems.size()]);
	}

	public ParticipantQueueItem[] addDeleteAllFilesActionToQueue(
	    List<Person> participants, boolean autoBackup) {

		if (participants == null || participants.size() == 0) {
			throw new IllegalArgumentException(
			    "Invalid arguments either files or participants");
		}

		List allQueuedItems = new ArrayList();
		ArrayList validEvents = new ArrayList();
		ArrayList invalidEvents = new ArrayList(2);
		List usernames = new ArrayList();

		ClassQueueHistoryModel eventModel =
		    NavCompLocator.getInstance().getHostModelManager()
		        .getClassQueueHistoryModel();

		String actionDeleteAll = MessageUtils.lookupMessage("action.deleteAllFiles.text");

		boolean flag = true;
		// One history row for the whole action, titled with the localized delete-all label.
		ClassQueueHistoryElement historyElement =
		    new ClassQueueHistoryElement(ClassQueueHistoryElement.ACTION_DELETE_ALL_FILES,
		        actionDeleteAll, "", participantsToUsernames(participants),
		        ClassQueueHistoryElement.STATE_ACTIVE, this.navNSpireDatabase);
		historyElement.setForced(autoBackup);

		// just queue valid files
		eventModel.addRow(historyElement);
		validEvents.add(historyElement);

		for (int i = 0; i < participants.size() && flag; i++) {
			Person person = participants.get(i);
			if (person.getUserInfo() != null) {
				String username = person.getUserInfo().getUserName();
				// Added before the queue check, so users without a queue still reach forceToSync.
				usernames.add(username);
				ParticipantQueue q = getQueue(username);
				if (q == null) {
					LOG.info("Delete- Add2Queue: Queue not found for:" + username);
					continue;
				}

				// The item has no file and no name; it carries only the action and the history id,
				// with no destination folder.
				ParticipantQueueItem queueItem =
				    new ParticipantQueueItem(ParticipantQueueItem.ACTION_DELETE_ALL_FILES,
				        username, null, null, autoBackup);

				queueItem.setQueueElementId(historyElement.getElementId());
				q.add(queueItem);
				allQueuedItems.add(queueItem);
			}
		}
		if (autoBackup && validEvents.size() > 0) {
			forceToSync(usernames);
		}
		return (ParticipantQueueItem[]) allQueuedItems
		    .toArray(new ParticipantQueueItem[allQueuedItems.size()]);
	}

	/**
	 * Queues a delete action for the selected file on each recipient's device.
	 *
	 * @param deviceSel
	 * @param recipients
	 *          usernames of the recipients
	 * @param autoSelect
	 * @param destFolder
	 * @return
	 * @throws QueueException
	 */
	public ParticipantQueueItem[] addToQueue(DeviceFileSelection deviceSel,
	    List<String> recipients, boolean autoSelect,
	    String destFolder) throws QueueException {

		checkRestricted(deviceSel);
		List queuedItems = new ArrayList();

		ClassQueueHistoryModel historyModel =
		    NavCompLocator.getInstance().getHostModelManager()
		        .getClassQueueHistoryModel();

		String origFileName = deviceSel.getName();

		// One delete history row per call; every item shares its id.
		ClassQueueHistoryElement historyElement =
		    new ClassQueueHistoryElement(ClassQueueHistoryElement.ACTION_DELETE, origFileName, "", null/* teacher? */,
		        recipients, ClassQueueHistoryElement.STATE_ACTIVE, null, destFolder,
		        this.navNSpireDatabase);
		historyModel.addRow(historyElement);

		for (int i = 0; i < recipients.size(); i++) {
			String recName = recipients.get(i);
			ParticipantQueue q = getQueue(recName);
			if (q == null) {
				LOG.info("Delete- Add2Queue: Queue not found for:" + recName);
				continue;
			}

			ParticipantQueueItem queueItem =
			    new ParticipantQueueItem(ParticipantQueueItem.ACTION_DELETE, recName, origFileName, autoSelect);
			queueItem.setQueueElementId(historyElement.getElementId());
			queueItem.setDestinationFolder(destFolder);
			q.add(queueItem);

			LOG.info("Queued file: " + origFileName + " to:" + recName);
			queuedItems.add(queueItem);
		}
		if (autoSelect) {
			forceToSync(recipients);
		}
		return (ParticipantQueueItem[]) queuedItems
		    .toArray(new ParticipantQueueItem[queuedItems.size()]);
	}

	/**
	 * Currently accepts every selection.
	 *
	 * @param flatFile
	 * @throws RestrictedFileException
	 */
	public final static void checkRestricted(DeviceFileSelection flatFile)
	    throws RestrictedFileException {
	}

	/**
	 * Get the usernames for all people in the class.
	 *
	 * @return
	 */
	public static List<String> getUsernamesInCurrentClass() {
		// Returns null, not an empty list, when no class session exists; isUsernameInCurrentClass
		// checks for that.
		if (null != ClassSession.getCurrent()) {
			return participantsToUsernames(ClassSession.getCurrent().getPeriod()
			    .getPeople());
		}
		return null;
	}

	/**
	 * Get the usernames for all people in the class. If the teacher is not in
	 * the class view, the teacher will not be in the list.
	 *
	 * @return
	 */
	public static List<String> getUsernamesInCurrentClassView() {
		if (null == ClassSession.getCurrent()) {
			return null;
		}

		// participantsToUsernames builds a fresh ArrayList, so removing the teacher below leaves
		// the roster untouched.
		List<String> usernames = getUsernamesInCurrentClass();

		// remove teacher if not included in view
		Teacher teacher =
		    ClassSession.getCurrent().getPeriod().getRoster().getTeacher();
		if ((null != teacher) && (teacher.getUserInfo() != null)) {
			if (!teacher.isInClassView()) {
				// Removal is by username; if the teacher's name is not in the list, nothing
				// changes.
				usernames.remove(teacher.getUserInfo().getUserName());
			}
			return usernames;
		}
		return usernames;
	}

	/**
	 * Get the usernames for all persons in the list. Persons whose username
	 * cannot be read are skipped.
	 *
	 * @return
	 */
	public static <T extends Person> List<String> participantsToUsernames(
	    List<T> students){
		// A person whose user info is null throws inside the try and is only logged, so the result
		// can be shorter than the input: three persons, one without user info, give two names.
		ArrayList<String> usernames = new ArrayList<String>(students.size());
		for (T p : students) {
				try {
					usernames.add(p.getUserInfo().getUserName());
				}
				catch (Exception e) {
					LOG.warning(e.getMessage());
				}
		}
		return usernames;
	}

	/**
	 * Compares ignoring case, matching the lowercase map keys; false when there is no class
	 * session.
	 */
	private boolean isUsernameInCurrentClass(String username) {
		boolean present = false;

		List<String> usernames = getUsernamesInCurrentClass();

		if (null == usernames)
			return present;

		for (Iterator<String> it = usernames.iterator(); it.hasNext();) {
			String aUsername = it.next();

			if (aUsername.equalsIgnoreCase(username)) {
				present = true;
				break;
			}
		}
		return present;
	}

	/**
	 * Empties every queue but keeps each entry in the map, so later lookups return the same, now
	 * empty, queues.
	 */
	public synchronized void stopTransfer() {
		Collection allQ = participantQueueMap.values();
		for (Iterator it = allQ.iterator(); it.hasNext();) {
			ParticipantQueue pq = (ParticipantQueue) it.next();
			pq.clearQueue();
		}
	}

	/**
	 * Users with no session in the current class session are dropped; a current class session must
	 * exist.
	 */
	@SuppressWarnings("unchecked")
	public void forceToSync(List<?> usernames) {
		Collection userSessions = new ArrayList(usernames.size());
		ClassSession cs = ClassSession.getCurrent();
		UserSession us;
		for (Iterator it = usernames.iterator(); it.hasNext();) {
			String username = (String) it.next();
			us = cs.findUserSessionByUserName(username);
			if (us != null) {
				userSessions.add(us);
			}
		}
		force(userSessions);
	}

	/**
	 * Returns at once: one thread walks the sessions and starts a further thread per user whose
	 * queue has items, so a slow or unresponsive device does not hold up the others; comm failures
	 * are only logged.
	 */
	public void force(final Collection<UserSession> userSessions) {
		if (LOG.isLoggable(Level.FINEST)) {
			LOG.finest("forcing users to sync");
		}
		Thread th = new Thread(new Runnable() {
			@Override
			public void run() {
				ParticipantQueue pq;
				for (Iterator it = userSessions.iterator(); it.hasNext();) {
					final UserSession us = (UserSession) it.next();
					// getQueue may create an empty queue for a class member; a length of 0 means
					// nothing is sent.
					pq = QueueManager.this.getQueue(us.getUserName());
					if (pq != null && pq.getLength() != 0) {
						if (LOG.isLoggable(Level.FINEST)) {
							LOG.finest("Forcing user: " + us.getUserName()
							    + " at address: " + us.getAddress());
						}
						(new Thread() {
							@Override
							public void run() {
								try {
									NavCompLocator.getInstance().getCommProxy()
									    .sendPendingQueuedItemsNotification(
									        us.getNodeID());
								}
								catch (NodeNotResponsiveException e) {
									LOG.info("<Exception> NodeNotResponsiveException:"
									    + e.getMessage());
								}
								catch (NodeCommException e) {

									LOG.info("<Exception> NodeCommException - Result:"
									    + e.getResult());

								}
							}
						}).start();
					}
				}
			}
		}, "QueueManager:forceToSync");
		th.start();
	}

	/**
	 * Supplies the device-side class folder path that prefixes send destinations when no base
	 * folder is given.
	 */
	interface IQueueManagerSelection {

		String getClassFolderNameAsPathOnDevice();
	}
}
