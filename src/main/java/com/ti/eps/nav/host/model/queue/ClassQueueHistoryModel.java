package com.ti.eps.nav.host.model.queue;

import com.ti.eps.nav.exports.INavDataStoreService;
import com.ti.eps.nav.host.MessageUtils;
import com.ti.eps.nav.host.model.database.ClassEvent;
import com.ti.eps.nav.host.model.database.NavDatastoreException;
import com.ti.eps.nav.host.model.roster.ClassPeriod;
import com.ti.eps.nav.host.model.roster.Person;
import com.ti.eps.nav.host.session.ClassSession;
import com.ti.eps.nav.integration.NavCompLocator;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

/**
 * Class Queue history model
 *
 *
 */
public class ClassQueueHistoryModel extends DefaultTableModel {

	/**
	 * Serialized form version of this table model; only the default Swing state is serialized with
	 * it.
	 */
	private static final long serialVersionUID = 1L;

	/** logger instance */
	private static final Logger LOG = Logger.getLogger("ClassQueueHistoryModel");

	/** table columns */
	public static final int COL_ACTION_IMAGE = 0;
	/**
	 * Column indexes into each row array; they must match the order of the columns added in
	 * init().
	 */
	public static final int COL_NAME = 1;
	public static final int COL_STATUS = 2;
	public static final int COL_ARROW = 3;

	/** quickpoll no status message */
	public static final String QUICK_POLL_STATUS = " ";

	/** list of queueHistory elements */
	private ClassQueueHistory queueHistory;

	/** selection model */
	private ListSelectionModel selectionModel;
	
	/**
	 * Class period whose history is loaded; saveClassHistory and getClassSectionName depend on it
	 * being set.
	 */
	private ClassPeriod currentClassPeriod;
	private static final int NEW_ITEM_INDEX = 0;

	/**
	 * Derived as records / NUM_RECORDS_DISPLAYED - 1, e.g. 250 records give 1.5 segments still to
	 * load.
	 */
	private float numberMissingSegments = 0;
	/**
	 * @return the numberMissingSegments
	 */
	public float getNumberMissingSegments() {
		return numberMissingSegments;
	}

	/**
	 * @param numberMissingSegments the numberMissingSegments to set
	 */
	public void setNumberMissingSegments(float numberMissingSegments) {
		this.numberMissingSegments = numberMissingSegments;
	}


	/**
	 * Events fetched so far; a new session replaces it, later segments append to it.
	 */
	List<ClassEvent> classEvents = new ArrayList<ClassEvent>();
	private int numberLoadedSegments = 0;
	private final INavDataStoreService navNSpireDatabase;

	/**
	 * Bounds of the next window of records to read, moved downwards by updateIndex after each
	 * load.
	 */
	private int recordLowIndex = 0;
	private int recordTopIndex = 0;
	private static final int NUM_RECORDS_DISPLAYED = 100;
	
	/** number of columns */
	private static final int COL_COUNT = 3;

	/**
	 * Shared with addRecordsToQueue, which assigns it for each loaded record; other methods use a
	 * local of the same name.
	 */
	private ClassQueueHistoryElement cqhe;

	/** history element for unprompted files in the current session */
	private UnpromptedClassQueueHistoryElement unpromptedInstance;
	
	/**
	 * constructor
	 * 
	 * @param selectionModel selection model
	 * @param navDatabase    data store service
	 */
	public ClassQueueHistoryModel(ListSelectionModel selectionModel, INavDataStoreService navDatabase) {
		// init() adds four headers while rows hold COL_COUNT values, so the last column stays
		// empty.
		super();
		queueHistory = new ClassQueueHistory();
		this.selectionModel = selectionModel;
		this.navNSpireDatabase = navDatabase;
		init();
	}

	/** initialize this model */
	private void init() {
		// add column header
		addColumn(MessageUtils.lookupMessage("classQueueHistory.column.0.label"));
		addColumn(MessageUtils.lookupMessage("classQueueHistory.column.1.label"));
		addColumn(MessageUtils.lookupMessage("classQueueHistory.column.2.label"));
		addColumn("");
	}

	/**
	 * clear ClassQueueHistory and its contents (as ghost records)
	 */
	public void clearQueueHistory() {
		// Clears the rows before the history list so every table row still matches an element at
		// the same index while rows are removed.
		synchronized (this) {
			clearModel();
			queueHistory.clear();
			saveClassHistory();
			numberLoadedSegments = 0;
		}
	}

