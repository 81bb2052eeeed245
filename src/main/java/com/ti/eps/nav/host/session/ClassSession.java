/*
 * Holds the one live classroom session and the students and teachers in it. A constructor claims
 * the static current slot, builds the lookup maps, may start the session services, inserts a
 * class-session database row, and then tells the static listeners. addUserSession and
 * removeUserSession keep the database rows, the five maps and the listeners in step. close() tells
 * the listeners, ends each user's session, stops the services, writes end times, clears all state
 * and then reports closed. Map reads and writes lock on mapsLock, while the methods that change
 * session state are synchronized on the instance.
 */
package com.ti.eps.nav.host.session;

import com.ti.eps.nav.exports.INavDataStoreService;
import com.ti.eps.nav.host.ErrorUtils;
import com.ti.eps.nav.host.ServiceManager;
import com.ti.eps.nav.host.model.HostModelManager;
import com.ti.eps.nav.host.model.database.NavDatastoreException;
import com.ti.eps.nav.host.model.database.NavNSpireDatabase;
import com.ti.eps.nav.host.model.queue.QueueManager;
import com.ti.eps.nav.host.model.roster.ClassPeriod;
import com.ti.eps.nav.host.model.roster.UserInfo;
import com.ti.eps.nav.host.navnet.NavnetAddress;
import com.ti.eps.nav.integration.NavCompLocator;
import com.ti.et.education.commproxy.ICommProxy;
import com.ti.et.education.commproxy.INodeID;
import com.ti.et.education.commproxy.exceptions.NodeCommException;
import com.ti.et.education.commproxy.exceptions.NodeNotResponsiveException;
import com.ti.et.navnetcommproxy.NavNetCommProxy;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * In-memory representation of a live classroom session.
 */
public class ClassSession {

    private static final Logger LOG = Logger.getLogger(ClassSession.class.getName());

	/**
	 * Marker for "no handle"; generateNewHandle retries until its result differs from this value.
	 */
	public static final int INVALID_SESSION_HANDLE = -1;

	/**
	 * Set by either constructor, cleared by close() or by a failed second constructor; setCurrent
	 * can also replace it directly.
	 */
	private static ClassSession current = null;

	/**
	 * Shared by every session; each inform method loops over a copy, so a listener may add or
	 * remove listeners during a callback.
	 */
	private static List<Listener> listeners = new LinkedList<Listener>();
	public static void addListener(Listener l) {
		listeners.add(l);
	}
	public static void removeListener(Listener l) {
		listeners.remove(l);
	}
	public static void removeAllListeners() {
		listeners.clear();
	}

	public static boolean isListenerRegistered(Listener l) {
		return listeners.contains(l);
	}

	private final INavDataStoreService navDSService;
	private ClassPeriod period;
	private QueueManager queueManager;
	protected ServiceManager serviceManager;
	private HostModelManager hostModelManager;
	protected ISessionServiceManager sessionServiceManager;

	/**
	 * The five maps all point at the same UserSession objects, keyed by handle, lower-cased
	 * username, address, node ID and database user-session ID; close() sets them to null, so
	 * lookups need an open session.
	 */
	protected Map<Integer, UserSession> handleMap;
	protected Map<String, UserSession> usernameMap;
	protected Map<NavnetAddress, UserSession> addressMap;
	protected Map<INodeID, UserSession> deviceIDMap;
	protected Map<Integer, UserSession> userSessionIDMap;

	/**
	 * Guards the map fields; it is a separate monitor from the one used by the synchronized
	 * methods.
	 */
	protected final Object mapsLock = new Object();


	/**
	 * Lightweight form: it creates no queue manager and no session services, so
	 * sessionServiceManager stays null and close() skips the end messages, the service stop and
	 * the database end times.
	 */
	public ClassSession(ClassPeriod period, INavDataStoreService navDSService) throws IllegalStateException {
		this.navDSService = navDSService;

		// Throws before any state changes if another session is still current.
		synchronized (ClassSession.class) {
			if (current != null)
				throw new IllegalStateException("Attempting to open more than one classroom session.");

			current = this;
		}

		synchronized (this) {
			this.period = period;
            initMaps();
		}

        // A datastore failure here is shown to the user and leaves classSessionId at 0; it does
        // not stop construction.
        addClassSessionRecordToDataBase(period);

        // Do this last, since listeners may try to use this object
        // before constructor is completed.
        informOpen(period);
	}

