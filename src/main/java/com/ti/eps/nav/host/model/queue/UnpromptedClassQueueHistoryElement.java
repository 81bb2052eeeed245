/*
 * Keeps one class queue history element per work session for files that participants send without
 * being asked. Each file a participant sends gets its own event user, so one user can have
 * several. Three structures are rebuilt from the database-backed event user list: the recipient
 * list, the per-user state map, and a map from each user to all of that user's event user IDs. The
 * status text is the total number of event users in that last map. Event users are deleted by
 * stamping a deletion time, and most queries skip stamped ones.
 */
package com.ti.eps.nav.host.model.queue;

import com.ti.eps.nav.exports.INavDataStoreService;
import com.ti.eps.nav.host.MessageUtils;
import com.ti.eps.nav.host.model.database.ClassEvent;
import com.ti.eps.nav.host.model.database.EventUser;
import com.ti.eps.nav.host.model.database.NavDatastoreException;
import com.ti.eps.nav.host.model.roster.Person;
import com.ti.eps.nav.host.utils.LocaleUtils;
import com.ti.eps.nav.integration.NavCompLocator;

import java.io.IOException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Level;

/**
 * One per work session for storing unprompted events
 * 
 * Each participant can have files transferred to their ClassQueueHistoryElement
 * and track the status of transfers as they are received.
 */

public class UnpromptedClassQueueHistoryElement extends ClassQueueHistoryElement{
	/**
	 * Looked up once when the class loads, so it does not follow later locale changes.
	 */
	private static final String UNPROMPTED_DISPLAY_TITLE = MessageUtils.lookupMessage("unpromptedEvent.display");

	/**
	 * Unlike userID2EventUserID, which keeps only the last event user ID seen per user, this map
	 * keeps every distinct one.
	 */
	private HashMap<Integer, List<Integer>> userID2EventUsersIDs;

	private boolean isSettingUnpromtedFile; // set while setParticipantFile runs, so a new EventUser is created per file

	/**
	 * The title is the display text, a dash, and today's localized month and day. The element
	 * starts with the unprompted-files action and state 1.
	 */
	public UnpromptedClassQueueHistoryElement(INavDataStoreService navNSpireDatabase) {
		// state 1 = active
		super(ParticipantQueueItem.ACTION_UNPROMPTED_FILES, UNPROMPTED_DISPLAY_TITLE + "-" + LocaleUtils.getLocalizedMonthDayDate(new Date()),
				null, new ArrayList(), 1, navNSpireDatabase);
	}

	/**
	 * @param classEvent
	 */
	protected UnpromptedClassQueueHistoryElement(
			ClassEvent classEvent, INavDataStoreService navNSpireDatabase) {
		// Wraps an existing class event; cloneForEventUsers uses this for its copies.
		super(classEvent, navNSpireDatabase);
	}

	/**
	 * 
	 * @see ClassQueueHistoryElement#updateInfoMaps()
	 */
	protected void updateInfoMaps(){
		// getEventUsers first rebuilds the maps from every event user, including deleted ones. The
		// filtered rebuild below then replaces that, so the maps end up holding only active users.
		List allEventUsers = getEventUsers();
		List activeEventUsers = new ArrayList();
		for (int i = 0; i < allEventUsers.size(); i++) {
			if(((EventUser) allEventUsers.get(i)).getDeleted() == null){
				activeEventUsers.add((EventUser)allEventUsers.get(i));
			}
		}
		updateInfoMaps(activeEventUsers);
	}

	/**
	 * The recipient list, state map and per-user ID map are replaced with new objects, not
	 * cleared. Any list that callers were already holding stays unchanged.
	 */
	private void updateInfoMaps(List eventUsers){
		//rebuild the mappings from the given event users
		recipientUserIDList = new ArrayList<Integer>();
		userID2ParticipantState = new HashMap<Integer, Integer>();
		userID2EventUsersIDs = new HashMap<Integer, List<Integer>>();
		for (Iterator i = eventUsers.iterator(); i.hasNext(); ) {
			EventUser eventUser = (EventUser) i.next();
			// populate recipientUserIDList, userID2ParticipantState and userID2EventuserID maps
			updateUserID2EventuserIDMap(eventUser);
			userID2ParticipantState.put(eventUser.getUserID(), eventUser.getStatus());
		}
	}

	/**
	 * @see ClassQueueHistoryElement#getEventUserForUserID(java.lang.Integer)
	 */
	public EventUser getEventUserForUserID(Integer userID) {
		// A null user ID returns null. While setParticipantFile is running, a new event user is
		// created with status OK (code 1) instead of an existing one being reused.
		EventUser eventUser = null;
		if(null != userID){
			if(isSettingUnpromtedFile){
				eventUser = createEventUserForUser(userID);
				eventUser.setStatus(ParticipantStatus.OK.getDBCode());
			}else{
				eventUser = super.getEventUserForUserID(userID);
			}
		}
		return eventUser;
	}