	/**
	 * Only an element whose delete() succeeds is removed, and the row is removed before the list
	 * entry so indexOf still finds it.
	 */
	public void removeHistoryElement(ClassQueueHistoryElement cqhe) {
		synchronized (this) {
			if (cqhe.delete()) {
				cqhe.setState(ClassQueueHistoryElement.STATE_HISTORY);
				removeRow(queueHistory.indexOf(cqhe));
				queueHistory.remove(cqhe);
				if (cqhe.equals(unpromptedInstance)) {
					unpromptedInstance = null;
				}
				ClassQueueHistoryElement.addToPrivateClassEventRecordList(cqhe);
			}
		}
	}

	/**
	 * Removes all rows from the table model
	 */
	private void clearModel() {
		synchronized (this) {
			try {
				// Removing from the last row down keeps the indexes of the remaining rows valid.
				for (int row = getRowCount() - 1; row >= 0; row--) {
					removeRow(row);
				}
			} catch (RuntimeException e) {
				LOG.log(Level.SEVERE, "ClearModel exception at ", e);
			}
		}
	}



	/**
	 * Loads class history from database
	 * 
	 * @param currentClassPeriod ClassPeriod
	 */
	public void loadClassHistoryFromDB(ClassPeriod currentClassPeriod, boolean isReset, boolean createNewSession) {
		// A null class period still clears the history when createNewSession is set, then returns.
		synchronized (this) {
			// a new session starts by clearing the existing history
			if (createNewSession) {
				clearQueueHistory();
			}
			if (currentClassPeriod == null) {
				return;
			}
			this.currentClassPeriod = currentClassPeriod;
			getRecordsFromDB(isReset, createNewSession);
			if (null != classEvents) {
				int numClassEvents = classEvents.size();
				LOG.log(Level.INFO, "Number of class events being loaded:" + numClassEvents);
			}
		}
	}

	/**
	 * With createSession the whole event list is added from index 0; otherwise each call skips
	 * NUM_RECORDS_DISPLAYED more records, e.g. the second call starts at 200.
	 */
	public void addRecordsToQueue(boolean createSession) {
		try {
			int startIndex = 0;
			// further segments are appended after the records already loaded
			if (!createSession) {
				numberLoadedSegments++;
				startIndex = numberLoadedSegments * NUM_RECORDS_DISPLAYED;
			}
			for (int counter = startIndex; counter < classEvents.size(); counter++) {
				// Every loaded record is forced into state 2 so it shows the ghost icon.
				cqhe = ClassQueueHistoryElement.fromClassEvent(classEvents.get(counter), navNSpireDatabase);
				cqhe.updateStatus();
				if (cqhe.getState() != ClassQueueHistoryElement.STATE_HISTORY) {
					cqhe.setState(ClassQueueHistoryElement.STATE_HISTORY);
				}
				addRow(cqhe);
			}
		} catch (Exception e) {
			LOG.log(Level.SEVERE, "error while loading class record history", e);
		}
	}

	/**
	 * A new session replaces classEvents and recomputes the window; later calls append the next
	 * older window.
	 */
	public void getRecordsFromDB(boolean isReset, boolean createSession) {
		try {
			if (createSession) {
				setParametersAndSegments(currentClassPeriod);
				if (isReset) {
					recordLowIndex = 0;
				}
				// The datastore is read for the window from recordLowIndex to recordTopIndex.
				classEvents = navNSpireDatabase.getClassHistoryEventsByClassPeriodID(this.currentClassPeriod.getClassPeriodID(),
						recordLowIndex, recordTopIndex);
			} else {
				if (isReset) {
					recordLowIndex = 0;
				}
				classEvents.addAll(navNSpireDatabase.getClassHistoryEventsByClassPeriodID(this.currentClassPeriod.getClassPeriodID(),
						recordLowIndex, recordTopIndex));
			}
			addRecordsToQueue(createSession);
			// Must run after the rows are added so the window moves to the next older block for
			// the following call.
			updateIndex();
		} catch (Exception e) {
			LOG.log(Level.SEVERE, "error while loading class record history from DB", e);
		}
	}