	/**
	 * Full form: it builds the queue manager, starts the session services and writes the database
	 * row; a failure in either of the last two is wrapped in ClassSessionException.
	 */
	public ClassSession(ClassPeriod period, INavDataStoreService navDSService, ServiceManager serviceManager,
			HostModelManager hostModelManager)
			throws ClassSessionException {

		this.navDSService = navDSService;
		this.serviceManager = serviceManager;
		this.hostModelManager = hostModelManager;

		// Same single-session claim as the other constructor; a ClassSessionException thrown below
		// clears current again.
		synchronized (ClassSession.class) {
			if (current != null)
				throw new IllegalStateException("Attempting to open more than one classroom session.");

			current = this;
		}

		synchronized (this) {
			this.period = period;
	    	initMaps();
			queueManager = new QueueManager(period, navDSService);

	        try {
	        	// Services start before the database row exists, so classSessionId is still 0
	        	// while they start.
	        	createAndStartSessionServices();
	            addClassSessionRecordToDataBase(period);
	        } catch (Exception e) {
	            synchronized (ClassSession.class) {
	                // Only releases the slot if this object still owns it, so a session opened by
	                // someone else in the meantime is left alone.
	                if (current == this)
	                    current = null;
	            }
	            throw new ClassSessionException(e);
	        }

		}

        // Do this last, since listeners may try to use this object
        // before constructor is completed.
        informOpen(period);
	}

    /**
     * Initial capacity of each lookup map.
     */
    private static final int INITIAL_MAP_SIZE = 40;

    /**
     * Replaces all five maps with new empty synchronized maps, so calling it again drops every
     * registered user.
     */
    protected void initMaps() {
    	synchronized (mapsLock) {
	        handleMap = Collections.synchronizedMap(new HashMap<Integer, UserSession>(INITIAL_MAP_SIZE));
	        usernameMap = Collections.synchronizedMap(new HashMap<String, UserSession>(INITIAL_MAP_SIZE));
	        addressMap = Collections.synchronizedMap(new HashMap<NavnetAddress, UserSession>(INITIAL_MAP_SIZE));
	        deviceIDMap = Collections.synchronizedMap(new HashMap<INodeID, UserSession>(INITIAL_MAP_SIZE));
	        userSessionIDMap = Collections.synchronizedMap(new HashMap<Integer, UserSession>(INITIAL_MAP_SIZE));
    	}
    }

    /**
     * Protected so a subclass can supply its own manager; createAndStartSessionServices relies on
     * it to set sessionServiceManager before calling startServices.
     */
    protected void createSessionServices() {
    	sessionServiceManager = new SessionServiceManager(this, this.serviceManager, this.hostModelManager);
    }

	private void createAndStartSessionServices() {

	    createSessionServices();
	    sessionServiceManager.startServices();
	}

	/**
	 * 0 until the database insert returns an ID; startTime is the epoch until
	 * addClassSessionRecordToDataBase sets it.
	 */
	int classSessionId = 0;
	Timestamp startTime = new Timestamp(0);



    /**
     * Adds a new class session to the local database & returns its ID
     *
     * @param classPeriod information about the class session to create
     *
     * @return the auto-generated ID of the new session
     */
    public int addClassSessionRecordToDataBase(ClassPeriod classPeriod) {
        // Returns 0 if the insert fails; the error is shown and the exception does not propagate.
        int classSessionID = 0;

        Date currTime = new Date();
        com.ti.eps.nav.host.model.database.ClassSession newSession =
            new com.ti.eps.nav.host.model.database.ClassSession();
        // Stored on this object so that updateClassSessionRecord can write the same start value
        // back when it records the end time.
        setStartTime(new Timestamp(currTime.getTime()));
        newSession.setClassPeriodID(classPeriod.getClassPeriodID());
        newSession.setEndTime(null);
        newSession.setStart(getStartTime());
        newSession.setUpdated(getStartTime());
        newSession.setDeleted(null);
        try {
            classSessionID = navDSService.insertIntoTableClassSessionsNTQuery(newSession);
            setClassSessionId(classSessionID);
        } catch (NavDatastoreException e) {
            NavCompLocator.getInstance().getErrorHandler().showError(
                NavDatastoreException.getErrorMsg(), e);
        }

        return classSessionID;
    }