	protected void validatePersonInfo(Person participant) throws IllegalArgumentException {
		if (null == participant || null == participant.getUserInfo()) {
			throw new IllegalArgumentException(" User null or with null user info...");
		}
	}

	/**
	 * @see ClassQueueHistoryElement#updateStatus()
	 */
	public synchronized void updateStatus(){
		// Sums the ID list sizes over all users. For example, user 5 with [10, 11] and user 7 with
		// [12] gives "3", and getStatus then returns "(3)".
		int unpromptedEventCount = 0;
		updateInfoMaps(); //ensure maps accurately reflect database
		if (null != userID2EventUsersIDs && userID2EventUsersIDs.size() > 0) {
			Iterator recipectUserIDsItr = userID2EventUsersIDs.keySet().iterator();
			while (recipectUserIDsItr.hasNext()) {
	    		Integer userID = (Integer) recipectUserIDsItr.next();
	    		List unpromptedEventCountList = (List) userID2EventUsersIDs.get(userID);
	    		unpromptedEventCount += unpromptedEventCountList.size();
			}
		}
		status = "" + unpromptedEventCount;
	}

	public synchronized String getStatus(){
		return "(" + status + ")";
	}

	/**
	 * @return Boolean true if the element is in the done state (2), false otherwise
	 * @see ClassQueueHistoryElement#isDone()
	 */
	public boolean isDone() {
		// State 2 means done. The constructor starts the element at 1.
		return (2 == getState());
	}

	/**
	 * @see ClassQueueHistoryElement#setParticipantFile(Person, String, String)
	 */
	public void setParticipantFile(Person participant, String folderDestPathName, String deviceFilePath) 
	throws IOException, IllegalArgumentException{
		// This must be set before the super call so that getEventUserForUserID creates new event
		// users for the file.
		isSettingUnpromtedFile = true;
		try {
			super.setParticipantFile(participant, folderDestPathName, deviceFilePath);
			// participant done
			userID2ParticipantState.put(participant.getUserID(), ParticipantStatus.OK.getDBCode());
			updateStatus();
			// Only an element that is done and not an activity is moved to history. The model is
			// then told to refresh the element in either case.
			if (ParticipantQueueItem.ACTION_ACTIVITY != getAction() && isDone()) {
				// All unprompeted event files are done, no need to keep ClassQueueHistoryElement
				NavCompLocator.getInstance().getHostModelManager().getClassQueueHistoryModel().setHistory(this);
			}
			NavCompLocator.getInstance().getHostModelManager().getClassQueueHistoryModel().updateElement(
					getElementId());
		} finally {
			// Cleared even if the super call throws, so later lookups reuse existing event users.
			isSettingUnpromtedFile = false;
		}
	}

	/**
	 * @see ClassQueueHistoryElement#updateUserID2EventuserIDMap(EventUser)
	 */
	protected void updateUserID2EventuserIDMap(EventUser eventUser){
		// For example, event users (user 5, id 10) and then (user 5, id 11) leave the recipient
		// list as [5] and userID2EventUserID as {5: 11}. The multi-map becomes {5: [10, 11]}.
		// Repeating an ID adds nothing.
		if (-1 == recipientUserIDList.indexOf(eventUser.getUserID())) {
			recipientUserIDList.add(new Integer(eventUser.getUserID()));
		}
		userID2EventUserID.put(eventUser.getUserID(), eventUser.getEventUserID());
		// Created here if missing, so this method also works before any full rebuild has run.
		if(null == userID2EventUsersIDs){
			userID2EventUsersIDs = new HashMap<Integer, List<Integer>>();
		}
		List eventUserIDList = (List) userID2EventUsersIDs.get(eventUser.getUserID());
		if(null == eventUserIDList){
			eventUserIDList = new LinkedList();
			eventUserIDList.add(eventUser.getEventUserID());
			userID2EventUsersIDs.put(eventUser.getUserID(), eventUserIDList);
		}else{
			if(-1 == eventUserIDList.indexOf(eventUser.getEventUserID())){
				eventUserIDList.add(eventUser.getEventUserID());
			}
		}
	}

	/**
	 * @return List that contians the unpromted event file out boxes of the participant.
	 */
	public synchronized List<EventUser> getEventUsersForUser(int userID){
		// getEventUsers also rebuilds this element's maps as a side effect. Only event users that
		// match the user ID and carry no deletion stamp are returned.
		List eventUserList = getEventUsers();
		List unpromptedEventUserList = new LinkedList();
		if(null != eventUserList){
			for (Iterator i = eventUserList.iterator(); i.hasNext(); ) {
				EventUser eventUser = (EventUser) i.next();
				if(eventUser.getUserID() == userID && eventUser.getDeleted() == null){
					unpromptedEventUserList.add(eventUser);
				}
			}
		}
		return unpromptedEventUserList;
	}

	public synchronized List<EventUser> getEventUsersForUser(Person participant){
		validatePersonInfo(participant);
		return getEventUsersForUser(participant.getUserID());
	}

	public synchronized List<EventUser> getEventUsers(){
		List<EventUser> activeEventUsers = new ArrayList<EventUser>();
		List allEventUsers = super.getEventUsers();
		updateInfoMaps(allEventUsers);
		return allEventUsers;
	}