	/**
	 * Reads the record count for the class period and sets the record indexes and
	 * the number of missing segments
	 * 
	 * @param currentClassPeriod ClassPeriod
	 */
	private void setParametersAndSegments(ClassPeriod currentClassPeriod) {
		try {
			if (currentClassPeriod != null) {
				// Returns the record count, which becomes the top of the first window.
				recordTopIndex = navNSpireDatabase
						.getClassHistoryEventsParameters(currentClassPeriod.getClassPeriodID());
				// Keeps the first window to the newest NUM_RECORDS_DISPLAYED records, e.g. 250
				// records give 150 to 250.
				if (recordTopIndex > NUM_RECORDS_DISPLAYED) {
					recordLowIndex = recordTopIndex - NUM_RECORDS_DISPLAYED;
				} else {
					recordLowIndex = 0;
				}
				numberMissingSegments = ((float) recordTopIndex / (float) NUM_RECORDS_DISPLAYED) - 1F;
				LOG.finest("recordTopIndex: " + recordTopIndex +
						 ", recordLowIndex: " + recordLowIndex +
						 ",  number of segments: "+ numberMissingSegments);
			}
		} catch (NavDatastoreException e) {
			LOG.log(Level.SEVERE, "Error getting database parameters", e);
		}
	}
	
	private void updateIndex() {
		// Moves the window down one block and clamps at 0, e.g. 150 to 250 becomes 50 to 150, then
		// 0 to 50.
		recordTopIndex = recordLowIndex;
		recordLowIndex -= NUM_RECORDS_DISPLAYED;
		if (recordLowIndex < 0) {
			recordLowIndex = 0;
		}
	}
	/**
	 * Moves every element of the history to the history state and updates its
	 * icon
	 */
	public void saveClassHistory() {
		if (null == currentClassPeriod) {
			return;
		}
		// The history is left unsaved if the roster no longer lists the current class period.
		if (null != NavCompLocator.getInstance() && !NavCompLocator.getInstance().getHostModelManager().getRoster()
				.getAllClassPeriods().contains(currentClassPeriod)) {
			LOG.finest(
					"Class Period is no longer available, cannot save class history for:"
							+ currentClassPeriod.getName().getName());
			return;
		}

		try {
			// Locks on the list, not on this model as the other mutators do.
			synchronized (queueHistory) {
				ClassQueueHistoryElement cqhe = null;
				int state = 0;
				// get every record in history and update its state
				for (int i = 0; i < queueHistory.size(); i++) {
					cqhe = queueHistory.get(i);
					state = cqhe.getState();
					// Rows are only changed when the state differs, so elements already in state 2
					// keep their icon.
					if (state != ClassQueueHistoryElement.STATE_HISTORY) {
						cqhe.setState(ClassQueueHistoryElement.STATE_HISTORY);
						setValueAt(getIcon(cqhe), i, COL_ACTION_IMAGE);
					}
				}
			}
			// Reset so that getUnpromptedInstance creates a new element afterwards.
			unpromptedInstance = null;
			fireTableDataChanged();
		} catch (Exception e) {
			LOG.fine("Exception while saving class history " + e.getMessage());
		}
	}

	/**
	 * Get an ImageIcon from list of known properties
	 * 
	 * @param state int
	 * @param action String action name
	 * @return ImageIcon instance
	 */
	private ImageIcon getIcon(int state, String action) {
		String key = "";
		// history elements get the ghost icon
		if (state == ClassQueueHistoryElement.STATE_HISTORY) {
			key = action + ".ghostIcon";
		} else {
			key = action + ".icon";
		}
		return NavCompLocator.getInstance().getGui().createImageIcon(MessageUtils.lookupMessage(key));
	}

	/**
	 * Get icon for cqh element
	 * 
	 * @param cqhe ClassQueueHistoryElement
	 * @return ImageIcon instance
	 */
	private ImageIcon getIcon(ClassQueueHistoryElement cqhe) {
		ImageIcon icon = null;
		int action = cqhe.getAction();
		int state = cqhe.getState();
		// get the icon based on action type
		switch (action) {
		// Cases use the PQI codes of ClassRecordEventType; 2 and 15 both map to the delete icon.
		case ClassQueueHistoryElement.ACTION_SEND:
			icon = getIcon(state, "classQueueHistory.send");
			break;
		case ClassQueueHistoryElement.ACTION_COLLECT:
			// Collected files that go to a portfolio get their own icon.
			if (cqhe.getPortfolioName() == null) {
				icon = getIcon(state, "classQueueHistory.collect");
			}else {
				icon = getIcon(state, "classQueueHistory.saveToPortfolio");
			}
			break;
		case ClassQueueHistoryElement.ACTION_DELETE:
			icon = getIcon(state, "classQueueHistory.delete");
			break;
		case ClassQueueHistoryElement.ACTION_DELETE_ALL_FILES:
			icon = getIcon(state, "classQueueHistory.delete");
			break;
		case ClassQueueHistoryElement.ACTION_REDISTRIBUTE:
			icon = getIcon(state, "classQueueHistory.redistribute");
			break;
		case ClassQueueHistoryElement.ACTION_QUICK_POLL:
			icon = getIcon(state, "classQueueHistory.quickpoll");
			break;
		case ClassQueueHistoryElement.ACTION_UNPROMPTED_FILES:
			icon = getIcon(state, "classQueueHistory.unprompted");
			break;
		case ClassQueueHistoryElement.ACTION_ACTIVITY:
			icon = getIcon(state, "classQueueHistory.activity");
			break;
		case ClassQueueHistoryElement.ACTION_AUTOLOGIN:
			icon = getIcon(state, "classQueueHistory.autoLogin");
			break;
		// Unknown actions, including 4 and 6 to 11, get no icon.
		default:
			icon = null;
			break;
		}
		return icon;
	}