    /**
     * Sets the end time of the current class session in the local database
     *
     * @param currentPeriod the period of the class session to update
     *
     * @return whether the record was updated
     */
    public boolean updateClassSessionRecord(ClassPeriod currentPeriod) throws NavDatastoreException {
        // Writes the row keyed by classSessionId, with the stored start time and the current time
        // as both end and updated.
        boolean isUpdated = false;

        Date currTime = new Date();
        Timestamp endTime = new Timestamp(currTime.getTime());
        int classSessionID = 0;

        com.ti.eps.nav.host.model.database.ClassSession newSession =
            new com.ti.eps.nav.host.model.database.ClassSession();
        newSession.setClassPeriodID(currentPeriod.getClassPeriodID());
        newSession.setClassSessionID(getClassSessionId());
        newSession.setEndTime(endTime);
        newSession.setStart(getStartTime());
        newSession.setUpdated(endTime);
        newSession.setDeleted(null);

        try {
             isUpdated = navDSService.updateTableClassSessionsNTQuery(newSession);
             setClassSessionId(classSessionID);
        } catch (NavDatastoreException e) {
            // Rethrown as a new NavDatastoreException that keeps the original message and cause.
            throw new NavDatastoreException(e.getMessage(), e);
        }

        return isUpdated;
    }

    public void setStartTime(Timestamp ts){
    	startTime = ts;
    }

    public Timestamp getStartTime(){
    	return startTime;
    }

    public void setClassSessionId(int classSessionId){
    	this.classSessionId = classSessionId;
    }

    public int getClassSessionId(){
    	return this.classSessionId;
    }

    /**
     * Looked up from the locator on each call rather than cached.
     */
    private ICommProxy getCommproxy() {
		return NavCompLocator.getInstance().getCommProxy();
	}

	/**
	 * Order matters: listeners get close() while the state is still intact, then users are told
	 * and their records ended, then the finally block clears everything, and closed() runs last.
	 * Only NavDatastoreException is caught, so any other exception skips closed() after the
	 * finally block has run.
	 */
	public synchronized void close() {
		// If the slot is already empty, close() listeners are not called, but teardown still
		// happens.
		if (current != null)
            informClose();

		try {
			if (sessionServiceManager != null) {
				// tell every connected user that the session ends
				final ClassSession cs = ClassSession.getCurrent();
				// Iterates a copy of the user list; a send failure for one user is shown and the
				// loop moves on to the next.
				for (UserSession us : cs.getUserSessions()) {
					try {
						getCommproxy().sendSessionEndMessage(us.getNodeID());
					} catch (NodeCommException e) {
						NavCompLocator.getInstance().getErrorHandler().showError(
								e.getLocalizedMessage(), e);
					} catch (NodeNotResponsiveException e) {
						NavCompLocator.getInstance().getErrorHandler().showError(
								e.getLocalizedMessage(), e);
					}
				}

		        // Services stop before the user end times are written, so no service acts on users
		        // whose rows are being closed.
		        sessionServiceManager.stopServices();
		        // removing users from class
		        removeUserSessionsFromClass();
		        // update DB by setting the endTime
		        updateClassSessionRecord(period);
			}

        } catch (NavDatastoreException e) {
            NavCompLocator.getInstance().getErrorHandler().showError(
                NavDatastoreException.getErrorMsg(), e);
        } finally {
			// Runs even after a datastore failure, so the session is always released once close()
			// is entered.
			current = null;
			period = null;
	        synchronized (mapsLock) {
		        handleMap = null;
		        usernameMap = null;
		        addressMap = null;
		        deviceIDMap = null;
		        userSessionIDMap = null;
	        }
			sessionServiceManager = null;
	        queueManager = null;
		}

        informClosed();
	}

    /**
     * Writes an end time for every entry in userSessionIDMap but leaves the maps as they are; the
     * first datastore failure stops the loop, so later users keep no end time.
     */
    public void removeUserSessionsFromClass() {
    	Iterator<Integer> iter;
    	synchronized (mapsLock) {
    		iter = userSessionIDMap.keySet().iterator();
    	}
        try {
            while (iter.hasNext()) {
            	UserSession userSession;
            	synchronized (mapsLock) {
                	userSession = userSessionIDMap.get(iter.next());
            	}
            	updateUserSessionRecord(userSession);
            }
        } catch (NavDatastoreException e) {
        	ErrorUtils.showError(
                    NavDatastoreException.getErrorKey(),
                    NavNSpireDatabase.getDBPath(), e);
        }
    }

