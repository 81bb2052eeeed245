/*
 * Wraps one stored class event and the per-user event-user records that belong to it, and keeps an
 * in-memory view of them in step with the datastore: recipient user IDs, per-user states, a
 * user-to-event-user ID map and a formatted status string. Instances come either from static
 * factories, which look first in the host model's history model and then in a private static map,
 * or from action-based constructors, which build a new ClassEvent and insert it with its event
 * users in one transaction. Setters write the ClassEvent or EventUser first, persist it with a
 * non-transactional update-or-insert, and only then update cached fields and notify the static
 * listener list. Stored resources can be extracted to paths or streams, and submitted files are
 * laid out in a portfolio folder derived from the class, start time, hex event ID and display
 * name.
 */
package com.ti.eps.nav.host.model.queue;

import com.ti.eps.nav.exports.INavDataStoreService;
import com.ti.eps.nav.host.ErrorUtils;
import com.ti.eps.nav.host.FileUtils;
import com.ti.eps.nav.host.MessageUtils;
import com.ti.eps.nav.host.model.database.ClassEvent;
import com.ti.eps.nav.host.model.database.EventUser;
import com.ti.eps.nav.host.model.database.NavDatastoreException;
import com.ti.eps.nav.host.model.database.NavNSpireDatabase;
import com.ti.eps.nav.host.model.database.Resource;
import com.ti.eps.nav.host.model.database.User;
import com.ti.eps.nav.host.model.portfolio.PortfolioFolderNotFoundException;
import com.ti.eps.nav.host.model.roster.ClassPeriod;
import com.ti.eps.nav.host.model.roster.Person;
import com.ti.eps.nav.host.model.roster.Roster;
import com.ti.eps.nav.host.model.roster.Student;
import com.ti.eps.nav.host.session.ClassSession;
import com.ti.eps.nav.integration.NavCompLocator;
import com.ti.eps.nav.integration.NavOneHomeFactory;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.Format;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

public class ClassQueueHistoryElement implements ClassRecordEvent {

	/**
	 * Shared by every instance; the fire methods walk it on the calling thread, except
	 * participant-file-added, which is deferred to the Swing event thread.
	 */
	private static final List<ClassQueueHistoryElementListener> CLASSQUEUEHISTORYELEMENTLISTENERS = new ArrayList<ClassQueueHistoryElementListener>();
	/**
	 * Per-element listeners, notified after the static ones when a participant file is added or
	 * removed; addClassRecordEventListener skips a listener that is already present.
	 */
	private final List<ClassRecordEventListener> classRecordEventListeners = new ArrayList<ClassRecordEventListener>();
	/**
	 * Elements keyed by class event ID; getFromCacheByID reads it only after the history model
	 * misses. createFromClassEvent and cloneEvent overwrite entries,
	 * addToPrivateClassEventRecordList keeps the first, and shutdown empties it.
	 */
	private static HashMap<Integer, ClassQueueHistoryElement> privateClassEventsMap = new HashMap<Integer, ClassQueueHistoryElement>();
	
	/**
	 * Upper bound for the full path of a portfolio file; getPortfolioFile truncates longer names
	 * to one character below it, keeping the extension.
	 */
	private static final int WINDOWS_MAX_PATH_LENGTH = 255;
	protected static final Logger LOG = Logger.getLogger(ClassQueueHistoryElement.class.getName());

	/**
	 * Only forgets the cached elements; elements already handed out or held by the history model
	 * are unaffected.
	 */
	public static void shutdown() {
		privateClassEventsMap.clear();
	}

	/**
	 * @param classEvent
	 * @param dataStoreService
	 * @return figures out the {@link ClassQueueHistoryElement} instance corresponding to the given classEvent
	 */
	public static ClassQueueHistoryElement fromClassEvent(ClassEvent classEvent, INavDataStoreService dataStoreService) {
		// The cache is checked first so the same class event ID keeps resolving to the same
		// instance; only a miss constructs and registers a new element.
		ClassQueueHistoryElement cqhe = getFromCacheByID(classEvent.getClassEventID());
		if (cqhe == null) {
			cqhe = createFromClassEvent(classEvent, dataStoreService);
		}
		return cqhe;
	}

	/**
	 * @param classEventId
	 * @param dataStoreService
	 * @return figures out the {@link ClassQueueHistoryElement} instance corresponding to the given classEventId or creates a new element if id corresponds to a class event
	 */
	public static ClassQueueHistoryElement fromClassEventID(Integer classEventId, INavDataStoreService dataStoreService) {
		ClassQueueHistoryElement cqhe = null;

		// IDs of zero or below return null without touching the cache or the datastore.
		if (classEventId > 0) {
			cqhe = getFromCacheByID(classEventId);
			if (cqhe == null) {
				try {
					// Only the first row of the lookup is used; an empty result leaves null, and a
					// datastore exception is logged and also yields null.
					List classEventList = dataStoreService.getClassEventByClassEventID(classEventId);
					if (!classEventList.isEmpty()) {
						cqhe = createFromClassEvent((ClassEvent) classEventList.get(0), dataStoreService);
					}
				} catch (NavDatastoreException ndsEx) {
					LOG.log(Level.SEVERE, "Data Base exception ocurred: ", ndsEx);
				}
			}
		}
		return cqhe;
	}

	/**
	 * The history model takes precedence over the private map; when no locator instance exists
	 * only the private map is searched, and null comes back if neither has the ID.
	 */
	private static ClassQueueHistoryElement getFromCacheByID(final Integer classEventID) {
		ClassQueueHistoryElement cqhe = null;
		if (NavCompLocator.getInstance() != null) {
			cqhe = NavCompLocator.getInstance().getHostModelManager().getClassQueueHistoryModel().findByClassEventId(classEventID);
		}
		if (cqhe == null && privateClassEventsMap != null) {
			cqhe = privateClassEventsMap.get(classEventID);
		}
		return cqhe;
	}

	/**
	 * The stored event-type code is mapped to a ClassRecordEventType and then to its PQI action
	 * code; unprompted-files events get the UnpromptedClassQueueHistoryElement subclass, every
	 * other code the base class.
	 */
	private static ClassQueueHistoryElement constructFromClassEvent(ClassEvent classEvent, INavDataStoreService dataStoreService) {
		ClassQueueHistoryElement cqhe = null;

		ClassRecordEventType eventType = ClassRecordEventType.getClassRecordEventTypeByDBEventType(classEvent.getEventType());
		int action = eventType.getPQICode();
		if (action == ClassQueueHistoryElement.ACTION_UNPROMPTED_FILES) {
			cqhe = new UnpromptedClassQueueHistoryElement(classEvent, dataStoreService);
		} else {
			cqhe = new ClassQueueHistoryElement(classEvent, dataStoreService);
		}

		return cqhe;
	}

	/**
	 * Locked on the class so construction and registration happen together; put replaces any
	 * element already stored under the same ID.
	 */
	private static synchronized ClassQueueHistoryElement createFromClassEvent(ClassEvent classEvent, INavDataStoreService dataStoreService) {
		ClassQueueHistoryElement cqhe = null;

		cqhe = constructFromClassEvent(classEvent, dataStoreService);
		if (null != privateClassEventsMap) {
			privateClassEventsMap.put(classEvent.getClassEventID(), cqhe);
		}
		return cqhe;
	}
	
	/**
	 * Removes whatever element is stored under the given element's class event ID, even if it is a
	 * different instance.
	 */
	public static synchronized void removeFromPrivateClassEventRecordList(ClassQueueHistoryElement cqhe) {
		if (null != privateClassEventsMap) {
			Integer classEventID = cqhe.getClassEventID();
			privateClassEventsMap.remove(classEventID);
		}
	}
	
	/**
	 * Unlike createFromClassEvent, an element already registered under the ID is kept and the new
	 * one ignored.
	 */
	public static synchronized void addToPrivateClassEventRecordList(ClassQueueHistoryElement cqhe) {
		if (null != privateClassEventsMap) {
			Integer classEventID = cqhe.getClassEventID();
			ClassQueueHistoryElement existingCqhe = privateClassEventsMap.get(classEventID);
			if (null == existingCqhe) {
				privateClassEventsMap.put(classEventID, cqhe);
			}
		}
	}

	/**
	 * Sequence number taken from nextElementId in every constructor path; it differs from the
	 * class event ID and is what setParticipantState passes to the history model.
	 */
	private int elementId;
	/**
	 * One of the ACTION_ codes; it selects the fields populateClassEvent fills and, when it is
	 * ACTION_AUTOLOGIN, keeps the element out of all datastore writes.
	 */
	private final int action;
	/**
	 * Cached copy of the primary resource name; setDisplayName changes it only after the write
	 * succeeds, and it forms the remote path and the portfolio folder name.
	 */
	private String displayName;
	private Object objectName;
	protected String status;
	private String pathFilename;
	private String sourceFilePath;
	private String destinationFolder;
	/**
	 * User IDs queued in this event; validatePersonInfo and the participant accessors test
	 * membership here, and updateInfoMaps rebuilds it from the stored event users.
	 */
	protected List<Integer> recipientUserIDList;
	/**
	 * First mapping per user wins (see updateUserID2EventuserIDMap); its size is the total shown
	 * in the status string, so an element with no stored event users shows N/A.
	 */
	protected final Map<Integer, Integer> userID2EventUserID = new HashMap<Integer, Integer>();
	/**
	 * User ID to USER_STATE_ value; countComplete and countSuccessful read it, and
	 * setRecipientList and updateInfoMaps replace the whole map.
	 */
	protected HashMap<Integer, Integer> userID2ParticipantState;
	private boolean forced;
	private Date addedToHistory;
	private int state;
	private ClassPeriod cp;
	/**
	 * Datastore used for every read and write of this element; deleteEventUser additionally
	 * requires it to be a NavNSpireDatabase.
	 */
	protected final INavDataStoreService navNSpireDatabase;
	/**
	 * The backing record; reloadClassEventFromDBRecord can replace this object with a fresh one
	 * from the datastore.
	 */
	protected ClassEvent classEvent;
	/**
	 * Set from the stored event type in the datastore constructor and from the action in
	 * populateClassEvent; it stays null for autologin elements built from an action.
	 */
	private ClassRecordEventType classRecordEventType;
	/**
	 * Shared across all instances by handleDataBaseException to decide which failing call shows
	 * the error.
	 */
	private static boolean databaseErrorOcurred = false;
	/**
	 * Filled by populateClassEvent only for the two send actions and passed to the creation
	 * transaction; null for other actions.
	 */
	private Resource resource = null;
	/**
	 * Only the eleven-argument constructor sets it; when present it replaces the resource that
	 * would otherwise be built from the file path.
	 */
	private Resource resourceFromTransferTool = null;
	
	
	/**
	 * Action codes are not contiguous; ACTION_UNPROMPTED_FILES selects the subclass in
	 * constructFromClassEvent and ACTION_AUTOLOGIN marks an element that is never written to the
	 * datastore.
	 */
	public static final int ACTION_SEND = 0;
	public static final int ACTION_TRANSFER_TOOL_SEND = 17;
	public static final int ACTION_COLLECT = 1;
	public static final int ACTION_DELETE = 2;
	public static final int ACTION_DELETE_ALL_FILES = 15;
	public static final int ACTION_ACTIVITY = 13;
	public static final int ACTION_AUTOLOGIN = 14;
	public static final int ACTION_REDISTRIBUTE = 3;
	public static final int ACTION_SCREEN_CAPTURE = 4;
	public static final int ACTION_QUICK_POLL = 5;
	public static final int ACTION_EQUATION_ACTIVITY = 6;
	public static final int ACTION_POINT_ACTIVITY = 7;
	public static final int ACTION_LIST_ACTIVITY = 8;
	public static final int ACTION_FORM_ACTIVITY = 9;
	public static final int ACTION_NUMBER_LINE_ACTIVITY = 10;
	public static final int ACTION_ESTIMATION_ACTIVITY = 11;
	public static final int ACTION_UNPROMPTED_FILES = 12;

	
	/**
	 * setState accepts only STATE_ACTIVE and STATE_HISTORY; STATE_HIDDEN is rejected there.
	 */
	public static final int STATE_ACTIVE = 1;
	public static final int STATE_HISTORY = 2;
	public static final int STATE_HIDDEN = 0;

	/**
	 * countComplete counts every value except USER_STATE_PENDING, so all failure and error codes
	 * count as complete; countSuccessful counts only USER_STATE_COMPLETE.
	 */
	public static final int USER_STATE_PENDING = 0;
	public static final int USER_STATE_COMPLETE = 1;
	public static final int USER_STATE_FAIL = -1;
	public static final int USER_STATE_ERROR = -2;
	public static final int USER_STATE_FOLDER_STRUCTURE_NOT_SUPPORTED_ERROR = -3;