	/**
	 * Get all selected history elements
	 * 
	 * @return list of selected ClassQueueHistoryElement
	 */
	public ArrayList<ClassQueueHistoryElement> getMultipleSelectedHistoryElement() {
		ArrayList<ClassQueueHistoryElement> selectedElements = new ArrayList<ClassQueueHistoryElement>();
		synchronized (queueHistory) {
			// Both indexes are -1 with no selection, so the loop does not run.
			int minIndex = selectionModel.getMinSelectionIndex();
			int maxIndex = selectionModel.getMaxSelectionIndex();
			for (int i = minIndex; i <= maxIndex; i++) {
				if (selectionModel.isSelectedIndex(i)) {
					// Selection indexes are used as list indexes, which relies on table rows and
					// list entries sharing order.
					selectedElements.add(queueHistory.get(i));
				}
			}
		}
		return selectedElements;
	}

	/**
	 * @return the element at index 1 of the history, or null if there is none
	 */
	public ClassQueueHistoryElement getMostRecentHistoryElement() {
		ClassQueueHistoryElement recentElement = null;
		// Index 1 rather than 0 is returned, so a history with a single element gives null.
		if (queueHistory.size() > 1) {
			recentElement = queueHistory.get(1);
		}
		return recentElement;
	}

	/**
	 * Add a single queue history element to ClassQueueHistory. Active elements go
	 * to the top, others are placed by start time and classEventID.
	 * 
	 * @param cqhe ClassQueueHistoryElement
	 */
	public void addRow(ClassQueueHistoryElement cqhe) {
		synchronized (this) {
			int addLocation = -1;
			// If we have a single item selected, find the current item.
			ClassQueueHistoryElement selectedItem = null;
			int minIndex = selectionModel.getMinSelectionIndex();
			// Only a single selected row is remembered; multiple selections are lost when the
			// selection is cleared.
			if (minIndex == selectionModel.getMaxSelectionIndex()
					&& minIndex != -1) {
				selectedItem = queueHistory.get(minIndex);
			}

			// find where in the list to add a new item
			int cqheState = cqhe.getState();
			// Non-active elements are placed before the first element that is older, or equally
			// old with a lower classEventID, keeping the list newest first.
			if (cqheState != ClassQueueHistoryElement.STATE_ACTIVE) {
				for (int i = 0; i < queueHistory.size(); i++) {
					if (queueHistory.get(i).getStartTime().equals(cqhe.getStartTime())) {
						if (queueHistory.get(i).getClassEventID() < cqhe.getClassEventID()) {
							addLocation = i;
						} else {
							continue;
						}
					} else if (queueHistory.get(i).getStartTime().before(cqhe.getStartTime())) {
						addLocation = i;
					} else {
						continue;
					}
					break;
				}

				if (addLocation == -1) {
					// Put the item at the end.
					queueHistory.add(cqhe);
				} else {
					// Insert at the anticipated location.
					queueHistory.add(addLocation, cqhe);
				}
			} else {
				// Put the item at the top.
				queueHistory.add(NEW_ITEM_INDEX, cqhe);
			}

			// Add new item to list
			Object[] values = new Object[COL_COUNT];
			values[COL_ACTION_IMAGE] = getIcon(cqhe);
			values[COL_NAME] = cqhe.getDisplayName();
			if (cqhe.getAction() == ClassQueueHistoryElement.ACTION_QUICK_POLL) {
				values[COL_STATUS] = QUICK_POLL_STATUS;
			} else {
				values[COL_STATUS] = cqhe.getStatus();
			}

			// Clear the current selection.
			selectionModel.clearSelection();
			// Add the new record
			if (cqheState == ClassQueueHistoryElement.STATE_ACTIVE) {
				// List and table insertion must use the same index to stay in step.
				insertRow(NEW_ITEM_INDEX, values);
			} else {
				if (addLocation == -1) {
					addRow(values);
				} else {
					insertRow(addLocation, values);
				}
			}

			// Once shown in the table, the element leaves the private record list that
			// removeHistoryElement adds it to.
			ClassQueueHistoryElement.removeFromPrivateClassEventRecordList(cqhe);

			// If we had a selection, re-select it in the new list.
			if (selectedItem != null) {
				// The remembered element is looked up again because the insertion may have shifted
				// its index.
				int selectedItemIndex = queueHistory.indexOf(selectedItem);
				selectionModel.addSelectionInterval(selectedItemIndex, selectedItemIndex);
			}
		}
	}