	public static ClassSession getCurrent() {
		return current;
	}

	/**
	 * Bypasses the one-session check the constructors do.
	 */
	public static void setCurrent(ClassSession currentClassSession) {
		current = currentClassSession;
	}

	public ClassPeriod getPeriod() {
		return period;
	}

	public QueueManager getQueueManager() {
		return queueManager;
	}

	/**
	 * Rejects duplicates by handle, username, node ID or the user-session ID the object carries on
	 * entry; the address is not checked. If the database insert fails, the error is shown and the
	 * user is still added with its previous user-session ID.
	 */
	public synchronized void addUserSession(UserSession userSession) throws IllegalArgumentException {
		if (findUserSessionByHandle(userSession.getHandle()) != null)
			throw new IllegalArgumentException("Duplicate session student handle found.");
		if (findUserSessionByUserName(userSession.getUserName()) != null)
			throw new IllegalArgumentException("Duplicate session username found.");
		if (findUserSessionByDeviceID(userSession.getNodeID()) != null)
			throw new IllegalArgumentException("Duplicate session device ID found.");
		if (findUserSessionByUserSessionID(userSession.getUserSessionId()) != null)
			throw new IllegalArgumentException("Duplicate user session ID found.");

        try {
            userSession.setUserSessionId(this.addUserSessionRecordToDataBase(userSession));
        } catch (NavDatastoreException e) {
        	ErrorUtils.showError(
                    NavDatastoreException.getErrorKey(),
                    NavNSpireDatabase.getDBPath(), e);
        }
        addUserSession2Maps(userSession);

        // Do this last, since listeners may try to use userSession object
        // before we're finished executing this method.
		informAddUserSession(userSession);
	}

	/**
	 * Keys come from the session's current values; username is lower-cased so lookups ignore case.
	 * put overwrites silently, so callers must run the duplicate checks first.
	 */
	protected void addUserSession2Maps(UserSession userSession) {
		LOG.log(Level.INFO, "addUserSession2Maps- User Session: " + userSession);
		synchronized (mapsLock) {
			LOG.log(Level.FINE, "addUserSession2Maps- Adding to Handle Map: " + userSession.getHandle() + ", " + userSession);
	    	handleMap.put(userSession.getHandle(), userSession);

	    	LOG.log(Level.FINE, "addUserSession2Maps- Adding to Username Map: " + userSession.getUserName().toLowerCase() + ", " + userSession);
	    	usernameMap.put(userSession.getUserName().toLowerCase(), userSession);

	    	LOG.log(Level.FINE, "addUserSession2Maps- Adding to Address Map: " + userSession.getAddress() + ", " + userSession);
	    	addressMap.put(userSession.getAddress(), userSession);

	    	LOG.log(Level.FINE, "addUserSession2Maps- Adding to Device ID Map: " + userSession.getNodeID() + ", " + userSession);
	    	deviceIDMap.put(userSession.getNodeID(), userSession);

	    	LOG.log(Level.FINE, "addUserSession2Maps- Adding Session ID Map: " + userSession.getUserSessionId() + ", " + userSession);
	    	userSessionIDMap.put(userSession.getUserSessionId(), userSession);
		}
	}



    /**
     * Links the new row to classSessionId, so the class-session row must already exist; start and
     * updated get the same instant.
     */
    public int addUserSessionRecordToDataBase(UserSession newUserSession) throws NavDatastoreException {
        int userSessionId = 0;

        Date currTime = new Date();
		com.ti.eps.nav.host.model.database.UserSession newSession = new com.ti.eps.nav.host.model.database.UserSession();
		newSession.setClassSessionID(getClassSessionId());
		newSession.setDeleted(null);
		newSession.setEndTime(null);
		newSession.setSessionHandle(newUserSession.getHandle());
		newSession.setStart(new Timestamp(currTime.getTime()));
		newSession.setUpdated(new Timestamp(currTime.getTime()));
		newSession.setUserID(newUserSession.getUserId());

        try {
            userSessionId = navDSService.insertIntoTableUserSessionsNTQuery(newSession);
        } catch (NavDatastoreException sqlEx) {
        	throw sqlEx;
        }
        return userSessionId;
    }