	public synchronized boolean isMoreThanOneResourceAssociatedToAnUser(){
		boolean result = false;
		// Returns true as soon as any recipient has more than one active event user. Each check
		// runs getEventUsersForUser, which rebuilds the maps on every pass.
		for (Iterator i = recipientUserIDList.iterator(); i.hasNext(); ) {
			Integer userID = (Integer) i.next();
			List resourceList = getEventUsersForUser(userID.intValue());
			if(null != resourceList && resourceList.size() > 1){
				result = true;
				break;
			}
		}
		return result;
	}

	public synchronized void deleteEventUser(EventUser eventUser){
		if(null != eventUser){
			if(getEventUsers().contains(eventUser)){
				// This is a soft delete: the row keeps its data and gets a timestamp. The maps are
				// rebuilt only if the write succeeds, so a failed write leaves them unchanged.
				eventUser.setDeleted(new Timestamp((new Date()).getTime()));
				if(!updateOrInsertNonTransactionalEventUser(eventUser)){
					LOG.log(Level.WARNING, "Unable to delete event user " + eventUser.getEventUserID());
				}else{
					updateInfoMaps();
				}
			}else{
				LOG.log(Level.WARNING, "Unable to Find event user " + eventUser.getEventUserID() + " in this class event");
			}
		}
	}

	public synchronized UnpromptedClassQueueHistoryElement cloneForEventUsers(List<EventUser> eventUserList){
		UnpromptedClassQueueHistoryElement newClonedClassQueueHistory = null;
		ClassEvent newClassEvent = null;
		try {
			newClassEvent = (ClassEvent)this.classEvent.clone();
		} catch (CloneNotSupportedException cnse) {
			LOG.log(Level.SEVERE, "Unable to clone", cnse);
			return null;
		}
		newClonedClassQueueHistory  = new UnpromptedClassQueueHistoryElement(newClassEvent, this.navNSpireDatabase);
		List originalEventUsers = getEventUsers();
		List eventUsersToClone = null;

		// A null list copies every event user. A non-empty list copies only those that belong to
		// this element, in the caller's order. If the list is empty or nothing matches, no copy is
		// made and the new element is returned without being written to the database.
		if(null == eventUserList){
			eventUsersToClone = originalEventUsers;
		}else if(!eventUserList.isEmpty()){
			//get the intersection of the two lists
			for (Iterator i = eventUserList.iterator(); i.hasNext(); ) {
				EventUser eventUser = (EventUser) i.next();
				if(originalEventUsers.contains(eventUser)){
					if(null == eventUsersToClone){
						eventUsersToClone = new LinkedList();
					}
					eventUsersToClone.add(eventUser);
				}
			}
		}

		if(null != eventUsersToClone){
			List clonedEventUsers = new ArrayList();
			for (Iterator i = eventUsersToClone.iterator(); i.hasNext(); ) {
				EventUser eu = (EventUser) i.next();
				EventUser clonedEventUser = null;
				try {
					// An event user that fails to clone is logged and left out, while the rest are
					// still copied.
					clonedEventUser = (EventUser) eu.clone();
				} catch (CloneNotSupportedException cnse) {
					LOG.log(Level.WARNING, "Unable to clone event user " + eu.getEventUserID());
				}
				if(null != clonedEventUser){
					clonedEventUsers.add(clonedEventUser);
				}
			}
			try {
				// Saved only when isInstaceClassRecordItem holds. The copied event is marked done
				// (2), and it is written together with its event users in one transaction. A
				// failed write, a datastore exception, or not being a class record item returns
				// null.
				if(null != newClonedClassQueueHistory && isInstaceClassRecordItem()){
					// status 2 = done
					newClonedClassQueueHistory.getClassEvent().setStatus(2);
					if(navNSpireDatabase.insertOrUpdateClassEventAndEventUsersDbTransaction(newClonedClassQueueHistory.getClassEvent(), clonedEventUsers)){
						fireElementAdded(new ClassQueueHistoryElementEvent(newClonedClassQueueHistory));
						for (Iterator j = clonedEventUsers.iterator(); j.hasNext();) {
							EventUser eventUser = (EventUser) j.next();
							// The cloned users are recorded in this element's maps. The call to
							// getEventUsers on the copy then rebuilds the copy's own maps.
							updateUserID2EventuserIDMap(eventUser);
						}
						newClonedClassQueueHistory.getEventUsers();
					}else{
						newClonedClassQueueHistory = null;
					}
				}else{
					newClonedClassQueueHistory = null;
				}
			} catch (NavDatastoreException e) {
				newClonedClassQueueHistory = null;
				handleDataBaseException(e);
			}
		}
		return newClonedClassQueueHistory;
	}

    public synchronized void setPortfolioName(String portfolioName) {
    	// Always throws: unprompted elements cannot be assigned a portfolio name.
    	throw new IllegalStateException("Unprompted events can not be directly added to portfolio...");
    }
}