	/**
	 * Pattern from the message resources, filled by formatStatus with the success count as
	 * argument 0 and the event-user total as argument 1.
	 */
	private static final MessageFormat STATUS_FMT = new MessageFormat(
			MessageUtils.lookupMessage("history.status"));
	/**
	 * Status text used by updateStatus when the user-to-event-user map is empty.
	 */
	private static final String STATUS_NA = "N/A";

	public static final String BLANK_STATUS = " ";
	
	/**
	 * Date-and-time pattern for the portfolio folder.
	 */
	public static final String DATE_AND_TIME_PATTERN = "yyyy-MM-dd_HH-mm-ss";

	/**
	 * The separator for the parts of the portfolio item names.
	 */
	public static final String PORTFOLIO_ITEM_NAME_SEPARATOR_CHAR = "_";
	
	/**
	 * Prefix added by removeParticipantFile when it renames a removed portfolio file out of the
	 * way.
	 */
	public static final String PORTFOLIO_UNIQUE_FILENAME_PREFIX = MessageUtils
	.lookupMessage("action.addClassRecordItemToPortfolio.renameOriginalFile.backupText");
	
	private static final String ARGUMENT_EXCEPTION_MSG = " User null or not queued in this Record Event";
	
	
	/**
	 *   static String of chars to escape
	 */
	private static String metacharacters = "([{\\^-$|]})?*+.";

	/**
	 * Starts at zero, so the first element gets ID 0; getNextElementId returns the ID the next
	 * element will take.
	 */
	private static int nextElementId = 0;

	/**
	 * Shortest form: no source path, related event, destination folder or cp, so the destination
	 * falls back to the supported-files root.
	 */
	public ClassQueueHistoryElement(int action, Object object, String filename,
			List<String> recipientList, int state, INavDataStoreService navPersisence) {
		this(action, object, filename, null, recipientList, state, null, navPersisence);

	}

	/**
	 * Adds a source file path and related event ID; destination folder and cp stay null.
	 */
	public ClassQueueHistoryElement(int action, Object object, String filename,
			String sourceFilePath, List<String> recipientList, int state, 
			Integer relatedEventID, INavDataStoreService navPersisence) {
		this(action, object, filename, sourceFilePath, recipientList, state,
				relatedEventID,null,navPersisence);
	}
	/**
	 * Adds a destination folder; cp stays null, so the session comes from the current class
	 * session.
	 */
	public ClassQueueHistoryElement(int action, Object object, String filename,
			String sourceFilePath, List<String> recipientList, 
			int state, Integer relatedEventID, String destFolder, INavDataStoreService navPersisence) {
		this(action, object, filename, sourceFilePath, recipientList, state,
				relatedEventID,destFolder,null,navPersisence);
	}


	/**
	 * The transfer-tool resource must be stored before createClassQueueHistoryElement runs,
	 * because populateClassEvent reads it while choosing the send resource.
	 */
	public ClassQueueHistoryElement(int action, Object object, String filename,
			String sourceFilePath, List<String> recipientList, 
			int state, Integer relatedEventID, String destFolder, ClassPeriod cp, INavDataStoreService navPersisence, Resource resourceFromTransferTool) {
		
		this.action = action;
		this.navNSpireDatabase = navPersisence;
		this.resourceFromTransferTool = resourceFromTransferTool;
		createClassQueueHistoryElement(action, object, filename, sourceFilePath, recipientList, state, relatedEventID, destFolder, cp, navPersisence);
	}

	
	/**
	 * Same as the transfer-tool form, but the send resource is always built from the file path.
	 */
	public ClassQueueHistoryElement(int action, Object object, String filename,
			String sourceFilePath, List<String> recipientList, 
			int state, Integer relatedEventID, String destFolder, ClassPeriod cp, INavDataStoreService navPersisence) {
		
		this.action = action;
		this.navNSpireDatabase = navPersisence;
		createClassQueueHistoryElement(action, object, filename, sourceFilePath, recipientList, state, relatedEventID, destFolder, cp, navPersisence);
	}

	
	/**
	 * Order matters: fields and recipients are set first, then a fresh ClassEvent is filled and
	 * inserted, the user-to-event-user map is filled only if the insert succeeds, and the status
	 * is computed last from that map.
	 */
	private void createClassQueueHistoryElement(int action, Object object, String filename,
			String sourceFilePath, List<String> recipientList, 
			int state, Integer relatedEventID, String aDestFolder, ClassPeriod aCp, INavDataStoreService navPersisence) {
				
		
		// A null destination means the supported-files root; a given one is trimmed, and
		// populateClassEvent later adds the root prefix and trailing separator if missing.
		String destFolder = aDestFolder;
		if (destFolder == null)
			destFolder = NavCompLocator.getInstance().getSuportedFilesService().getRoot();
			else
			destFolder = destFolder.trim();
		
		this.destinationFolder = destFolder;
		this.cp = aCp;
		this.elementId = nextElementId++;
		this.objectName = object;
		// The display name starts as the object's string form and is replaced below by its
		// subscript-free form when that succeeds.
		this.displayName = objectName.toString();
		this.pathFilename = filename;
		this.sourceFilePath = sourceFilePath;
		// Names are resolved through the roster; names not found are dropped, and every resolved
		// user starts in USER_STATE_PENDING.
		setRecipientList(recipientList);
		this.state = state;

		try {
			this.displayName = replaceSubscripts();
		} catch (Exception e) {
			// subscript replacement failed: keep the plain display name
			LOG.log(Level.FINE, e.getMessage());
		}

		// A new ClassEvent has no stored ID yet; the related event ID may be null.
		this.classEvent = new ClassEvent();
		classEvent.setRelatedEventID(relatedEventID);

		try {
			populateClassEvent();
			// Autologin elements skip the insert entirely and so end with an empty
			// user-to-event-user map.
			if (isInstaceClassRecordItem()) {
				// The map is still empty here, so each recipient gets a new unsaved pending
				// EventUser built by createEventUserForUser.
				List <EventUser>eventUsers = getEventUsersForNewCqhe();
				// Class event, event users and resource are written in one transaction; only on
				// success are listeners told and the event user IDs copied into the map as the
				// objects report them afterwards.
				if (navPersisence.createCqheDbTransaction(classEvent,eventUsers, resource)){ 
					fireElementAdded(new ClassQueueHistoryElementEvent(this));
					for (EventUser eventUser : eventUsers) {
						updateUserID2EventuserIDMap(eventUser);  
					}
				}
			}
		} catch (NavDatastoreException ndsException) {
			// A datastore failure is reported but the element is still constructed, with a status
			// of N/A because no event users were mapped.
			handleDataBaseException(ndsException);
		}

		updateStatus();
	}



	/**
	 * Constructs a new ClassQueueHistoryElement instance
	 * @param classEvent
	 * @param navIF 
	 */
	protected ClassQueueHistoryElement(ClassEvent classEvent, INavDataStoreService navIF) {
		// Rebuilds an element from a stored record: action comes from the event type's PQI code,
		// and the destination is the remote path up to and including its last separator, e.g.
		// root/math/Quiz.tns with separator / gives root/math/; without a separator the root is
		// used.
		this.elementId = nextElementId++;
		this.classEvent = classEvent;
		
		classRecordEventType = ClassRecordEventType.getClassRecordEventTypeByDBEventType(classEvent.getEventType());
		this.action = classRecordEventType.getPQICode();
		this.state = this.classEvent.getStatus();
		this.displayName = classEvent.getPrimaryResourceName();
		this.objectName = classEvent.getPrimaryResourceName();
		this.pathFilename = classEvent.getLocalPath();
		this.addedToHistory = classEvent.getEndTime();
		this.forced = classEvent.getForced();
		this.navNSpireDatabase = navIF;
		String remote_path = classEvent.getRemotePath();
		String separator = NavCompLocator.getInstance().getSuportedFilesService().getPathSeparator();
		this.destinationFolder = NavCompLocator.getInstance().getSuportedFilesService().getRoot();
		if (remote_path != null && remote_path.contains(separator)){
			destinationFolder = remote_path.substring(0, remote_path.lastIndexOf(separator)+1);
			destinationFolder = destinationFolder.trim();
		}
			
		
		// Loads the stored event users so the recipient list, states and status reflect the
		// datastore.
		updateInfoMaps();
	}

	/**
	 * Builds the info maps using the given class event ID, then restores the original ID.
	 * @param classEventToClone
	 * @param navIFToUse
	 * @param ClassEventIDToUse
	 */
	protected ClassQueueHistoryElement(ClassEvent classEventToClone,
			INavDataStoreService navIFToUse, int ClassEventIDToUse) {
		// The first pass already loaded event users for the clone's own ID; the second pass loads
		// those of the given ID, replacing recipients and states but only adding to
		// userID2EventUserID.
		this(classEventToClone, navIFToUse);  
		int oldClassEventID = classEventToClone.getClassEventID();
		classEventToClone.setClassEventID(ClassEventIDToUse);
		updateInfoMaps();
		classEventToClone.setClassEventID(oldClassEventID);
	}

	/**
	 * Converts a ClassQueueHistoryElement of one type to a ClassQueueHistoryElement
	 * of  another type performing all necessary operations on DB
	 * @param conversionItem
	 * @param displayNameToUse
	 * @param actionToUse
	 * @return the converted element, or null if it could not be created or stored
	 * @throws UnsupportedOperationException
	 */
	public static ClassQueueHistoryElement convertToType(ClassQueueHistoryElement conversionItem, String displayNameToUse,
			int actionToUse) throws UnsupportedOperationException {

		ClassQueueHistoryElement theNewClassQueueHistoryElement = null;
		int conversionAction = conversionItem.getAction();
		String resourceName = displayNameToUse;
		boolean allEventUsersDBSuccess = true;
		boolean classEventDBSuccess = true;
		INavDataStoreService navDataStoreService = conversionItem.getNavDataStoreService();
		
		// The only accepted combination is a source with ACTION_UNPROMPTED_FILES and actionToUse
		// equal to STATE_ACTIVE (1); any other pair throws UnsupportedOperationException.
		if ((conversionAction == ClassQueueHistoryElement.ACTION_UNPROMPTED_FILES) &&
				(actionToUse == ClassQueueHistoryElement.STATE_ACTIVE)) {

			ClassEvent conversionClassEvent = null;
			try {
				// Working on a clone leaves the source element's ClassEvent untouched; the clone
				// gets event type CF and the new resource name.
				conversionClassEvent = (ClassEvent) conversionItem.classEvent.clone();
			} catch (CloneNotSupportedException cne) {
				LOG.log(Level.WARNING, "couldnt clone class event, convert to type method will return null");
				return theNewClassQueueHistoryElement;
			}
			conversionClassEvent.setEventType("CF");
			conversionClassEvent.setPrimaryResourceName(resourceName);

			// Built with the datastore constructor, so its action and type come from the CF code
			// set just above.
			theNewClassQueueHistoryElement = new ClassQueueHistoryElement(conversionClassEvent, navDataStoreService);
			List<EventUser> clonedEventUsersList = new ArrayList<EventUser>();
			EventUser clonedEventUser = null;
			// Every event user is cloned and given the new resource name; the first clone failure
			// stops the loop and prevents any write.
			for (EventUser theEventUser : conversionItem.getEventUsers()) {
				try {
					clonedEventUser = (EventUser) theEventUser.clone();
				} catch (CloneNotSupportedException cne) {
					LOG.log(Level.WARNING, "couldnt clone event user, the user " + theEventUser.getEventUserID() + " will not be updated to database");
					allEventUsersDBSuccess = false;
					clonedEventUser = null;
					break;
				}
				clonedEventUser.setSubmittedResourceName(resourceName);
				clonedEventUsersList.add(clonedEventUser);
			} 

			try {
				if ( (allEventUsersDBSuccess)
						&& (theNewClassQueueHistoryElement.isInstaceClassRecordItem()) ) {

					// Class event and all cloned event users are written in one transaction.
					classEventDBSuccess = navDataStoreService.insertOrUpdateClassEventAndEventUsersDbTransaction(theNewClassQueueHistoryElement.getClassEvent(),clonedEventUsersList);

					if (classEventDBSuccess) {

						fireElementAdded(new ClassQueueHistoryElementEvent(theNewClassQueueHistoryElement));
						for (EventUser eventUser : clonedEventUsersList)
							theNewClassQueueHistoryElement.updateUserID2EventuserIDMap(eventUser);  

						// After the write the element is moved to history (stamping an end time),
						// soft-deleted, and its start time rewritten with its own value, each step
						// a separate persist.
						theNewClassQueueHistoryElement.setState(STATE_HISTORY);
						theNewClassQueueHistoryElement.delete();
						theNewClassQueueHistoryElement.setAddedToQueue(theNewClassQueueHistoryElement.getAddedToQueue());
					} else {
						theNewClassQueueHistoryElement = null;
						if (LOG.isLoggable(Level.FINE))
							LOG.log(Level.FINE, "couldnt update class event and event users " );
					} 
				} else {
					theNewClassQueueHistoryElement = null;
				} 

			}  catch (NavDatastoreException ndsException) {
				// On a datastore exception the new element is not cleared, so the caller receives
				// it even though the write failed.
				theNewClassQueueHistoryElement.handleDataBaseException(ndsException);
			}


		} else
			throw new UnsupportedOperationException("not supported yet");

		return theNewClassQueueHistoryElement;
	}