    /**
     * Matches the row by userSessionId and sets end and updated to now; the start time is not
     * sent.
     */
    public boolean updateUserSessionRecord(UserSession userSession) throws NavDatastoreException {
        boolean isUpdated = false;
        Date currTime = new Date();
        Timestamp endTime = new Timestamp(currTime.getTime());

		com.ti.eps.nav.host.model.database.UserSession updateSession = new com.ti.eps.nav.host.model.database.UserSession();
		updateSession.setUserSessionID(userSession.getUserSessionId());
		updateSession.setDeleted(null);
		updateSession.setEndTime(endTime);
		updateSession.setSessionHandle(userSession.getHandle());
		updateSession.setUpdated(endTime);
		updateSession.setUserID(userSession.getUserId());

        try {
             isUpdated = navDSService.updateEndtimeOnTableUserSessionsNTQuery(updateSession);
        } catch (NavDatastoreException e) {
            throw e;
        }

        return isUpdated;
    }

	/**
	 * Throws IllegalArgumentException for an unknown handle. A database failure is shown, but the
	 * user is still removed from the maps and the listeners are told.
	 */
	public synchronized void removeUserSession(int sessionHandle) throws IllegalArgumentException {

        LOG.fine("removeUserSession- Session handle: " + sessionHandle);
		UserSession userSession = findUserSessionByHandle(sessionHandle);
        LOG.fine("removeUserSession- User session: " + userSession);
		if (userSession == null)
			throw new IllegalArgumentException("No session associated with handle: "
					+ sessionHandle + ".");

        try {
            LOG.fine("removeUserSession- Updating User Session...");
            updateUserSessionRecord(userSession);
        } catch (NavDatastoreException e) {
        	ErrorUtils.showError(
                    NavDatastoreException.getErrorKey(),
                    NavNSpireDatabase.getDBPath(), e);
        }

    	removeUserSessionFromMaps(userSession);

        // Do this last, since listeners may try to use userSession object
        // before we're finished executing this method.
		informRemoveUserSession(userSession);
	}

	/**
	 * Removes using the keys the session holds now; if any key field changed after it was added,
	 * the old entry stays in that map.
	 */
	protected void removeUserSessionFromMaps(UserSession userSession) {
		synchronized (mapsLock) {
            LOG.fine("Remove from Handle Map... looking handle from user session...  handle: " + userSession.getHandle());
	    	handleMap.remove(userSession.getHandle());

            LOG.fine("Remove from Use Name Map... looking for user name... username: " + userSession.getUserName().toLowerCase());
	    	usernameMap.remove(userSession.getUserName().toLowerCase());

            LOG.fine("Remove from Address Map... looking for address... address: " + userSession.getAddress());
	    	addressMap.remove(userSession.getAddress());

            LOG.fine("Remove from Device ID Map... looking for node ID...  node ID: " + userSession.getNodeID());
	    	deviceIDMap.remove(userSession.getNodeID());

            LOG.fine("Remove from User Session Map... looking for UserSessionId...  UserSessionId: " + userSession.getUserSessionId());
	    	userSessionIDMap.remove(userSession.getUserSessionId());
		}
	}

	public UserSession findUserSessionByHandle(int sessionHandle) {
		synchronized (mapsLock) {
			return handleMap.get(sessionHandle);
		}
	}

	public UserSession findUserSessionByUserName(String username) {
		synchronized (mapsLock) {
			// Lower-cased to match how addUserSession2Maps stores keys, so "Ann" and "ann" find
			// the same session.
			return usernameMap.get(username.toLowerCase());
		}
	}

	public UserSession findUserSession(UserInfo userInfo) {
		return findUserSessionByUserName(userInfo.getUserName());
	}

	public UserSession findUserSessionByAddress(NavnetAddress address) {
		synchronized (mapsLock) {
			return addressMap.get(address);
		}
	}

	public UserSession findUserSessionByDeviceID(INodeID deviceID) {
		synchronized (mapsLock) {
			return deviceIDMap.get(deviceID);
		}
	}


    public UserSession findUserSessionByUserSessionID(int userSessionId) {
        synchronized (mapsLock) {
            return userSessionIDMap.get(userSessionId);
        }
    }