	/**
	 * Update a done recipient
	 * 
	 * @param classEventID element id to update
	 * @param student Person instance
	 */
	public void updateDoneRecipients(int classEventID, Person student) {
		ClassQueueHistoryElement cqhe = queueHistory.getByElementID(classEventID);
		if (cqhe == null) {
			return;
		}
		// update this element
		cqhe.updateUserStatus(student, ClassQueueHistoryElement.USER_STATE_COMPLETE);
		// replace image icon with a ghost icon
		if (cqhe.getAction() != ClassQueueHistoryElement.ACTION_ACTIVITY) {
			if (cqhe.isDone()) {
				setHistory(cqhe);
			}
		}
		refreshModel(queueHistory.indexOf(cqhe));
	}

	/**
	 * Update a done recipient
	 * 
	 * @param classEventID element id to update
	 * @param studentID student id or anonymous id
	 */
	public void updateDoneRecipients(int classEventID, String studentID) {
		ClassQueueHistoryElement cqhe = queueHistory.getByElementID(classEventID);
		if (cqhe == null) {
			return;
		}
		// update this element
		cqhe.updateUserStatus(studentID, ClassQueueHistoryElement.USER_STATE_COMPLETE);
		if (cqhe.getAction() != ClassQueueHistoryElement.ACTION_ACTIVITY) {
			if (cqhe.isDone()) {
				setHistory(cqhe);
			}
		}
		refreshModel(queueHistory.indexOf(cqhe));
	}

	/**
	 * update ClassQueueHistoryElement
	 * 
	 * @param eventID element id of the ClassQueueHistoryElement
	 */
	public void updateElement(int eventID) {
		ClassQueueHistoryElement cqhe = queueHistory.getByElementID(eventID);
		if (cqhe == null) {
			return;
		}
		refreshModel(queueHistory.indexOf(cqhe));
	}

	/**
	 * Update a done recipient
	 * 
	 * @param classEventID element id to update
	 * @param studentID student id or anonymous id
	 * @param point user status to set
	 */
	public void updateDoneRecipients(int classEventID, String studentID, int point) {
		ClassQueueHistoryElement cqhe = queueHistory.getByElementID(classEventID);
		if (cqhe == null) {
			return;
		}
		// update this element
		cqhe.updateUserStatus(studentID, point);
		if (cqhe.getAction() != ClassQueueHistoryElement.ACTION_ACTIVITY) {
			if (cqhe.isDone()) {
				setHistory(cqhe);
			}
		}
		refreshModel(queueHistory.indexOf(cqhe));
	}

	/** returns whether student is done or not **/
	public boolean isStudentDone(int classEventID, String studentID) {
		ClassQueueHistoryElement cqhe = queueHistory.getByElementID(classEventID);
		if (null != cqhe) {
			return (cqhe.getUserStatus(studentID) == ClassQueueHistoryElement.USER_STATE_COMPLETE);
		}
		return false;
	}

	/**
	 * Update a recipient list
	 * 
	 * @param classEventID element id to update
	 * @param studentList student id or anonymous id list
	 */
	public void updateRecipients(int classEventID, java.util.List<String> studentList) {
		ClassQueueHistoryElement cqhe = queueHistory.getByElementID(classEventID);
		if (cqhe == null) {
			return;
		}
		// update this element
		cqhe.setRecipientList(studentList);
		refreshModel(queueHistory.indexOf(cqhe));
	}