	/**
	 * Rebuilds the recipient list and the per-user state and event user maps from the DB.
	 */
	protected void updateInfoMaps() {
		// Reads the event users from the datastore on every call; recipients and states are
		// rebuilt from scratch, while userID2EventUserID entries are put over the existing map.
		List<EventUser> allEventUsers = getEventUsers();
		this.recipientUserIDList = new ArrayList<Integer>();
		this.userID2ParticipantState= new HashMap<Integer, Integer>();  
		for (EventUser eventUser : allEventUsers) {
			this.recipientUserIDList.add(eventUser.getUserID());
			this.userID2ParticipantState.put(eventUser.getUserID(),
					eventUser.getStatus());
			this.userID2EventUserID.put(eventUser.getUserID(), eventUser
					.getEventUserID());
		}

	}

	/**
	 * With cp null, the current class session's ID is used, or 0 when there is no current session;
	 * otherwise cp's last class session ID.
	 */
	protected int getClassSessionOfID4Event() {
		int sessionID = 0;
		
		if (null == cp) {
			if (null != ClassSession.getCurrent()) {
				sessionID = ClassSession.getCurrent().getClassSessionId();
			}
		} else {
			sessionID= cp.getLastClassSessionID();
		}

		return sessionID;
	}
	
	private void populateClassEvent() throws NavDatastoreException {
		// Normalises the destination, e.g. root /root/ with separator / turns math into /root/math
		// and then /root/math/, so the remote path becomes /root/math/ followed by the display
		// name.
		if (!this.destinationFolder.startsWith(NavCompLocator.getInstance().getSuportedFilesService().getRoot()))
			this.destinationFolder = NavCompLocator.getInstance().getSuportedFilesService().getRoot() + this.destinationFolder;
			
		if (!this.destinationFolder.endsWith(NavCompLocator.getInstance().getSuportedFilesService().getPathSeparator()))
			this.destinationFolder = this.destinationFolder + NavCompLocator.getInstance().getSuportedFilesService().getPathSeparator();
		String theRemotePath = this.destinationFolder+this.displayName;
		// Only class record items get an event type; autologin elements keep a null type and code.
		if (isInstaceClassRecordItem()) {
			this.classRecordEventType = ClassRecordEventType.getClassRecordEventTypeByActionID(this.action);
			classEvent.setEventType(classRecordEventType.getDBCode());
		}
		// Session, status, start time (now) and name are set for every action before the
		// action-specific fields.
		classEvent.setClassSessionID(getClassSessionOfID4Event());
		classEvent.setStatus(state);
		classEvent.setStart(new Timestamp((new Date()).getTime()));
		classEvent.setPrimaryResourceName(displayName);

		switch (action) {
		// Both send actions attach a resource: the transfer-tool resource if given, otherwise one
		// built from the source path, or from the local file when no source path exists.
		case ACTION_SEND:
		case ACTION_TRANSFER_TOOL_SEND:
			if (resourceFromTransferTool == null) {
				if (null == sourceFilePath) {
					resource = createResourceForFile(pathFilename);
				} else {
					resource = createResourceForFile(sourceFilePath);
				}
			} else {
				resource = this.resourceFromTransferTool;
			}
			
			
			classEvent.setAnalysisResourceID(null);
			classEvent.setLocalPath(pathFilename);
			classEvent.setRemotePath(theRemotePath);
			break;
		// A collect starts with no primary resource, analysis resource or local path; only the
		// remote path is recorded.
		case ACTION_COLLECT:
			classEvent.setPrimaryResourceID(null);
			classEvent.setAnalysisResourceID(null);
			classEvent.setLocalPath(null);
			classEvent.setRemotePath(theRemotePath);
			break;
		case ACTION_AUTOLOGIN:
			break;
		case ACTION_DELETE:
			classEvent.setRemotePath(theRemotePath);
			break;
		case ACTION_DELETE_ALL_FILES:
			break;
		case ACTION_REDISTRIBUTE:
			classEvent.setRemotePath(theRemotePath);
			break;
		case ACTION_SCREEN_CAPTURE:
		case ACTION_QUICK_POLL:
		case ACTION_EQUATION_ACTIVITY:
		case ACTION_POINT_ACTIVITY:
		case ACTION_LIST_ACTIVITY:
		case ACTION_FORM_ACTIVITY:
		case ACTION_NUMBER_LINE_ACTIVITY:
		case ACTION_ESTIMATION_ACTIVITY:
		case ACTION_UNPROMPTED_FILES:
			break;
		// An unknown action is logged but the element is still inserted with only the common
		// fields.
		default:
			LOG.log(Level.SEVERE, "Invalid Action ID");
		}


	} //populateClassEvent

	private boolean isInstanceAutoLoginCQHEItem() {
		return (action == ClassQueueHistoryElement.ACTION_AUTOLOGIN);
	}


	/**
	 * Every action other than ACTION_AUTOLOGIN counts as a class record item and is persisted.
	 */
	protected boolean isInstaceClassRecordItem() {

		return !isInstanceAutoLoginCQHEItem();

	}


	/**
	 * One entry per recipient in list order; an entry is null when a mapped event user could not
	 * be loaded.
	 */
	private List<EventUser> getEventUsersForNewCqhe() {
		List<EventUser> eventUserList = new ArrayList<EventUser> ();
		for (int index = 0; index < recipientUserIDList.size(); index++) {
			eventUserList.add(getEventUserForUserID(recipientUserIDList.get(index)));
		}

		return eventUserList;
	}


	protected EventUser getEventUserForPerson(Person person) {
		return getEventUserForUserID(person.getUserID());
	}

	/**
	 * @param userID
	 * @return the stored event user for the user, or a new unsaved one if there is none
	 */
	public EventUser getEventUserForUserID(Integer userID) {
		EventUser eventUser = null;
		Integer eventUserID = userID2EventUserID.get(userID);
		if (null == eventUserID) {
			LOG.log(Level.FINE, "There is no user event record for user " + userID + " , creating one..");
			eventUser = createEventUserForUser(userID);
		} else {
			try {
				eventUser = this.navNSpireDatabase.getEventUserByEventUserID(eventUserID).get(0);
			} catch (Exception e) {
				LOG.log(Level.SEVERE, "Event User " + eventUserID + " was not In DB");
			}

		}
		return eventUser;
	}


	/**
	 * Autologin elements get a blank EventUser with no class event, user or status set.
	 */
	protected EventUser createEventUserForUser(int userID) {
		EventUser eventUser = new EventUser();
		if (isInstaceClassRecordItem()) {
			eventUser.setClassEventID(classEvent.getClassEventID());
			eventUser.setUserID(userID);
			eventUser.setStatus(USER_STATE_PENDING); 
		}
		return eventUser;
	}


	

	private String replaceSubscripts() {
		return objectName.toString().replaceAll("\u2080", "0").replaceAll(
		"\u2081", "1").replaceAll("\u2082", "2").replaceAll("\u2083", "3")
		.replaceAll("\u2084", "4").replaceAll("\u2085", "5").replaceAll(
		"\u2086", "6").replaceAll("\u2087", "7").replaceAll("\u2088",
		"8").replaceAll("\u2089", "9");
	} // end replaceSubscripts

	/**
	 * Finds or extracts a submitted file into the event's portfolio folder. Null is returned when
	 * there is no submission, when the user or resource lookup fails, or when the built path
	 * leaves the folder; a missing or unwritable folder throws PortfolioFolderNotFoundException.
	 */
	public File getPortfolioFile(EventUser eventUser) throws PortfolioFolderNotFoundException, IllegalArgumentException {
		File file = null;
		final File classEventPorfolioFolder = getClassEventPorfolioFolder();
		if ((null != eventUser) && (null != classEventPorfolioFolder)) {
			if (null == eventUser.getSubmittedResourceID()) {
				LOG.info("User has not submitted his/her resource yet");
			} else {
				/*
				 * Check if there is already a file for the user ID and the resource name
				 * submitted in this Event User object.
				 */
				User user = null;
				try {
					user = this.navNSpireDatabase.getUsersByUserID(eventUser.getUserID()).get(0);
				} catch (Exception ex) {
					LOG.log(Level.WARNING, ex.getMessage());
					return file;
				}

				Resource resource = null;
				try {
					resource = this.navNSpireDatabase.getResourceByResourceID(eventUser.getSubmittedResourceID()).get(0);
				} catch (Exception ex) {
					LOG.log(Level.WARNING, ex.getMessage());
					return file;
				}
				boolean found = false;
				if ((!classEventPorfolioFolder.exists())
						|| (!classEventPorfolioFolder.canWrite())) {
					throw new PortfolioFolderNotFoundException(classEventPorfolioFolder.getAbsolutePath());
				} //dir not found

				File[] filesList = classEventPorfolioFolder.listFiles();
				File fileCheck;
				// Matches files named userID_..._resourceName with the name escaped literally,
				// e.g. user 42 and a+b.tns give ^(42_).+(_a\+b\.tns)$, which matches
				// 42_Ann_Lee_a+b.tns.
				String pattern = "^("+user.getUserID()+"_).+(_"+escapeMetacharacters(eventUser.getSubmittedResourceName())+")$";
				if (null != filesList) {
					for (int i=0; i < filesList.length; i++) {
						fileCheck = filesList[i];
						if (fileCheck.getName().matches(pattern)) {
							found = true;
							file = fileCheck;
							break;
						} // file found matching user ID and resource name
					} // traverse files
				} // there are files in the folder
				if (!found) {
					// file does not exist-extract it as
					// User ID + _ + First Name + _ + Last Name + _ + Resource Name
					StringBuffer fileName = new StringBuffer(classEventPorfolioFolder.getAbsolutePath());
					fileName.append(File.separator);
					fileName.append(user.getUserID());
					fileName.append(PORTFOLIO_ITEM_NAME_SEPARATOR_CHAR);
					fileName.append(user.getFirstName());
					fileName.append(PORTFOLIO_ITEM_NAME_SEPARATOR_CHAR);
					fileName.append(user.getLastName());
					fileName.append(PORTFOLIO_ITEM_NAME_SEPARATOR_CHAR);
					fileName.append(eventUser.getSubmittedResourceName());
					String filePath = fileName.toString();
					int maxLength = WINDOWS_MAX_PATH_LENGTH; // max length of complete path
					// Paths of 255 characters or more are cut so that the result is 254 characters
					// with the extension kept, e.g. a 300-character path ending in .tns becomes
					// its first 250 characters plus .tns; the dot is searched in the whole path.
					if (filePath.length() >= maxLength) {
						int dotIndex = filePath.lastIndexOf('.');
						String filePathExtension = "";
						if (-1 != dotIndex) {
							filePathExtension = filePath.substring(dotIndex);
						}
						filePath = filePath.substring(0, (maxLength - (filePathExtension.length()+1)))+filePathExtension;
					}
					File candidateFile = new File(filePath);
					// Canonical paths are compared so a submitted name containing separators or ..
					// segments cannot place the file outside the portfolio folder; such a name
					// returns null.
					if (!isInsideFolder(classEventPorfolioFolder, candidateFile)) {
						LOG.log(Level.WARNING, "Submitted resource name does not resolve to a file inside the portfolio folder for event "
								+ this.classEvent.getClassEventID());
						return null;
					}
					file = candidateFile;
					try {
						// An SQLException is only logged and the file is still returned; an
						// IOException becomes PortfolioFolderNotFoundException. The resource data
						// is freed in both cases.
						resource.extractFile(file);
					} catch (SQLException e ) {
						LOG.log(Level.SEVERE, "SQLException while extracting file", e.getMessage());
					} catch (IOException ioEx) {
						LOG.log(Level.WARNING, "IOException while calling resource.extractFile() in portfolio folder, rethrowing a PortfolioFolderNotFoundException ");
						throw new PortfolioFolderNotFoundException(classEventPorfolioFolder.getAbsolutePath());
					} finally {
						free(resource);
					}


				} else {
					// An existing file is reused without extracting, so the loaded resource data
					// is freed here.
					free(resource);

					if (null != file) {
						LOG.info("File ..\\"+classEventPorfolioFolder.getName()+"\\"+file.getName()+" already exists");
					}
				} // file found by name

			} // User has submitted the resource
		} else {
			/*
			 * there is no event user or no portfolio folder for
			 * this class event
			 */
			LOG.log(Level.SEVERE, "Unable to move submitted resource to portfolio folder structure for event " +
					this.classEvent.getClassEventID() + " , Either Class event is null or portfolio directory does not exist");
		}
		return file;
	}