	/**
	 * Math.random() is in [0,1), so the cast gives 0 to Integer.MAX_VALUE-1; for example 0.5 gives
	 * 1073741823. The loop retries while the value is already in use. A handle is only reserved
	 * once a session using it is added.
	 */
	public synchronized int generateNewHandle() {
		int result;
		do {
			result = (int)(Math.random() * Integer.MAX_VALUE);
		} while (result == INVALID_SESSION_HANDLE
				|| findUserSessionByHandle(result) != null);
		return result;
	}

	/**
	 * @return SessionUsers in this classroom.
	 */
	public List<UserSession> getUserSessions() {
		// Each user appears once, since values come from handleMap and each session has one
		// handle.
		synchronized (mapsLock) {
			// A copy taken under mapsLock, so callers may iterate it while users are added or
			// removed.
			return new ArrayList<UserSession>(Collections.unmodifiableMap(handleMap).values());
		}
	}
	/**
	 * @return StudentSessions in this classroom.
	 */
	public Collection<UserSession> findStudentSessions() {
		return findSessionsByType(StudentSession.class);
	}
	/**
	 * @return TeacherSessions in this classroom.
	 */
	public Collection<UserSession> findTeacherSessions() {
		return findSessionsByType(TeacherSession.class);
	}
	/**
	 * isInstance also matches subclasses; the result is a HashSet, so its order is not defined.
	 */
	private Collection<UserSession> findSessionsByType(Class<?> c) {
		synchronized (mapsLock) {
			Collection<UserSession> result = new HashSet<UserSession>(handleMap.size());
			for (UserSession us : handleMap.values()) {
				if (c.isInstance(us))
					result.add(us);
			}
			return result;
		}
	}

	private static void informOpen(ClassPeriod period) {
		// A copy is taken so that a listener changing the list cannot break this iteration.
		Iterator<Listener> iter = new LinkedList<Listener>(listeners).iterator();
		while (iter.hasNext()) {
			Listener listener = iter.next();
			listener.open(period);
		}
	}

	private static void informClose() {
		Iterator<Listener> iter = new LinkedList<Listener>(listeners).iterator();
		while (iter.hasNext()) {
			Listener listener = iter.next();
			listener.close();
		}
	}

	private static void informClosed() {
		Iterator<Listener> iter = new LinkedList<Listener>(listeners).iterator();
		while (iter.hasNext()) {
			Listener listener = iter.next();
			listener.closed();
		}
	}

	private static void informAddUserSession(UserSession us) {
		Iterator<Listener> iter = new LinkedList<Listener>(listeners).iterator();
		while (iter.hasNext()) {
			Listener listener = iter.next();
			listener.addUserSession(us);
		}
	}

	private static void informRemoveUserSession(UserSession us) {
		Iterator<Listener> iter = new LinkedList<Listener>(listeners).iterator();
		while (iter.hasNext()) {
			Listener listener = iter.next();
			listener.removeUserSession(us);
		}
	}

	/**
	 * open runs at the end of construction, close before teardown, closed after the state is
	 * cleared, and addUserSession or removeUserSession after the maps are updated.
	 */
	public interface Listener {
		void open(ClassPeriod period);
		void close();
		void closed();
		void addUserSession(UserSession us);
		void removeUserSession(UserSession us);
	}


	// It saves the list of failed users to authenticate
	public ArrayList<NavAuthenticator.FailSession> failsSessions = new ArrayList<NavAuthenticator.FailSession>();




    /**
     * Logs at INFO level the handle map, the failed-authentication list and each node the comm
     * proxy reports as connected.
     */
    public void printMaps() {
        LOG.info(" ********  M A P S  *********");

        LOG.info(" ********  HANDLE MAP  *********");
        for (Map.Entry<Integer, UserSession> set : handleMap.entrySet()) {
            LOG.info(set.getKey() + "," + set.getValue().getUserName() + "," + set.getValue().getUserSessionId() + "," + set.getValue().getNodeID());
        }

        LOG.info(" ********  FAIL MAP  *********");
        for(int i=0; i<failsSessions.size();i++){
        	LOG.info(failsSessions.get(i).failUsername + "," +failsSessions.get(i).failSessionHandle + "," + failsSessions.get(i).failNodeID+ "," + failsSessions.get(i).failReason);
        }

        LOG.info(" ********  NODES  *********");
        Collection<INodeID> nodes = NavNetCommProxy.getInstance().getConnectedNodes();
        for(INodeID node: nodes){
        	LOG.info(node + "," + (NavNetCommProxy.getInstance().getHandle(node)).getCPtr());
        }

    }

}