	/**
	 * Set the specified ClassQueueHistoryElement state to be HISTORY and update the
	 * icon in model
	 * 
	 * @param cqhe The specified ClassQueueHistoryElement
	 */
	public void setHistory(ClassQueueHistoryElement cqhe) {
		// State 2 must be set before getIcon so the ghost icon is chosen.
		cqhe.setState(ClassQueueHistoryElement.STATE_HISTORY);
		int modelRow = queueHistory.indexOf(cqhe);
		setValueAt(getIcon(cqhe), modelRow, COL_ACTION_IMAGE);
		refreshModel(modelRow);
		return;
	}

	/**
	 * Find a ClassQueueHistoryElement with a given classEventID
	 * 
	 * @param classEventID classEventID int
	 * @return ClassQueueHistoryElement
	 */
	public ClassQueueHistoryElement findByClassEventId(int classEventID) {
		ClassQueueHistoryElement cqhe = null;
		if (null != queueHistory) {
			// Uses the event ID lookup, unlike the element ID lookups elsewhere.
			cqhe = queueHistory.getByEventID(classEventID);
		}
		return cqhe;
	}

	/**
	 * Refresh status message for the ClassQueueHistoryElement
	 *
	 * @param cqhe The ClassQueueHistoryElement for which you want to refresh its
	 *             status
	 */
	public void refreshStatus(ClassQueueHistoryElement cqhe) {
		synchronized (this) {
			int modelRow = queueHistory.indexOf(cqhe);
			if (modelRow == -1) {
				// classEvent not found in list
				// add new class event and update the model
				addRow(cqhe);
				// Only row 0 is reported updated, although addRow may have placed the element
				// elsewhere.
				fireTableRowsUpdated(0, 0);
			} else {
				if (cqhe.getAction() == ClassQueueHistoryElement.ACTION_QUICK_POLL) {
					setValueAt(QUICK_POLL_STATUS, modelRow, COL_STATUS);
				} else {
					setValueAt(cqhe.getStatus(), modelRow, COL_STATUS);
				}
				fireTableRowsUpdated(modelRow, modelRow);
			}
		}
	}

	public ClassQueueHistoryElement getHistoryElement(int modelRow) {
		ClassQueueHistoryElement queueHistoryElement;
		synchronized (this) {
			queueHistoryElement = queueHistory.get(modelRow);
		}
		return queueHistoryElement;

	}

	/**
	 * Refresh status message for the ClassQueueHistoryElement and update the model
	 * row
	 *
	 * @param forIndex The row to refresh
	 */
	private void refreshModel(int forIndex) {
		synchronized (this) {
			String statusMessage;
			// QuickPoll rows (action 5) always show the blank status instead of the element's own
			// status.
			if (getHistoryElement(forIndex).getAction() == ClassQueueHistoryElement.ACTION_QUICK_POLL) {
				statusMessage = QUICK_POLL_STATUS;
			} else {
				statusMessage = queueHistory.get(forIndex).getStatus();
			}
			setValueAt(statusMessage, forIndex, COL_STATUS);
			fireTableRowsUpdated(forIndex, forIndex);
		}
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		// all cells are not editable
		return false;
	}

	/**
	 * @return the queueHistory
	 */
	public List<ClassQueueHistoryElement> getQueueHistory() {
		// The live list is returned, so callers' changes reach the model without table events.
		return queueHistory;
	}

	public void updateIcon(ClassQueueHistoryElement cqh) {
		int modelRow = queueHistory.indexOf(cqh);
		if (modelRow != -1) {
			setValueAt(getIcon(cqh), modelRow, COL_ACTION_IMAGE);
			refreshModel(modelRow);
		}
	}

	/**
	 * @return the unpromptedElement for the current session
	 */
	public ClassQueueHistoryElement getUnpromptedInstance() {
		synchronized (this) {
			// Without a current session there is no unprompted element; otherwise one is created
			// on first use and added as a row.
			if (null == ClassSession.getCurrent()) {
				unpromptedInstance = null;
			} else if (null == unpromptedInstance) {
				unpromptedInstance = new UnpromptedClassQueueHistoryElement(navNSpireDatabase);
				addRow(unpromptedInstance);
			}
			return unpromptedInstance;
		}
	}

	/**
	 * Find a ClassQueueHistoryElement with a given element ID
	 * 
	 * @param eventID element ID
	 * @return ClassQueueHistoryElement
	 */
	public ClassQueueHistoryElement findByElementId(int eventID) {
		return queueHistory.getByElementID(eventID);
	}

	public String getClassSectionName() {
		// Requires a loaded class period.
		return currentClassPeriod.getName().getName();
	}
}
