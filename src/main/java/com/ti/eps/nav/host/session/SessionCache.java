/*
 * Keeps the sessions reachable by three keys at once (integer handle, lower-cased user name and
 * node ID), with one map per key, all pointing at the same UserSession objects. addSession evicts
 * any older session that clashes on any of the three keys before inserting, so a key never points
 * at a session that is missing from the other maps. Each method is synchronized on the instance
 * and also takes mapsLock.
 */
package com.ti.eps.nav.host.session;

import com.ti.et.education.commproxy.INodeID;

import java.util.HashMap;
import java.util.Map;

/**
 * Class used to have  access of sessions using node Handle,username
 * or node ID
 */
class SessionCache {
    /** The lock object for access the user name and device Id maps */
    protected final Object mapsLock = new Object();

    /**
     * Maps a session handle to its session, keyed by the boxed int.
     */
    private final Map<Integer, UserSession> handleMap;

    /**
      * A map between <em>username</em> and UserSession.
      */
    private final Map<String, UserSession> usernameMap;

    /**
      * A map between NodeID and UserSession.
      */
    private final Map<INodeID, UserSession> deviceIDMap;

    /**
      * The starting bucket size for UserSession maps.
      */
     private static final int INITIAL_MAP_SIZE = 40;

     /**
    * Default constructor.
    */
   SessionCache() {
      synchronized (this) {
         handleMap = new HashMap<Integer, UserSession>(INITIAL_MAP_SIZE);
         usernameMap = new HashMap<String, UserSession>(INITIAL_MAP_SIZE);
         deviceIDMap = new HashMap<INodeID, UserSession>(INITIAL_MAP_SIZE);
      }
   }


   // Synchronized access methods allow only 1 thread access at a time.

   public synchronized void addSession(UserSession userSession) throws IllegalArgumentException {
        UserSession existingSession = null;

        // Checks each key separately because an older session may clash on only one of them. For
        // example, if (5, "amy", N1) is cached and (7, "Amy", N2) is added, only the user-name
        // lookup hits, and removeSession(5) clears all three entries of the old session.
        if (null != (existingSession = findSession(userSession.getHandle()))) {
            removeSession(existingSession.getHandle());
        }
        if (null != (existingSession = findSession(userSession.getUserName()))) {
            removeSession(existingSession.getHandle());
        }
        if (null != (existingSession = findSession(userSession.getNodeID()))) {
            removeSession(existingSession.getHandle());
        }

        handleMap.put(new Integer(userSession.getHandle()), userSession);
        // The key is lower-cased so that findSession(String) matches names without regard to case.
        usernameMap.put(userSession.getUserName().toLowerCase(), userSession);
        deviceIDMap.put(userSession.getNodeID(), userSession);

        return;
    }

    public synchronized UserSession findSession(int sessionHandle) {
        UserSession session = null;
        synchronized (mapsLock) {
            session = handleMap.get(new Integer(sessionHandle));
        }
        return session;
    }

    public synchronized UserSession findSession(String username) {
        UserSession session = null;
        synchronized (mapsLock) {
            // A null user name throws NullPointerException here.
            session = usernameMap.get(username.toLowerCase());
        }
        return session;
    }


    public synchronized UserSession findSession(INodeID nodeID) {
        UserSession session = null;
        synchronized (mapsLock) {
            session = deviceIDMap.get(nodeID);
        }
        return session;
    }

    public synchronized void removeSession(int sessionHandle) throws IllegalArgumentException {
        UserSession session = null;
        synchronized (mapsLock) {
            // This re-enters this object's monitor and mapsLock, which Java monitors allow, so it
            // does not deadlock.
            session = findSession(sessionHandle);
            if (null != session) {
                handleMap.remove(new Integer(session.getHandle()));
                usernameMap.remove(session.getUserName().toLowerCase());
                deviceIDMap.remove(session.getNodeID());
            } else {
                // addSession only removes handles it has just found, so this exception is reached
                // only through direct calls.
                throw new IllegalArgumentException("No session associated with handle: "
                        + sessionHandle + ".");
            }
        }
    }
}