	/**
	 * @param folder
	 * @param file
	 * @return true if the file resolves to a location below the folder
	 */
	private static boolean isInsideFolder(File folder, File file) {
		try {
			// The separator is appended so a sibling such as /p/abc is not treated as inside
			// /p/ab; if either path cannot be resolved the answer is false.
			String base = folder.getCanonicalPath();
			if (!base.endsWith(File.separator)) {
				base = base + File.separator;
			}
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Method to return the folder for this Class Record Event in the portfolio structure.
	 * Directory format is:
	 * Class Name \ "yyyy-MM-dd_HH-mm-ss" + _ + Class Event ID (in hex) + _  + display name
	 * The folder is created if it does not exist.
	 * 
	 * @return the Class Record Event Portfolio dir, or null if there is no locator instance or no portfolio name
	 */
	public File getClassEventPorfolioFolder() {
		File portfolioFolder = null;
		if (null != NavCompLocator.getInstance()) {
			// The portfolio name only gates this method; it does not appear in the folder path.
			if (null == this.classEvent.getPortfolioName()) {
				LOG.info("Null portfolio name for class event " + this.classEvent.getClassEventID() + ", returning NULL ClassEventPorfolioFolder ");
			} else {
				Format formatter = new SimpleDateFormat(ClassQueueHistoryElement.DATE_AND_TIME_PATTERN);
				Timestamp startTime = this.classEvent.getStart();
				String cloneName = this.displayName; 
				// Trailing dots are removed one per pass, e.g. Quiz... becomes Quiz.., then Quiz.,
				// then Quiz.
				while (cloneName.matches(".+(\\.+)$")) {
					// if there are dots at the end of the name remove them until there are no
					cloneName = cloneName.substring(0,cloneName.lastIndexOf('.')); 
				} //end of loop for dots at the end of name
				int classEventID = this.classEvent.getClassEventID();

					// Folder is the validated class period name, a separator, the start time in
					// DATE_AND_TIME_PATTERN, then the event ID in hex and the cleaned name, joined
					// with underscores; ID 255 appears as ff.
					portfolioFolder = new File(
							NavCompLocator.getInstance().getAppSelectionManager().getSelectedClassPeriod().validatePortfolioClassPeriodName(this.getClassName())+
							File.separator+
							formatter.format(startTime)+
							ClassQueueHistoryElement.PORTFOLIO_ITEM_NAME_SEPARATOR_CHAR+
							Integer.toHexString(classEventID)+
							ClassQueueHistoryElement.PORTFOLIO_ITEM_NAME_SEPARATOR_CHAR+
							cloneName);
					// A failed mkdirs is only logged and the File is still returned;
					// getPortfolioFile then throws because the folder does not exist.
					if (!portfolioFolder.exists() && !portfolioFolder.mkdirs()) {
						LOG.log(Level.WARNING, "Failed to create portfolio directory for event " + this.classEvent.getPortfolioName());
					}

			} //if theres a name to use
		} // we have instance of nav comp locator

		return portfolioFolder;
	}



	/**
	 * Identity is the class event ID alone, matching hashCode, so two elements wrapping the same
	 * stored event are equal.
	 */
	public boolean equals(ClassQueueHistoryElement comparedCQHE) {
		boolean cQHESareEqual = false;

		if ((null != comparedCQHE) &&
				(this.getClassEventID() == comparedCQHE.getClassEventID())){
			cQHESareEqual = true;
		}

		return cQHESareEqual;
	}
	
	 @Override
	 public boolean equals(Object object) {
	 // Delegates to the typed overload after a cast, so the argument must be a
	 // ClassQueueHistoryElement.
	 return this.equals((ClassQueueHistoryElement) object);
	 } 

	/**
	 * @param stringToEscape
	 * @return the escaped string
	 */
	private static String escapeMetacharacters(String stringToEscape) {
		// the result
		StringBuffer sb = new StringBuffer();

		// Each character in the metacharacter set gets one backslash before it, e.g. a.b becomes
		// a\.b; the inner loop only confirms the match before appending it.
		for (int i = 0; i < stringToEscape.length();i++) { 
			char car = stringToEscape.charAt(i);
			// metacharacter found-append escape char before it
			if (metacharacters.contains(String.valueOf(car))) {
				for (int regexpMCCount = 0; regexpMCCount < metacharacters.length(); regexpMCCount++) {
					if (car == metacharacters.charAt(regexpMCCount)) {
						// metacharacter-append Escape char
						sb.append('\\') ;
						break;
					}
				}
			}
			// append to the result
			sb.append(car) ;
		}

		return sb.toString();
	}


	public int getAction() {
		return this.action;
	}

	public  boolean isForced() {
		return this.forced;
	}

	/**
	 * Writes the flag into the ClassEvent, persists it, and updates the cached field only on
	 * success; on failure the ClassEvent keeps the new value while isForced reports the old one.
	 */
	public  synchronized void  setForced(boolean forced) {
		if (null != classEvent) {
			this.classEvent.setForced(forced);
			if (updateOrInsertNonTransactionalClassEvent()) {
				this.forced = forced;
			} else {
				LOG.log(Level.WARNING,"Unable to update Forced");
			}
		}
	}

	public synchronized Date getAddedToHistory() {
		return this.addedToHistory;
	}

	/**
	 * End time goes into the ClassEvent first; the cached date changes only when the write
	 * succeeds.
	 */
	public synchronized void setAddedToHistory(Date date) {
		classEvent.setEndTime(new Timestamp(date.getTime()));
		if (updateOrInsertNonTransactionalClassEvent()) {
			this.addedToHistory = date;
		} else {
			LOG.log(Level.WARNING,"Unable to update EndTime");
		}
	}

	/**
	 * Returns a new Date built from the start timestamp, so changing it does not touch the
	 * ClassEvent.
	 */
	public synchronized Date getAddedToQueue() {
		return new Date((getStartTime()).getTime());
	}

	/**
	 * The start time is written into the ClassEvent and persisted; nothing cached is updated.
	 */
	public synchronized void setAddedToQueue(Date dateOfStart) {
		classEvent.setStart(new Timestamp(dateOfStart.getTime()));
		if (!updateOrInsertNonTransactionalClassEvent()) {
			LOG.log(Level.WARNING,"Unable to update StartTime");
		} 
	}

	public synchronized Object getDisplayName() {
		return this.displayName;
	}

	/**
	 * Same write-then-cache order as setForced: the name changes in the ClassEvent before the
	 * write, the cached name only after it succeeds.
	 */
	public synchronized void setDisplayName(String aDispName) {
		classEvent.setPrimaryResourceName(aDispName);
		if (updateOrInsertNonTransactionalClassEvent()) {
			this.displayName = aDispName;
		} else {
			LOG.log(Level.WARNING,"Unable to update setDisplayName " + aDispName);
		}
	}

	public Object getObjectName() {
		return objectName;
	}

	public void setObjectName(String objectName) {
		this.objectName = objectName;
	}

	/**
	 * The name is resolved through the roster; a name the roster does not know, or a user with no
	 * state entry, throws NoSuchElementException.
	 */
	public synchronized int getUserStatus(String aWho) {
		Integer userID = userName2UserID(aWho);
		if (userID == null) throw new NoSuchElementException("username not in list");
		Integer result = userID2ParticipantState.get(userID);
		if (null == result) {
			throw new NoSuchElementException("username not in list");
		} else {
			return result.intValue();
		}
	}

	/**
	 * An unknown user name is logged and ignored rather than thrown.
	 */
	public synchronized void updateUserStatus(String aWho, int status) {
		Integer userID = userName2UserID(aWho);
		if (userID == null) {
			LOG.log(Level.WARNING, "Unable to update status for user " + aWho + ".  User not found.");
			return;
		}
		updateUserStatus(userID.intValue(), status);
	}

	public synchronized void updateUserStatus(Person person, int status) {
		validatePersonInfo(person);
		updateUserStatus(person.getUserID(), status);
	}


	/**
	 * Loads or creates the event user, sets and persists the status, updates the state map only on
	 * success, and recomputes the status text in every case.
	 */
	private void updateUserStatus(int userID, int status) {
		EventUser eventUser = getEventUserForUserID(userID);
		if (null != eventUser) {
			eventUser.setStatus(status);
			if (updateOrInsertNonTransactionalEventUser(eventUser))
				userID2ParticipantState.put(userID, status);
			else {
				LOG.log(Level.WARNING,"Unable to update status for user " + userID);
			}
		}
		updateStatus();
	}
	
	public int getElementId() {
		return this.elementId;
	}

	public String getPathFilename() {
		return this.pathFilename;
	}

	public void setPathFilename(String aFilename) {
		this.pathFilename = aFilename;
	}

	/**
	 * Converts stored user IDs back to user names through the roster; IDs the roster no longer
	 * knows are left out.
	 */
	public synchronized List<String> getRecipientList() {
		return userIDList2UserNameList(recipientUserIDList);
	}

	/**
	 * Replaces the recipients and resets every state to pending; the user-to-event-user map is not
	 * touched, so the status total keeps its old count.
	 */
	public synchronized void setRecipientList(List<String> recipients) {
		recipientUserIDList = userNameList2UserIDList(recipients);
		if (recipientUserIDList != null) {
			userID2ParticipantState = new HashMap<Integer, Integer>();
			for (Integer integer : recipientUserIDList) {
				userID2ParticipantState.put(integer, 
						USER_STATE_PENDING);
			}
		}
		updateStatus();
	}

	private List<Integer> userNameList2UserIDList(List<String> userNameList) {
		Roster roster = Roster.getInstance();
		List<Integer> userIDList = new ArrayList<Integer>(userNameList.size());
		for (int i = 0; i < userNameList.size(); i++) {
			Person person = roster.getParticipantById(userNameList.get(i));
			if (person != null) {
				userIDList.add(person.getUserID());
			}
		}
		return userIDList;
	}

	private List<String> userIDList2UserNameList(List<Integer> userIDList) {
		Roster roster = Roster.getInstance();
		List<String> userNameList = new ArrayList<String>(userIDList.size());
		for (int i = 0; i < userIDList.size(); i++) {
			Person person = roster.getParticipantByUserId(userIDList.get(i));
			if (person != null) {
				userNameList.add(person.getUserInfo().getUserName());
			}
		}
		return userNameList;
	}

	private Integer userName2UserID(String aWho) {
		Integer output = null;
		Person person = Roster.getInstance().getParticipantById(aWho);
		if (person != null) {
			output = person.getUserID();
		} 
		return output;
	}

	public String getStatus() {
		return this.status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public static int getNextElementId() {
		return nextElementId;
	}

	public synchronized int getState() {
		return state;
	}

	/**
	 * Only active and history are accepted. Moving to history stamps the end time with now; on a
	 * successful write the state and addedToHistory are updated and stateChanged fires, while an
	 * active state keeps the existing end time.
	 */
	public synchronized void setState(int aState) {
		if ((STATE_ACTIVE != aState) && (STATE_HISTORY != aState)) {
			throw new IllegalArgumentException("invalid state: " + aState);
		}
		classEvent.setStatus(aState);
		if (aState == STATE_HISTORY) {
			classEvent.setEndTime(new Timestamp((new Date()).getTime()));
		}
		if (updateOrInsertNonTransactionalClassEvent()) {
			this.state = aState;
			addedToHistory = classEvent.getEndTime();
			fireStateChanged(new ClassQueueHistoryElementEvent(this));
		} else {
			LOG.log(Level.WARNING,"Unable to set state to " + ClassRecordEventState.getClassRecordEventStateByClassEventStatus(aState));
		}
	}

	/**
	 * Done when the number of current participants equals countComplete, e.g. three current
	 * participants with states complete, fail and pending give 2 of 3, so not done.
	 */
	public boolean isDone() {
		boolean isOk = false;
		if (null != recipientUserIDList) {
			isOk = (getCurrentParticipants().size() == countComplete());
		}
		return isOk;
	}

	/**
	 * Counts every non-pending state; when cp is set, a user counts only if cp.getChildByID finds
	 * them.
	 */
	public synchronized int countComplete() {
		int result = 0;
		if (userID2ParticipantState != null) {
			Iterator iter = userID2ParticipantState.keySet().iterator();
			Integer participantValue;
			Integer userIDAsKey;
			while (iter.hasNext()) {
				userIDAsKey = (Integer) iter.next();
				participantValue= userID2ParticipantState.get(userIDAsKey);
				if (null != participantValue){
					if ((participantValue.intValue() != 
						USER_STATE_PENDING)
						&&
						( ((null != cp) && (null != cp.getChildByID(userIDAsKey))) ||
							(null == cp) )){
						
						result++;
					}
				}
			} // traverse participant state map
		}
		return result;
	}

	/**
	 * Counts only USER_STATE_COMPLETE, with no filtering by cp.
	 */
	public synchronized int countSuccessful() {
		int result = 0;
		if (userID2ParticipantState != null) {
			Iterator iter = userID2ParticipantState.keySet().iterator();
			Integer value;
			while (iter.hasNext()) {
				value = userID2ParticipantState.get(iter.next());
				if (null != value) {
					if ((value.intValue() == USER_STATE_COMPLETE)) {
						result++;
					}
				}
			} // traverse participant state map
		}
		return result;
	}

	/**
	 * The total is the number of mapped event users, not recipients, e.g. 2 successes among 5
	 * mapped event users formats 2 and 5 into the status pattern.
	 */
	public synchronized void updateStatus() {
		if ((null != userID2EventUserID) &&
				(!userID2EventUserID.isEmpty())) {
			status = formatStatus(countSuccessful(),
					userID2EventUserID.size());
		} else {
			status = STATUS_NA;
		}
	}
	/**
	 * Formats the status string based on input parameters.
	 * */
	protected static String formatStatus(int countSuccessful, int userIDList) {
		return STATUS_FMT.format(new Integer[]{countSuccessful,userIDList});
	}

	/**
	 * Queries the datastore on each call; with no ClassEvent, or when the query fails, an empty
	 * list is returned.
	 */
	public List<EventUser> getEventUsers() {
		List<EventUser> eventUsers = null;
		if (null == classEvent) { 
			eventUsers = new ArrayList<EventUser>();
		} else {
			try {
				eventUsers = this.navNSpireDatabase.getEventUsersByClassEventID(this.classEvent.getClassEventID());
			} catch (Exception e) {
				LOG.log(Level.WARNING, e.getMessage());
				eventUsers = new ArrayList<EventUser>();
			}
		}
		return eventUsers;
	}
	
	/**
	 * Each ID is deleted separately; a failure is logged and skipped, and the return value is the
	 * sum of rows deleted.
	 */
	public int deleteEventUser(List<Integer> userIDs) {
		int rowsDeleted = 0;
		for (Iterator<Integer> iterator = userIDs.iterator(); iterator.hasNext();) {
			Integer eventUserID = iterator.next();
			try {
				rowsDeleted += ((NavNSpireDatabase)this.navNSpireDatabase).deleteEventUser(eventUserID);
			} catch (NavDatastoreException e) {
				LOG.log(Level.WARNING, e.getMessage());
			}
	}
		return rowsDeleted;
	}


	/**
	 * @return the event users of the related class event, or null if there is none
	 */
	public List<EventUser> getEventUsersForRelatedEventID() {
		// Null both when there is no related event ID and when the lookup throws.
		List<EventUser> eventUsers = null;
		if (null == this.classEvent.getRelatedEventID()) {
			LOG.log(Level.SEVERE, "No related event id for this class event ");
		} else {
			try {
				eventUsers = this.navNSpireDatabase.getEventUsersByClassEventID(this.classEvent.getRelatedEventID());
			} catch (Exception e) {
				LOG.log(Level.WARNING, e.getMessage());
			}
		}
		return eventUsers;
	}


	

	/**
	 *@return  the classEventID column from the CLASS_EVENT table in the DB
	 */
	public int getClassEventID() {
		return classEvent.getClassEventID();
	}

	/**
	 * @return the points column in the CLASS_EVENT table 
	 */
	public synchronized Double getAvailablePoints() {
		Double points = null;
		if (null != classEvent) {
			// Reloads the ClassEvent from the datastore first, replacing the in-memory object, so
			// unsaved changes on it are lost.
			reloadClassEventFromDBRecord();
			points = this.classEvent.getPoints();
		}
		return points;
	}

	public ClassRecordEventType getClassRecordEventType() {
		return classRecordEventType;
	}
	
	/**
	 * @param person
	 * @return the points column corresponding to participant in the EVENT_USER Table
	 */
	public  synchronized  Double getParticipantPoints(Person person) {
		Double points = null;
		if ((null != person)
				&& (null != person.getUserInfo())
				&& (recipientUserIDList.indexOf(person.getUserID()) != -1)){
			EventUser eventUser = getEventUserForPerson(person);
			if (null != eventUser) {
				points = eventUser.getPoints();
			}
		} else {
			throw new IllegalArgumentException(ARGUMENT_EXCEPTION_MSG);
		}
		return points;
	}


	/**
	 * Same membership rule as getParticipantPoints, returning the event user's overridden score.
	 */
	public Double getOverriddenScore(Person person) {
		Double overriddenScore = null;
		if ((null != person)
				&& (null != person.getUserInfo())
				&& (recipientUserIDList.indexOf(person.getUserID()) != -1)){
			EventUser eventUser = getEventUserForPerson(person);
			if (null != eventUser) {
				overriddenScore = eventUser.getOverriddenScore();
			}
		} else {
			throw new IllegalArgumentException(ARGUMENT_EXCEPTION_MSG);
		}
		return overriddenScore;
	}

	/**
	 * The class period is found from the event's session through the datastore and roster, and
	 * recipients are kept only if the roster places them in that period; any failure is logged and
	 * the list gathered so far is returned.
	 */
	public List<Person> getCurrentParticipants() {
		Roster roster = Roster.getInstance();
		Person person;
		int index;
		ClassPeriod cp;
		List<Person> currentParticipants = new LinkedList<Person>();
		int sessionID;
		try {
			sessionID = this.classEvent.getClassSessionID();
			cp = roster.getClassPeriodByID((this.navNSpireDatabase.getClassPeriodForClassSessionID(sessionID)).getClassPeriodID());
			for (index = 0; index < recipientUserIDList.size(); index++) {
				person = roster.getParticipantByUserIdAndPeriod(recipientUserIDList.get(index),cp);
				if (person != null) {
					currentParticipants.add(person);
				}
			} // extract recipient ids
		} catch (Exception e) {
			LOG.log(Level.WARNING, e.getMessage(), e);
		}
		return currentParticipants;
	}


	/**
	 * Roster lookup by user ID only, with no period filtering, so it can include users
	 * getCurrentParticipants leaves out.
	 */
	public List<Person> getParticipants() {
		Roster roster = Roster.getInstance();
		List<Person> participants = new ArrayList<Person>(recipientUserIDList.size());
		for (int i = 0; i < recipientUserIDList.size(); i++) {
			Person person = roster.getParticipantByUserId(recipientUserIDList.get(i));
			if (person != null) {
				participants.add(person);
			}
		}
		return participants;
	}

	public synchronized String getPortfolioName() {
		String portfolioName = null;
		if (null != classEvent) {
			portfolioName = classEvent.getPortfolioName();
		}
		return portfolioName;
	}


	/**
	 * @return the name of the class period associated to this class event
	 */
	public String getClassName() {
		// Null when the period lookup fails or finds nothing.
		int sessionID = this.classEvent.getClassSessionID();
		String className = null;
		ClassPeriod cp = null;
		try {
			cp = this.navNSpireDatabase.getClassPeriodForClassSessionID(sessionID);
		} catch (Exception ex) {
			LOG.log(Level.SEVERE, ex.getMessage(), ex);
		}
		if (cp != null) {
			className = cp.getNameString();
		}
		return className;
	}

	/**
	 * Retrieves the Analysis file.
	 * @param path The path the file should be extracted to
	 */
	public void retrieveAnalysisFile(String path) throws IOException {
		// A null analysis resource ID is only logged and nothing is written.
		retrieveResource(path, classEvent.getAnalysisResourceID());		
	}

	public void retrieveAnalysisFile(OutputStream stream) throws IOException {
		retrieveResource(stream, classEvent.getAnalysisResourceID());
	}

	/**
	 * @return true if Analysis file exists, false otherwise.
	 */
	public boolean doesAnalysisFileExist() {
		return null != classEvent.getAnalysisResourceID();
	}

	/**
	 * Retrieves the specified participant's file
	 * @param person The participant to retrieve the file for
	 * @param path The path the file should be extracted to
	 * @throws IllegalArgumentException
	 */
	public void retrieveParticipantFile(Person person, String path) throws IOException, IllegalArgumentException {
		// Membership is checked as in getParticipantPoints; a null event user also throws
		// IllegalArgumentException.
		if ((null != person)
				&& (null != person.getUserInfo())
				&& (recipientUserIDList.indexOf(person.getUserID()) != -1)) {
			EventUser eventUser = getEventUserForPerson(person);
			if (null != eventUser) {
				retrieveResource(path, eventUser.getSubmittedResourceID());
			} else {
				throw new IllegalArgumentException("Null user event, Exception ocurred while retrieving event user ");
			}
		} else {
			throw new IllegalArgumentException(ARGUMENT_EXCEPTION_MSG);
		}
	}

	/**
	 * Stream form of the same check; see the stream retrieveResource for how failures are handled.
	 */
	public void retrieveParticipantFile(Person person, OutputStream stream) throws IOException, IllegalArgumentException {
		if ((null != person)
				&& (null != person.getUserInfo())
				&& (recipientUserIDList.indexOf(person.getUserID()) != -1)) {
			EventUser eventUser = getEventUserForPerson(person);
			if (null != eventUser) {
				retrieveResource(stream, eventUser.getSubmittedResourceID());
			} else {
				throw new IllegalArgumentException("Null user event, Exception ocurred while retrieving event user ");
			}
		} else {
			throw new IllegalArgumentException(ARGUMENT_EXCEPTION_MSG);
		}
	}

	/**
	 * Unlike the retrieve methods, a non-member returns null instead of throwing.
	 */
	public String getParticipantFileName(Person person) {
		String fileName = null;
		if ((null != person)
				&& (null != person.getUserInfo())
				&& (recipientUserIDList.indexOf(person.getUserID()) != -1)){
			EventUser eventUser = getEventUserForPerson(person);
			if (null != eventUser) {
				fileName = eventUser.getSubmittedResourceName();
			}
		} 

		return fileName;
	}


	public boolean doesParticipantFileExist(Person person) {
		return null != getParticipantFileName(person);
	}

	/**
	 * @return the class event holding the primary resource: for collect events the related
	 * send event, otherwise this class event
	 */
	protected ClassEvent getEventContainingPrimaryResource() {
		ClassEvent eventWithFile = null;
		if (action == ACTION_COLLECT) {
			eventWithFile = theEventContainingPrimaryResource(this.classEvent);

		} else {
			eventWithFile = this.classEvent;
		}
		return eventWithFile;
	}

	/**
	 * Walks related events: an SF event returns itself, and a CF or RD event with a related ID
	 * follows it when the lookup returns exactly one event, e.g. CF to RD to SF returns the SF
	 * event. Anything else logs and returns the event it was given.
	 */
	protected ClassEvent theEventContainingPrimaryResource(ClassEvent eventInTurn) {
		if (eventInTurn.getEventType().equals("SF")) {
			return eventInTurn;
		}
		if ( (eventInTurn.getRelatedEventID() != null) &&
				( (eventInTurn.getEventType().equals("CF")) ||
						(eventInTurn.getEventType().equals("RD")) )
		) {

			List <ClassEvent> sendrelatedEventList = null;
			try {
				sendrelatedEventList = this.navNSpireDatabase.getClassEventByClassEventID(eventInTurn.getRelatedEventID());
			} catch (Exception e) {
				LOG.log(Level.WARNING, e.getMessage(), e);
			}
			if ((sendrelatedEventList != null) && (sendrelatedEventList.size() == 1)){
				return theEventContainingPrimaryResource(sendrelatedEventList.get(0));
			}
		}
		//stays as passed by argument
		LOG.log(Level.WARNING, " There is NOT a SEND FILE related event for this Collect event for file " + this.getDisplayName());

		return eventInTurn;
	}


	public ClassQueueHistoryElement getClassEventContainingPrimaryResorce() {
		ClassQueueHistoryElement theCQHE = null;
		// When the walk ends at this same event, this element is returned only for SF or QP types
		// and null otherwise; a different event is resolved through fromClassEvent, which may
		// create and register a new element.
		ClassEvent classEventWithFile = theEventContainingPrimaryResource(this.getClassEvent());

		if (classEventWithFile.getClassEventID() == this.getClassEventID()){
			if (classEventWithFile.getEventType().equals("SF") || 
					classEventWithFile.getEventType().equals("QP")) {
				theCQHE = this;
			} else {
				theCQHE = null;
			}
		} else {
			theCQHE = ClassQueueHistoryElement.fromClassEvent(classEventWithFile,this.navNSpireDatabase);
		}
		return theCQHE;
	}

	/**
	 * For a Collect File event, extracts its own primary resource, or the primary resource
	 * of the related send event if it has none; otherwise extracts the primary resource of
	 * the event containing it.
	 * 
	 * @param path
	 * @throws IOException
	 */
	public void retrievePrimaryFile(String path) throws IOException {
		// A collect event prefers its own primary resource, which populateClassEvent cleared at
		// creation, and falls back to the related event's resource when it is null.
		if (this.classRecordEventType == ClassRecordEventType.COLLECT_FILE) {
			Integer fileID = this.classEvent.getPrimaryResourceID();
			if (null == fileID) {
				fileID = this.getEventContainingPrimaryResource().getPrimaryResourceID();
			}
			retrieveResource(path, fileID);
		} else {
			retrieveResource(path, this.getEventContainingPrimaryResource().getPrimaryResourceID());
		}

	}


	public void retrieveConvertedPrimaryFile(String path) throws IOException {
		try {
			// The temporary folder and File are created, but extraction goes to the given path;
			// IOExceptions from either step are logged and not rethrown.
			File theTmpFolder = FileUtils.generateUniqueTmpFolder();
			new File(theTmpFolder,getPrimaryFileName());
			retrievePrimaryFile(path);
		} catch (IOException ioex) {
			LOG.log(Level.WARNING, "Unable to extract file to a tmp location ");
		}
	}

	/**
	 * Uses the event holding the primary resource for every action, without the collect-specific
	 * preference of the path form.
	 */
	public void retrievePrimaryFile(OutputStream stream) throws IOException {
		retrieveResource(stream, getEventContainingPrimaryResource().getPrimaryResourceID());
	}

	public String getPrimaryFileName() {
		// The name comes from the event holding the primary resource, so a collect event reports
		// its related event's file name.
		ClassEvent eventSource = getEventContainingPrimaryResource();
		String name = null;

		if (eventSource == null) {
			name = this.getPrimaryFileName();
		} else {
			name = eventSource.getPrimaryResourceName();
		}
		return name;
	}

	public boolean doesPrimaryFileExist() {
		return null != this.getEventContainingPrimaryResource().getPrimaryResourceID();
	}

	/**
	 * Sets the review-settings file
	 * @param path
	 */
	public void setReviewSettingsFile(String path){
		// A null path does nothing; otherwise a resource is built, reusing a stored ID when one
		// with the same MD5 and size exists, and written with the class event in one transaction.
		if (null != path) {
			try {
				Resource resource = createResourceForFile(path);
				boolean dbSuccess = (this.navNSpireDatabase.setReviewSettingsFileDbTransaction(resource,this.classEvent));
				if (!dbSuccess) {
					LOG.log(Level.SEVERE,"Unable to set analysis file " +
							resource.getName() + " in class event " +
							this.classEvent.getClassEventID());
				}
			} catch (NavDatastoreException ndsEx) {
				handleDataBaseException(ndsEx);}
		}
	}

	public void retrieveReviewSettingsFile(String path) throws IOException {
		retrieveResource(path, classEvent.getReviewSettingsResouceID());
	}

	/**
	 * Sets the analysis file; a null path clears it
	 * @param path
	 */
	public void setAnalysisFile(String path) throws IOException {
		// A null path clears the analysis resource with a plain update; a non-null path is stored
		// through its own transaction.
		if (null == path) {
			classEvent.setAnalysisResourceID(null);
			if (!updateOrInsertNonTransactionalClassEvent()) {
				LOG.log(Level.WARNING,"Unable to set analysis file to null in class event " +
						this.classEvent.getClassEventID());
			}
		} else {
			try {
				Resource resourceToSetAsAnalisisFile = createResourceForFile(path);
				boolean dbSuccess = (this.navNSpireDatabase.setAnalysisFileDbTransaction(resourceToSetAsAnalisisFile,this.classEvent));

				if (!dbSuccess) {
					LOG.log(Level.SEVERE,"Unable to set analysis file " +
							resourceToSetAsAnalisisFile.getName() + " in class event " +
							this.classEvent.getClassEventID());
				}
			} catch (NavDatastoreException ndsException) {
				handleDataBaseException(ndsException);
			}
		}
	}

	/**
	 * The stream form always throws IOException.
	 */
	public void setAnalysisFile(String path, InputStream stream) throws IOException {
		throw new IOException("Not supported yet");
	}

	/**
	 * Sets the available points for this class event
	 *
	 * @param points
	 */
	public synchronized void setAvailablePoints(Double points) {
		Double oldPoints;
		if (null != classEvent) {
			// Writes and notifies only when the value actually changes; on a failed write the
			// ClassEvent keeps the new points and no event fires.
			if (valuesChanged(points, (oldPoints = classEvent.getPoints()))) {
				classEvent.setPoints(points);
				if (updateOrInsertNonTransactionalClassEvent()) {
					firePointsChanged(new ClassQueueHistoryElementEvent(this));
				} else {
					LOG.log(Level.SEVERE,"Unable to set AvailablePoints " + points);
				}
			} 
		}
	}


	/**
	 * Returns 0 when the person is not queued or has no submission.
	 */
	public synchronized int getParticipantFileResourceID(Person person) {
		int fileResourceID = 0;
		try {
			validatePersonInfo(person);
			EventUser eventUser = getEventUserForPerson(person);
			if (null != eventUser.getSubmittedResourceID() ) {
				fileResourceID = eventUser.getSubmittedResourceID();
			}
		} catch (IllegalArgumentException illegalArgumentException) {
			LOG.log(Level.FINE, "Student is not present");
		}
		return fileResourceID;
	}


	public synchronized void setParticipantFile(Person person, String fileName, int resourceID) {
		EventUser eventUser;
		validatePersonInfo(person);
		// The resource must already exist with a positive ID; listeners are told with
		// hasPreviousFiles true whether or not a file existed before.
		if (resourceID  <= 0) {
			throw new IllegalArgumentException("Invalid Resource ID");
		} else {
			eventUser = getEventUserForPerson(person);
			eventUser.setSubmittedResourceID(resourceID);
			eventUser.setSubmittedResourceName(fileName);
			if (updateOrInsertNonTransactionalEventUser(eventUser)) {
				fireParticipantFileAdded(person, true);
			} else {
				LOG.log(Level.WARNING," Unable to update event user info for "+person.toString() + " on event " + toString());
			}
		}
	}

	public void setParticipantFile(Person person, String path) throws IOException, IllegalArgumentException {
		// Passes the path as the file to read and its last path component as the submitted name.
		setParticipantFile(person,path, (new File(path)).getName());
	}

	/**
	 * @param person
	 * @throws IllegalArgumentException
	 */
	protected void validatePersonInfo(Person person)throws IllegalArgumentException{
		if ((null == person)
				|| (null == person.getUserInfo()) 
				||(recipientUserIDList.indexOf(person.getUserID()) == -1)) {

			throw new IllegalArgumentException(ARGUMENT_EXCEPTION_MSG);
		} 

	}

	public void setParticipantFile(Person person, String fileName, String filePath) throws IOException, IllegalArgumentException {
		setParticipantFile(person, fileName, filePath, false);
	}
	
	public void setParticipantFile(Person person, String fileName, String filePath, boolean isUpdate) throws IOException, IllegalArgumentException {
		validatePersonInfo(person);
		EventUser eventUser = getEventUserForPerson(person);
		if (null != eventUser) {
			try {
				Resource resource = createResourceForFile(fileName);
				resource.setMimeType(FileUtils.getExtension(filePath));
				Integer resourceID = eventUser.getSubmittedResourceID();

				// A positive submitted resource ID means a file is already stored; it is replaced
				// only when isUpdate is true, e.g. existing ID 7 with isUpdate false only logs and
				// writes nothing.
				boolean overwriteAttempted = ((null == resourceID) || (0 >= resourceID ) ? false : true);

				if (!overwriteAttempted || isUpdate) {
					boolean isReplacment = overwriteAttempted && isUpdate;
					
					eventUser.setSubmittedResourceName(filePath);
					
					boolean eventUserExists = (eventUser.getEventUserID() > 0);
					
					// Autologin elements skip the write and return without error.
					if (isInstaceClassRecordItem()) {
						boolean dbInsertionSuccess =
							navNSpireDatabase.setParticipantFileDbTransaction(resource, eventUser);
						if (dbInsertionSuccess) {
							
							if (!eventUserExists){
							updateUserID2EventuserIDMap(eventUser);
							}

							// On success a new event user is mapped, listeners are told whether
							// this replaced a file, and the portfolio copy is refreshed when a
							// portfolio name is set.
							fireParticipantFileAdded(person, isReplacment);
							if (null != classEvent.getPortfolioName()) {
								getPortfolioFile(person);
							}
						} else {
							LOG.log(Level.WARNING,"Unable to set File "+resource.getName()+" for user " +
									person.getUserInfo().getUserName());
							throw new IOException();
						} //checking db success
					} // is instance of class record item (class record event)
				} else {
					
					if (LOG.isLoggable(Level.INFO)){
					LOG.log(Level.INFO,"Attempting to set another file to user " + person.getUserID() +
							" in class Event " + getClassEventID() );
					}

				}

			} catch (NavDatastoreException ndsEx) {
				// Datastore failures reach callers as IOException with the original cause
				// attached.
				throw new IOException(ndsEx);
			} //Nav datastore exception

		} else{
			throw new IOException("Null user event, Exception ocurred while retrieving event user ");
		}

	}

	public void setParticipantFile(Person person, String filename, InputStream inputStream) throws IOException, IllegalArgumentException {
		throw new IOException("Not supported yet");
	}

	/**
	 * Method to set the points value for a particular participant
	 *
	 * @param person
	 * @param points
	 */
	public synchronized void setParticipantPoints(Person person, Double points) {
		// Persists only when the points change, but pointsChanged fires whenever the event user
		// exists, even if nothing was written.
		if ((null == person) || (null == person.getUserInfo()) ||
			(recipientUserIDList.indexOf(person.getUserID()) == -1))
		{
			throw new IllegalArgumentException(ARGUMENT_EXCEPTION_MSG);
		} 
		EventUser eventUser = getEventUserForPerson(person);
		if (null != eventUser) {
			if (valuesChanged(points, eventUser.getPoints())) {
				eventUser.setPoints(points);
				if (!updateOrInsertNonTransactionalEventUser(eventUser)) {
					LOG.log(Level.SEVERE,"Unable to set points " +
							points + " to user " + person.getUserInfo().getUserName());
				}
			} 

			ClassQueueHistoryElementEvent classQueueHistoryElementEvent = new ClassQueueHistoryElementEvent(this);
			classQueueHistoryElementEvent.setUpdatedEventUser(eventUser);
			firePointsChanged(classQueueHistoryElementEvent);
		}
	}

	public void setOverriddenScore(Person person, Double overriddenScore) {
		// Unlike setParticipantPoints this does not check membership; the event fires only when
		// the value changed and the write succeeded.
		if ((null == person)||
				((null == person.getUserInfo()))) {
			throw new IllegalArgumentException(ARGUMENT_EXCEPTION_MSG);
		} else {
			EventUser eventUser = getEventUserForPerson(person);
			if ((null != eventUser) && (this.valuesChanged(overriddenScore, eventUser.getOverriddenScore()))) {
					eventUser.setOverriddenScore(overriddenScore);
					if (updateOrInsertNonTransactionalEventUser(eventUser)) {
						ClassQueueHistoryElementEvent classQueueHistoryElementEvent = new ClassQueueHistoryElementEvent(this);
						classQueueHistoryElementEvent.setUpdatedEventUser(eventUser);
						firePointsChanged(classQueueHistoryElementEvent);
					} else {
						LOG.log(Level.SEVERE,"Unable to set the overridden score " +
								overriddenScore + " to user " + person.getUserInfo().getUserName());
					}
			}
		} 
	}

	/**
	 * Null-aware comparison based on Number.equals, which also compares types, so Double 1.0
	 * against Integer 1 counts as changed.
	 */
	public boolean valuesChanged(Number newValue, Number oldValue) {
		boolean valuesChanged = false;
		if (oldValue == null) {
			if (newValue != null) {
				valuesChanged = true;
			}
		} else {
			if (newValue == null) {
				valuesChanged = true;
			} else {
				if (!newValue.equals(oldValue)) {
					valuesChanged = true;
				}
			}
		}
		return valuesChanged;
	}


	/**
	 * Updates the participant's state in the class queue history model
	 *
	 */
	public void setParticipantState(Person person, ParticipantStatus state) {
		if ((null == person) || (null == person.getUserInfo()) ||
				(recipientUserIDList.indexOf(person.getUserID()) ==-1 ))
		{
			throw new IllegalArgumentException(ARGUMENT_EXCEPTION_MSG);
		} else {
			// Nothing changes locally; the history model is asked to update the user by element ID
			// and the status's DB code, and nothing happens when there is no locator instance.
			if (null != NavCompLocator.getInstance()) {
				NavCompLocator.getInstance().getHostModelManager().getClassQueueHistoryModel().updateDoneRecipients(this.getElementId(),
					person.getUserInfo().getUserName(),state.getDBCode());
			}
		}
	}

	public synchronized void setPortfolioName(String portfolioName) throws PortfolioFolderNotFoundException {
		if (null != classEvent) {
			 synchronized (this) {
				
				classEvent.setPortfolioName(portfolioName);
			}
			 // After a successful write listeners are told first, then every submitted file is
			 // extracted into the new folder, so PortfolioFolderNotFoundException can arrive after
			 // the event fired.
			 if (updateOrInsertNonTransactionalClassEvent()) {
					firePortfolioNameChanged(new ClassQueueHistoryElementEvent(this));
					updatePortfolioFolderStructure(); //if the user had submitted files
				} else {
					LOG.log(Level.SEVERE,"Unable to update portfolio name to " + portfolioName);
				}
		} //if have  classEvent
	}


	public void setDefaultPortfolioName() throws PortfolioFolderNotFoundException {
		setPortfolioName(this.displayName);
	}

	/**
	 * @param path 
	 */
	public void setPrimaryFile(String path) throws IOException {
		try {
			Resource resource = createResourceForFile(path);
			boolean dbSuccess = this.navNSpireDatabase.setPrimaryFileDbTransaction(resource,this.classEvent);
			if (!dbSuccess) {
				LOG.log(Level.SEVERE,"Unable to set PrimaryFile file " + resource.getName() + " in class event " +
						this.classEvent.getClassEventID());
			}
		} catch (NavDatastoreException e) {

			handleDataBaseException(e);
		}
	}

	public void setPrimaryFile(String path, InputStream stream) throws IOException {
		throw new IOException("Not supported yet");
	}

	/**
	 * @param state
	 */
	public void setState(ClassRecordEventState state) {
		// Any value other than ACTIVE maps to the history state.
		this.setState( (ClassRecordEventState.ACTIVE == state? STATE_ACTIVE : STATE_HISTORY));
	}

	/**
	 *@return the portfolio file of the person, or null if there is none
	 *@throws PortfolioFolderNotFoundException
	 *@throws IllegalArgumentException
	 */
	public File getPortfolioFile(Person person) throws PortfolioFolderNotFoundException, IllegalArgumentException {
		// Null when the event has no portfolio name or the person has no event user; no membership
		// check is made here.
		File portfolioFile = null;
		if (null == this.classEvent.getPortfolioName()) {
			LOG.info("Portfolio name is NULL for class event " + this.classEvent.getClassEventID());
		} else {
			EventUser eventUser = getEventUserForPerson(person);
			if (null == eventUser) {
				LOG.info("There is not a event user for user "+person.getNickName());
			} else {
				portfolioFile = getPortfolioFile(eventUser);
			}
		}
		return portfolioFile;
	}

	public static void addClassQueueHistoryElementListener(final ClassQueueHistoryElementListener listener) {
		CLASSQUEUEHISTORYELEMENTLISTENERS.add(listener);
	}

	public static void removeClassQueueHistoryElementListener(final ClassQueueHistoryElementListener listener) {
		CLASSQUEUEHISTORYELEMENTLISTENERS.remove(listener);
	}

	public void addClassRecordEventListener(ClassRecordEventListener listener) {
		if (!this.classRecordEventListeners.contains(listener)){
			this.classRecordEventListeners.add(listener);
		}
	}


	public void removeClassRecordEventListener(ClassRecordEventListener listener) {
		this.classRecordEventListeners.remove(listener);
	}


	/**
	 * Listeners run synchronously on the caller's thread in registration order.
	 */
	protected static void fireElementAdded(final ClassQueueHistoryElementEvent event) {
		ClassQueueHistoryElementListener listener;
		Iterator<ClassQueueHistoryElementListener> iter = CLASSQUEUEHISTORYELEMENTLISTENERS.iterator();
		while (iter.hasNext()) {
			listener = iter.next();
			listener.elementAdded(event);
		}
	}

	private static void fireStateChanged(final ClassQueueHistoryElementEvent event) {
		ClassQueueHistoryElementListener listener;
		Iterator<ClassQueueHistoryElementListener> iter = CLASSQUEUEHISTORYELEMENTLISTENERS.iterator();
		while (iter.hasNext()) {
			listener = iter.next();
			listener.stateChanged(event);
		}
	}

	private static void firePointsChanged(final ClassQueueHistoryElementEvent event) {
		ClassQueueHistoryElementListener listener;
		Iterator<ClassQueueHistoryElementListener> iter = CLASSQUEUEHISTORYELEMENTLISTENERS.iterator();
		while (iter.hasNext()) {
			listener = iter.next();
			listener.pointsChanged(event);
		}
	}

	private static void firePortfolioNameChanged(final ClassQueueHistoryElementEvent event) {
		ClassQueueHistoryElementListener listener;
		Iterator<ClassQueueHistoryElementListener> iter = CLASSQUEUEHISTORYELEMENTLISTENERS.iterator();
		while (iter.hasNext()) {
			listener = iter.next();
			listener.portfolioNameChanged(event);
		}
	}

	private void fireParticipantFileAdded(final Person person, final Boolean hasPreviousFiles) {
		final ClassQueueHistoryElement cqhe = this;
		// Deferred to the Swing event thread; the event user is looked up when the task runs, so
		// listeners see the record as stored at that moment.
		SwingUtilities.invokeLater(new Runnable(){

			public void run() {
				ClassQueueHistoryElementListener listener;
				Iterator<ClassQueueHistoryElementListener> iter = CLASSQUEUEHISTORYELEMENTLISTENERS.iterator();
				ClassQueueHistoryElementEvent event = new ClassQueueHistoryElementEvent(cqhe);
				EventUser eventUser = getEventUserForPerson(person);
				event.setUpdatedEventUser(eventUser);
				while (iter.hasNext()) {
					listener = iter.next();
					listener.participantFileAdded(event); 
				} //event listeners 

				ClassRecordEventListener cqhel;


				Iterator<ClassRecordEventListener> iterCqhel = classRecordEventListeners.iterator();
				while (iterCqhel.hasNext()) {
					cqhel = iterCqhel.next();
					cqhel.participantFileAdded(person, hasPreviousFiles.booleanValue());
				} //event listeners 
				
			} }
		);
	}

	/**
	 * Runs synchronously, unlike the added notification; static listeners first, then this
	 * element's own.
	 */
	private void fireParticipantFileRemoved(Person person) {
		ClassQueueHistoryElementListener listener;
		Iterator<ClassQueueHistoryElementListener> iter = CLASSQUEUEHISTORYELEMENTLISTENERS.iterator();
		ClassQueueHistoryElementEvent event = new ClassQueueHistoryElementEvent(this);
		EventUser eventUser = getEventUserForPerson(person);
		event.setUpdatedEventUser(eventUser);
		while (iter.hasNext()) {
			listener = iter.next();
			listener.participantFileRemoved(event); 
		} //event listeners 

		ClassRecordEventListener cqhel;
		Iterator<ClassRecordEventListener> iterCqhel = classRecordEventListeners.iterator();
		while (iterCqhel.hasNext()) {
			cqhel = iterCqhel.next();
			cqhel.participantFileRemoved(person);
		} //event listeners 

	}

	/**
	 * This method is invoked by the public methods from this file that needs to retrieve a resource
	 *
	 */
	private void retrieveResource(String path, Integer resourceID) throws IOException {
		// A null ID is only logged. An IOException is rethrown, while other failures, including an
		// empty lookup, are logged as a missing resource; the data is freed after extraction
		// either way.
		if (null == resourceID) {
			LOG.log(Level.WARNING,"Attempting to retrieve a Resource for a null ID");
		} else {
			Resource resource;
			try {
				resource = this.navNSpireDatabase.getResourceByResourceID(resourceID).get(0);
				File file = new File(path);
				try {
					resource.extractFile(file);
				} catch (SQLException sqlEx) {
					LOG.log(Level.WARNING,"SQLException caught while extracting file from resource \n" + sqlEx.getMessage());
				} finally {
					free(resource);
				}
			} catch (IOException ioEx) {
				throw ioEx;
			} catch (Exception ex) {
				LOG.log(Level.WARNING,"No resource was found for ID " + resourceID);
			}
		}
	} //retrieveResource

	/**
	 * Same flow as the path form, but every exception, including IOException, is logged and not
	 * rethrown.
	 */
	private void retrieveResource(OutputStream stream, Integer resourceID) throws IOException {
		if (null == resourceID) {
			LOG.log(Level.WARNING,"Attempting to retrieve a Resource for a null ID");
		} else {
			Resource resource;
			try {
				resource = this.navNSpireDatabase.getResourceByResourceID(resourceID).get(0);
				try {
					resource.extractToStream(stream);
				} catch (SQLException sqlEx) {
					LOG.log(Level.WARNING,"SQLException caught while extracting from resource \n" + sqlEx.getMessage());
				} finally {
					free(resource);
				}
			} catch (Exception ex) {
				LOG.log(Level.WARNING,"No resource was found for ID " + resourceID);
			}
		}

	}

	/** Deletes the temporary copy of the resource data once it has been extracted. */
	private static void free(Resource resource) {
		// An SQLException while freeing is logged at FINE level and otherwise ignored.
		try {
			resource.getData().free();
		} catch (SQLException e) {
			LOG.log(Level.FINE, e.getMessage(), e);
		}
	}


	/**
	 * @return true if the operation was persisted to the DB, false otherwise
	 */
	public synchronized boolean delete(){
		// Soft delete: the record stays and only its deleted timestamp is set to now; undelete
		// clears it again.
		boolean success = false;
		if (null != classEvent) {
			Timestamp time = new Timestamp((new Date()).getTime());
			classEvent.setDeleted(time);
			success = updateOrInsertNonTransactionalClassEvent();
			if (!success)
				LOG.log(Level.WARNING, "Unable to set deleted in class event record " + classEvent.getClassEventID());
		}
		return success;
	}

	/**
	 * @return true if the operation was persisted to the DB, false otherwise
	 */
	public synchronized boolean undelete(){
		boolean success = false;
		if (null != classEvent) {
			classEvent.setDeleted(null);
			success = updateOrInsertNonTransactionalClassEvent();
			if (!success)
				LOG.log(Level.WARNING, "Unable to set deleted to null in class event record " + classEvent.getClassEventID());
		}
		return success;
	}

	public Timestamp getStartTime() {
		return classEvent.getStart();
	}

	/**
	 * @return true if the class event was stored, or if this is not a class record item
	 */
	protected boolean updateOrInsertNonTransactionalClassEvent() {
		// Whether the record existed is decided before the write by a positive class event ID, so
		// elementAdded fires only after an insert. Elements that are not class record items report
		// success without writing.
		boolean success = false;

		if(isInstaceClassRecordItem()){
		if (null == classEvent) {
			LOG.log(Level.SEVERE,"Trying to update or insert a null class event ");
		} else {
			boolean classRecordEventRecordExistsInDB = classEventRecordExists();
			try {
				boolean opResult  = navNSpireDatabase.updateOrInsertClassEventNTQuery(classEvent);
				if (opResult) {
					success = true;
					if (!classRecordEventRecordExistsInDB){
						// record was not in DB before->Inserted->Fire the element add event
						ClassQueueHistoryElementEvent classQueueHistoryElementAddedEvent = new ClassQueueHistoryElementEvent(this);
						fireElementAdded(classQueueHistoryElementAddedEvent);
					} // not classRecordEventRecordExistsInDB
				}
			} catch (NavDatastoreException ndsEx) {
				handleDataBaseException(ndsEx);
				success = false;
			}
		}// null class event


	}	else {
		LOG.log(Level.INFO," Trying to update or insert a non class record item");
		success = true; //not a real fail-transaction was not apropiate-fooled process
	}

		return success;
	}

	/**
	 * @param eventUser
	 * @return true if the event user was stored, or if this is not a class record item
	 */
	protected boolean updateOrInsertNonTransactionalEventUser(EventUser eventUser) {
		// A new event user (ID of zero or below) that is written successfully is added to the
		// user-to-event-user map; non-class-record items report success without writing.
		boolean success = false;
		if (isInstaceClassRecordItem()) {
			if (null == eventUser) {
				LOG.log(Level.SEVERE,"Trying to update or insert a null event user");
			} else {
				try {
					boolean eventUserExists = (eventUser.getEventUserID() > 0);
					boolean opResult  = navNSpireDatabase.updateOrInsertEventUserNTQuery (eventUser);
					if (opResult) {
						if (!eventUserExists){
						updateUserID2EventuserIDMap(eventUser);
						}
						success = true;
					}
				} catch (NavDatastoreException ndsEx) {
					success = false;
					handleDataBaseException(ndsEx);
				}
			}
		} else {
			LOG.log(Level.INFO,"Trying to update a user event for a non class record item");
			success = true; //not a real fail-transaction was not apropiate-fooled process
		}
		return success;
	}

	/**
	 * @param eventUser
	 */
	protected void updateUserID2EventuserIDMap(EventUser eventUser) {
		// The first mapping for a user is kept, e.g. user 5 mapped to 12 stays 12 when later
		// called with event user 13.
		Integer userID = eventUser.getUserID();
		if (null == userID2EventUserID.get(userID)) {
			LOG.log(Level.FINE,"Adding pair ["+userID+" , EventUserID = "+
					eventUser.getEventUserID()+ "]");
			userID2EventUserID.put(userID, eventUser.getEventUserID());
		} //new entry found
	}

	/**
	 * @return true if the class event already has a DB id
	 */
	private boolean classEventRecordExists() {
		// Only a positive ID counts as stored; a new ClassEvent counts as not stored until the
		// insert assigns one.
		boolean classRecordEventRecordExistsInDB = false;
		if (null != classEvent) {
			classRecordEventRecordExistsInDB = (classEvent.getClassEventID() > 0);
		}
		return classRecordEventRecordExistsInDB;
	}

	/**
	 * Replaces the ClassEvent object only when the lookup returns exactly one record; otherwise
	 * the old object stays and the miss is logged.
	 */
	private synchronized void reloadClassEventFromDBRecord() {
		if (classEventRecordExists()){

			LOG.log(Level.FINE,"Retrieving ClassEvent " + 
					classEvent.getClassEventID() + " from DB");

			List <ClassEvent>classEventFromDBList = null; 
			try {
				classEventFromDBList = navNSpireDatabase.getClassEventByClassEventID(classEvent.getClassEventID());
			} catch (Exception e) {
				LOG.log(Level.WARNING, e.getMessage());
			}
			if ((classEventFromDBList != null)&&
					(classEventFromDBList.size() == 1)){
				classEvent = classEventFromDBList.get(0);
			} else {
				LOG.log(Level.SEVERE,"Theres is NOT a class event record in DB for class event ID " + 
						classEvent.getClassEventID());

			}

		} else {
			if(isInstaceClassRecordItem()){

				LOG.log(Level.SEVERE,"Theres is NOT a class event record in DB for class event ID " + 
						classEvent.getClassEventID());
			}
		}
	}

	/**
	 * Looks for a stored resource with the same MD5 and size and reuses its ID when the result is
	 * zero or above. If building fails null is returned; if only the lookup fails, the resource
	 * comes back without an ID.
	 */
	public static Resource createResourceForFile(String filename) {
		Resource resource = null;
		File file = new File(filename);
		try {
			resource = Resource.createFromFile(file);
			String md5 = resource.getMd5();
			int size = resource.getSize();
			int resourceID = NavOneHomeFactory.getInstance().getNavDataStoreService().getResourceIDByMd5AndSize(md5, size);
			if (0 <= resourceID) {
				// resource exists
				resource.setResourceID(resourceID);
			}
		} catch (Exception e) {
			LOG.log(Level.WARNING, 
					"Unable to create resource object for file " + 
					file.getName()
			);
		}
		return resource;
	}

	/**
	 * The flag is tested and set under the class lock so only the caller that flips it shows the
	 * error, and it is cleared after showing; while forceShutdown is set, nothing is shown and the
	 * flag stays set.
	 */
	protected void handleDataBaseException(NavDatastoreException ndsException) {
		boolean showErrorMessage = false;
		synchronized (ClassQueueHistoryElement.class) {
			if (!databaseErrorOcurred) {
				databaseErrorOcurred = true;
				showErrorMessage = true;
			}
		}
		if (showErrorMessage && !NavNSpireDatabase.forceShutdown) {
			ErrorUtils.showError(NavDatastoreException.getErrorKey(), NavNSpireDatabase.getDBPath(), ndsException);
			databaseErrorOcurred = false;
		}
	}



	/**
	 * Extracts every submitted file into the portfolio folder; users without a submission are
	 * skipped and the first folder failure stops the loop and propagates.
	 */
	public void updatePortfolioFolderStructure() 
	throws PortfolioFolderNotFoundException {
		if (null == this.getPortfolioName()) {
			LOG.info("Portfolio name is NULL for class event " + this.displayName);
		} else {
			Iterator<EventUser> usersIt = getEventUsers().iterator();
			EventUser eventUser;
			while (usersIt.hasNext()) {
				eventUser = usersIt.next();
				if (null == eventUser.getSubmittedResourceID()) {
					LOG.info("User " + eventUser.getUserID() + " has not submitted his/her file yet");
				} else {
					try {
						getPortfolioFile(eventUser);
					} catch (PortfolioFolderNotFoundException e) {
						LOG.log(Level.WARNING, "Exception while moving file " + 
								this.displayName + " for user " + eventUser.getUserID() + 
						" from DB to portfolio folder structure");
						throw e;
					}
				}
			}
		}
	}



	/**
	 * Consistent with equals: both use the class event ID alone.
	 */
	public int hashCode() {
		return getClassEventID();
	}

	public ClassEvent getClassEvent() {
		return classEvent;
	}

	/**
	 * Stores a copy of this class event and its event users in the DB.
	 * @return the new element, or null if it could not be stored
	 */
	public synchronized ClassQueueHistoryElement cloneEvent() {
		ClassQueueHistoryElement cloneEvent = null;
		try {
			ClassEvent newClassEvent = (ClassEvent) getClassEvent().clone();
			// The new element loads the source event's users into its maps through the ID-swapping
			// constructor.
			cloneEvent = new ClassQueueHistoryElement(newClassEvent,this.navNSpireDatabase,getClassEventID());

			List<EventUser> currentEventUsers = getEventUsers();
			List<EventUser> clonedEventUsers = new ArrayList<EventUser> ();

			EventUser clonedEventUser;
			for (EventUser eventUser : currentEventUsers) {
				clonedEventUser = (EventUser) eventUser.clone();
				// Each cloned event user is pointed at the clone's class event ID as it stands
				// before the insert.
				clonedEventUser.setClassEventID(cloneEvent.getClassEventID());
				clonedEventUsers.add(clonedEventUser);
			}
			if (isInstaceClassRecordItem()) {
				// Class event and cloned users are written in one transaction; on success the new
				// event user IDs go into this element's map, where existing users keep their
				// entries, and the clone rebuilds its own maps and is registered in the private
				// map.
				if (navNSpireDatabase.insertOrUpdateClassEventAndEventUsersDbTransaction(cloneEvent.getClassEvent(),clonedEventUsers)) {
					fireElementAdded(new ClassQueueHistoryElementEvent(cloneEvent));

					for (EventUser eventUser : clonedEventUsers) {
						updateUserID2EventuserIDMap(eventUser);  
					}
					
					if (null != cloneEvent) {
						cloneEvent.updateInfoMaps();
						cloneEvent.updateStatus();
						privateClassEventsMap.put(cloneEvent.getClassEventID(),cloneEvent);
					}
				
				} else {
					cloneEvent = null;
					LOG.log(Level.SEVERE,"Unable to insert Clone for this class event "+toString() + " to the data base...");
					}
			}  else {
				LOG.log(Level.INFO," Trying to update or insert a non class record item");
				cloneEvent=null;
			}
		} catch (NavDatastoreException e) {
			handleDataBaseException(e);
		} catch (Exception e) {
			LOG.log(Level.SEVERE, "Failed to clone event: " + e);
		}
		return cloneEvent;
	}

	public String getDestinationFolder() {
		return this.destinationFolder;
	}

	/**
	 * A failed membership check is the signal that the student is not queued; the event user is
	 * then created or loaded, persisted and the maps rebuilt from the datastore. An already queued
	 * student is left unchanged.
	 */
	public void addStudent(Student student) {
		try {
			validatePersonInfo(student);
		} catch (IllegalArgumentException e) {
			EventUser eventUser = getEventUserForPerson(student);
			updateOrInsertNonTransactionalEventUser(eventUser);
			updateInfoMaps();
	}
	}

	/**
	 * Adds the student to this event if not queued yet.
	 * @param student
	 * @return true if the student was already queued in this event
	 */
	public boolean addStudentConditional(Student student) {
		// Same flow as addStudent; the result is true when the student was already queued and
		// false when they were just added.
		boolean added = false;
		
		try {
			validatePersonInfo(student);
			added = true;
		} catch (IllegalArgumentException e) {
			EventUser eventUser = getEventUserForPerson(student);
			updateOrInsertNonTransactionalEventUser(eventUser);
			updateInfoMaps();
			added = false;
		}
		return added;
	}

	/**
	 * Filters roster participants by state; getUserStatus throws NoSuchElementException for a
	 * participant whose name the roster no longer resolves or who has no state entry.
	 */
	public synchronized List<Person> getSuccessfulParticipants() {
		List<Person> successfulParticipants = new LinkedList<Person>();
		List<Person> participants = getParticipants();
		Person participant;
		for (Iterator<Person> participantsIt = participants.iterator(); participantsIt.hasNext();) {
			participant = participantsIt.next();
			if (USER_STATE_COMPLETE == getUserStatus(participant.getUserInfo().getUserName())) {
				successfulParticipants.add(participant);
			} //success status
		} //traverse participants
		return successfulParticipants;
	}


	public synchronized void removeParticipantFile(Person person) throws PortfolioFolderNotFoundException {
		validatePersonInfo(person); 
		EventUser eventUser = getEventUserForPerson(person);
		// The portfolio file is looked up before the event user is cleared, because the lookup
		// needs the submitted resource.
		File portfolioFileToDelete = getPortfolioFile(person);


		if (null != portfolioFileToDelete) {

			// The old file is renamed to a unique name with the backup prefix rather than deleted;
			// a failed rename is only logged.
			if (!portfolioFileToDelete.renameTo(FileUtils.generateUniqueFilename(new File(portfolioFileToDelete.getParent(), 
					PORTFOLIO_UNIQUE_FILENAME_PREFIX +"_"+portfolioFileToDelete.getName())))) {
				LOG.log(Level.SEVERE, "Unable to rename the portfolio file " + portfolioFileToDelete.getName() );
			}

		}
		
		eventUser.setPoints(null);
		eventUser.setOverriddenScore(null);
		eventUser.setSubmittedResourceID(null);
		eventUser.setSubmittedResourceName(null);
		eventUser.setStatus(USER_STATE_PENDING);

		// On a successful write listeners are told synchronously, and the status update then
		// persists pending again and recomputes the status text.
		if (updateOrInsertNonTransactionalEventUser(eventUser)) {
			fireParticipantFileRemoved(person);
			updateUserStatus(person, USER_STATE_PENDING);
		} else {
			LOG.log(Level.SEVERE,"Unable to remove File "+ portfolioFileToDelete );
		}
	}


	/**
	 * Falls back to Object's form when there is no ClassEvent; otherwise includes the event and
	 * the current status text.
	 */
	public String toString() {
		String theString = super.toString();
		if (null != classEvent) {
			theString = "CQHE Wrapper for ClassEvent "+classEvent.toString()+", Current status "+this.getStatus();
		}
		return theString;
	}

	public INavDataStoreService getNavDataStoreService() {
		return this.navNSpireDatabase;
	}

	public int getVersion() {
		return classEvent.getVersion();
	}
	
	/**
	 * The version is persisted like the other setters; a failed write is only logged and the
	 * ClassEvent keeps the new value.
	 */
	public void setVersion(int version) {
		if (null != classEvent) {
			classEvent.setVersion(version);
			boolean success = updateOrInsertNonTransactionalClassEvent();
			if (!success)
				LOG.log(Level.WARNING, "Unable to set the version " + version);
			
		}
		
	}
	
	

} // end class ClassQueueHistoryElement
