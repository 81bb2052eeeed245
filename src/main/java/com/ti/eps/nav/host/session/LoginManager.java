package com.ti.eps.nav.host.session;

import com.ti.eps.nav.host.model.roster.ClassPeriod;
import com.ti.eps.nav.host.model.roster.Roster;
import com.ti.eps.nav.host.model.roster.Student;
import com.ti.eps.nav.host.model.roster.Teacher;
import com.ti.eps.nav.host.model.roster.UserInfo;
import com.ti.eps.nav.host.navnet.NavnetAddress;
import com.ti.eps.nav.host.service.MessageFactory;
import com.ti.eps.nav.host.service.MessageService;
import com.ti.eps.nav.integration.NavCompLocator;
import com.ti.et.education.commproxy.INodeID;

import java.net.SocketException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * User login handling within a class session.
 */
public class LoginManager {
    /** Login failed: error */
    public static final int LOGIN_STAT_ERR = 255;

    /** Login successful */
    public static final int LOGIN_STAT_OK = 1;

    /** Login failed: No class session */
    public static final int LOGIN_STAT_ERR_NO_CLASS_SESSION = 3;

    /** Login failed: Found session with same username */
    public static final int LOGIN_STAT_ERR_FOUND_SESSION_USERNAME = 4;

    /** Login failed: Found session with same device address */
    public static final int LOGIN_STAT_ERR_FOUND_SESSION_ADDRESS = 5;

    /** Login failed: Found session with same device ID */
    public static final int LOGIN_STAT_ERR_FOUND_SESSION_DEVICEID = 6;

    /** Login failed: User not found in roster */
    public static final int LOGIN_STAT_ERR_USER_NOT_FOUND = 7;

    /** Login failed: Wrong device code */
    public static final int LOGIN_STAT_ERR_WRONG_DEVICE_CODE = 8;

    /**
     * Result of a login attempt.
     */
    public static class LoginResult {
        /**
         * Session status.
         */
        public final int status;

        /**
         * User session when status indicates success.
         */
        public final UserSession session;

        /**
         * Success result builder:
         * 
         * @param status
         *            Result status.
         * @param session
         *            User session.
         */
        public LoginResult(final int status, final UserSession session) {
            this.status = status;
            this.session = session;
        }

        /**
         * Failure result builder.
         * 
         * @param status
         *            Result status.
         */
        public LoginResult(final int status) {
            this.status = status;
            this.session = null;
        }
    }

    /**
     * Class logger.
     */
    private static final Logger LOG = Logger.getLogger(LoginManager.class
            .getName());

    /**
     * Roster containing the users available for login.
     */
    private final Roster roster;

    /**
     * Cache of "old" user sessions.
     */
    private final SessionCache sessionCache;

    /**
     * Class builder.
     * 
     * @param roster
     *            Roster used for user lookup.
     */
    public LoginManager(final Roster roster) {
        this.roster = roster;
        sessionCache = new SessionCache();
    }

    /**
     * Attempt a user login operation. The supplied password is fingerprinted so that it can be compared
     * with the stored value. The login is first tried against the student accounts of the current class
     * period; if that fails, it is tried against the teacher account. On success a new user session is
     * created and returned; it is not added to the class session here (see finishAdding). Existing
     * sessions linked to the same username, device ID or node address are removed first (including a
     * quit message to the other client node where applicable).
     * 
     * @param username
     *            User login name.
     * @param password
     *            User login password.
     * @param nodeAddress
     *            Network address for the client node.
     * @param deviceID
     *            Network device ID for the client node.
     * @return a LoginResult with status indicating the result of the login operation, and containing a
     *         valid UserSession only in the case where status is LOGIN_STAT_OK.
     */
    public LoginResult login(final String username, final String password,
            final NavnetAddress nodeAddress, final INodeID deviceID) {
        final ClassSession classSession = ClassSession.getCurrent();
        // Logs only the password length, never the password. nodeAddress is dereferenced here,
        // before the session check, so it must be non-null.
        if (username != null && password != null)
            LOG.finer("Login attempt: username = " + username + ", password = "
                    + SessionUtils.astring(password.length())
                    + ", address = " + nodeAddress.toString()
                    + ", deviceID = " + deviceID);
        else
            LOG.finer("Login attempt: *null user or password*, address = "
                    + nodeAddress.toString()
                    + ", deviceID = " + deviceID);

        if (classSession == null) {
            LOG.finest("Error - no active class session");
            return new LoginResult(LOGIN_STAT_ERR_NO_CLASS_SESSION);
        }

        if ((username != null) && (password != null)) {
            // Fingerprint the supplied password to compare with the stored hash.
            final String passwordFingerprint = UserInfo
                    .computeFingerprint(password);
            // Students are tried first; the teacher result replaces the student result only when
            // it succeeds. So on failure the caller sees the student status, e.g. USER_NOT_FOUND,
            // rather than the teacher's plain error.
            LoginResult result = loginStudent(classSession, username,
                    passwordFingerprint, password, nodeAddress, deviceID);
            if (result.status != LOGIN_STAT_OK) {
                final LoginResult tresult = loginTeacher(classSession,
                        username, passwordFingerprint, nodeAddress, deviceID);
                if (tresult.status == LOGIN_STAT_OK)
                    result = tresult;
            }
            return result;
        }

        // A null username or password always fails with the generic error once a class session
        // exists.
        return new LoginResult(LOGIN_STAT_ERR);
    }

    /**
     * Adds the given session to the current class session, if there is one.
     * 
     * @param session
     *            User session to add.
     */
    public void finishAdding(final UserSession session) {
        ClassSession classSession = ClassSession.getCurrent();
        if (classSession != null) {
            classSession.addUserSession(session);
        }
    }

    /**
     * Attempt a session validation. The session with the given handle is looked up in the current class
     * session and then in the session cache. If it is found and both the username and the device ID match,
     * older sessions with the same handle, username or device ID are removed from the class session and
     * the cache, a session at the same node address is moved to the cache, and a new session of the same
     * kind is created for the given address and device ID.
     * 
     * @param username
     *            User login name.
     * @param handle
     *            station's session handle from the bundle
     * @param nodeAddress
     *            Network address for the client node.
     * @param deviceID
     *            Network device ID for the client node.
     * @return the new user session, or null if the station failed validation
     */
    public UserSession validateSession(final String username,
            final int handle,
            final NavnetAddress nodeAddress, final INodeID deviceID) {
        final ClassSession classSession = ClassSession.getCurrent();
        UserSession session = null;

        //
        // try to find the user 
        //
        if (classSession == null) {
            LOG.finest("Session validation: Error - no active class session");
            return (null);
        }
        session = classSession.findUserSessionByHandle(handle);
        if (null == session) {
            session = sessionCache.findSession(handle);
            if (null != session) {
                LOG.finest("Matching user session found in session cache for user = "
                        + username + ", handle = " + handle + ", address = "
                        + nodeAddress + ", deviceID = " + deviceID);
            }
        } else {
            LOG.finest("Matching user session found in class session for user = "
                    + username + ", handle = " + handle + ", address = "
                    + nodeAddress + ", deviceID = " + deviceID);
        }

        if (null == session) {
            return (null);
        }

        //
        // validate the session
        //
        UserSession vsession = null;
        // The username is compared without case, but the device ID must match exactly; either
        // mismatch rejects the handle.
        if (username.equalsIgnoreCase(session.getUserName())
                && deviceID.equals(session.getNodeID())) {

            // Clears every session tied to this handle, username or device from both the class
            // session and the cache, so the new session does not coexist with a stale copy. An
            // IllegalArgumentException stops the remaining removals in this block but validation
            // still continues.
            try {
                // remove session with this handle
                vsession = classSession.findUserSessionByHandle(handle);
                if (vsession != null) {
                    classSession.removeUserSession(vsession.getHandle());
                }
                // remove session with this same username
                vsession = classSession.findUserSessionByUserName(username);
                if (vsession != null) {
                    classSession.removeUserSession(vsession.getHandle());
                }
                // remove session with this deviceID
                vsession = classSession.findUserSessionByDeviceID(deviceID);
                if (vsession != null) {
                    classSession.removeUserSession(vsession.getHandle());
                }
                // remove old from the cache.
                vsession = sessionCache.findSession(handle);
                if (vsession != null) {
                    sessionCache.removeSession(vsession.getHandle());
                }
                // remove session with this same username from cache
                vsession = sessionCache.findSession(username);
                if (vsession != null) {
                    sessionCache.removeSession(vsession.getHandle());
                }
                // remove session with this deviceID from cache
                vsession = sessionCache.findSession(deviceID);
                if (vsession != null) {
                    sessionCache.removeSession(vsession.getHandle());
                }

            } catch (IllegalArgumentException iae) {
                LOG.log(Level.SEVERE, "Error removing an old session.");
            }

            // A different session on the same address is moved to the cache rather than discarded,
            // so it can be validated again later by its handle.
            vsession = classSession.findUserSessionByAddress(nodeAddress);
            if (null != vsession) {
                try {
                    classSession.removeUserSession(vsession.getHandle());
                } catch (IllegalArgumentException iae) {
                    LOG.log(Level.SEVERE, "Error removing an old session.");
                }
                final UserSession userToCache = vsession;
                sessionCache.addSession(userToCache);
            }
            // Create user session with the client node's address and deviceID.
            if (session instanceof TeacherSession) {
                vsession = new TeacherSession(handle, session.getUserName(),
                        nodeAddress, deviceID);
            } else if (session instanceof StudentSession) {
                vsession = new StudentSession(handle, session.getUserName(),
                        nodeAddress, deviceID);
            }
            vsession.setUserId(session.getUserId());

            return (vsession);
        } else {
            LOG.finest("User name or device ID does not match for session found with handle = "
                    + handle);
        }

        return (null);

    }

    /**
     * Returns the login result from a login attempt against the teacher account.
     * 
     * @param classSession
     *            Class session used to generate the session handle.
     * @param username
     *            User login name.
     * @param passwordFingerprint
     *            Fingerprint of the user password.
     * @param nodeAddress
     *            Client node address.
     * @param deviceID
     *            Client node device ID.
     * @return a LoginResult with status indicating the result of the login operation, and containing a
     *         valid UserSession only in the case where status is LOGIN_STAT_OK.
     */
    private LoginResult loginTeacher(final ClassSession classSession,
            final String username,
            final String passwordFingerprint, final NavnetAddress nodeAddress,
            final INodeID deviceID) {
        // Match against the single teacher instance. If this is an existing user,
        // remove the old session prior to login.
        final Teacher teacher = roster.getTeacher();
        // Every failing branch also drops any active session on the calling device, so a failed
        // attempt leaves that device logged out.
        if (teacher != null && teacher.getUserInfo() != null) {
            if (username
                    .equalsIgnoreCase(teacher.getUserInfo().getUserName())) {
                // Passwords are compared as fingerprints against the stored value, never in clear
                // text.
                if (!passwordFingerprint.equals(teacher.getUserInfo()
                        .getPasswordCipherText())) {
                    LOG.finest("Invalid teacher password for username = "
                            + username);
                    removeOldSessions(deviceID);
                    return new LoginResult(LOGIN_STAT_ERR);
                }
                // Removed only after the password matches, so a wrong password cannot evict the
                // teacher's session on another device.
                removeOldSessions(username, nodeAddress, deviceID);
                final int newSessionHandle = classSession
                        .generateNewHandle();
                final UserSession session = new TeacherSession(
                        newSessionHandle, teacher.getUserInfo().getUserName(),
                        nodeAddress, deviceID);
                session.setUserId(teacher.getUserID());

                LOG.finer("User: " + username + " logged in as teacher.");
                return new LoginResult(LOGIN_STAT_OK, session);
            } else {
                LOG.finest("Username does not match teacher account.");
                removeOldSessions(deviceID);
                return new LoginResult(LOGIN_STAT_ERR);
            }
        }
        LOG.finest("Could not find teacher account information.");
        removeOldSessions(deviceID);
        return new LoginResult(LOGIN_STAT_ERR);
    }

    /**
     * Returns the login result from a login attempt against a student account.
     * 
     * @param classSession
     *            Class session containing the roster used for lookup.
     * @param username
     *            User login name.
     * @param passwordFingerprint
     *            Fingerprint of the user password.
     * @param password
     *            clear text of the password.
     * @param nodeAddress
     *            Client node address.
     * @param deviceID
     *            Client node device ID.
     * @return a LoginResult with status indicating the result of the login operation, and containing a
     *         valid UserSession only in the case where status is LOGIN_STAT_OK.
     */
    private LoginResult loginStudent(final ClassSession classSession,
            final String username,
            final String passwordFingerprint, final String password,
            final NavnetAddress nodeAddress, final INodeID deviceID) {
        // Check for existing user accounts matching the username.
        final Student existingUser = findStudentInPeriodByUsername(
                classSession.getPeriod(), username);
        if (existingUser == null) {
            LOG.finest("No student account with username = " + username);
            removeOldSessions(deviceID);
            return new LoginResult(LOGIN_STAT_ERR_USER_NOT_FOUND);
        }
        // accept anything for the password as long as it is valid
        // and subsequently compute the hash and save.
        // if it if a null set or an empty string
        LOG.finest("Attempting to login student, UserInfo.PasswordCipherText set = "
                + (existingUser.getUserInfo().getPasswordCipherText() != null
                        && !existingUser.getUserInfo().getPasswordCipherText().equals("")));

        // A student with no stored password accepts any password that passes isValidPassword, and
        // its fingerprint is stored. Later logins must then match it, and the check just below
        // always passes on this first login.
        if ((null == existingUser.getUserInfo().getPasswordCipherText()) || (existingUser.getUserInfo().getPasswordCipherText().equals(""))) {
            LOG.finest("Student account: " + username
                    + " is set to permissive password.");
            if (!UserInfo.isValidPassword(password)) {
                LOG.finest("User: " + username
                        + " entered ill-formed password when permissive: " +
                        SessionUtils.astring(password.length()));
                removeOldSessions(deviceID);
                return new LoginResult(LOGIN_STAT_ERR);
            }
            // now save the calculated hash
            existingUser.getUserInfo().setPasswordCipherText(
                    passwordFingerprint);
        }
        if (!passwordFingerprint.equals(existingUser.getUserInfo()
                .getPasswordCipherText())) {
            // Logs only the username length here.
            LOG.finest("Invalid student password for username = " + 
                     SessionUtils.astring(username.length()));
            removeOldSessions(deviceID);
            return new LoginResult(LOGIN_STAT_ERR);
        }
        // Login successful. If this username or deviceID has an existing session,
        // remove it prior to login.
        removeOldSessions(username, nodeAddress, deviceID);
        // Generate a new session containing handle, username, node address and deviceID,
        // linked to the student account by its user id.
        final int newSessionHandle = classSession.generateNewHandle();
        final UserSession session = new StudentSession(newSessionHandle,
                existingUser.getUserInfo().getUserName(),
                nodeAddress, deviceID);
        session.setUserId(existingUser.getUserID());

        LOG.finer("User: " + username + " logged in as student.");
        return new LoginResult(LOGIN_STAT_OK, session);
    }

    /**
     * This is really the core of what decides if logins are exclusive.
     * This goes through the current class session and does the following, in order:
     * If our username matches a session, removes it, sending the other device a quit message
     * when both its device ID and its address differ from ours.
     * If our deviceID matches a session, removes it.
     * If our address matches a session, removes it and puts it into the session cache.
     * @param username Username to match.
     * @param nodeAddress Network address to match.
     * @param deviceID Node ID to match.
     */
    private void removeOldSessions(final String username, 
                                   final NavnetAddress nodeAddress,
                                   final INodeID deviceID) {
        final ClassSession classSession = ClassSession.getCurrent();
        UserSession session = null;
        // The quit message goes only to a device that differs in both device ID and address; if
        // either matches, the old session is removed without notifying it, since it is the same
        // client.
        if ((session = classSession.findUserSessionByUserName(username)) != null) {
            LOG.finest("Removing active session for username = " + username);
            // Send a quit message to the other device.
            if (!deviceID.equals(session.getNodeID())
                    && !nodeAddress.equals(session.getAddress())) {
                final NavCompLocator locator = NavCompLocator.getInstance();
                if (locator != null) {
                    final MessageService service = (MessageService) locator
                            .getServiceManager().findService(
                                    MessageService.class);
                    if (service != null) {
                        try {
                            LOG.finest("Sending quit message for stale session, device ID = "
                                    + session.getNodeID() + ", address = "
                                    + session.getAddress());
                            service.sendMessage(MessageFactory
                                    .createEndMessage(), session.getAddress());
                        } catch (SocketException e) {
                            LOG.log(Level.SEVERE,
                                    "Error sending quit message to device: "
                                            + session.getAddress(), e);
                        }
                    }
                }
            }
            // Remove the session and continue to login.
            classSession.removeUserSession(session.getHandle());
        }
        if ((session = classSession.findUserSessionByDeviceID(deviceID)) != null) {
            LOG.finest("Removing active session for device ID = " + deviceID);
            // Remove the session and continue to login.
            classSession.removeUserSession(session.getHandle());
        }
        // Checked after the username and device removals, so this catches only a session from
        // another user or device left on the same address; it is cached so it can be validated
        // later.
        if ((session = classSession.findUserSessionByAddress(nodeAddress)) != null) {
            LOG.finest("Caching active session for device address = "
                    + nodeAddress);
            classSession.removeUserSession(session.getHandle());
            this.sessionCache.addSession(session);
        }
    }

    /**
     * Removes the class session's active session for the given device ID, if any.
     * Does nothing when the device ID is null.
     * @param deviceID Node ID to match.
     */
    private void removeOldSessions(final INodeID deviceID) {
        // Failure paths may come with no device ID; there is nothing to match then.
        if (null == deviceID)
        {
            return;
        }
        
        final ClassSession classSession = ClassSession.getCurrent();

        UserSession session = null;
        if ((session = classSession.findUserSessionByDeviceID(deviceID)) != null) {
            LOG.finest("Removing active session for device ID = " + deviceID);
            // Remove the session and continue to login.
            classSession.removeUserSession(session.getHandle());
        }

    }

    /**
     * Validate user credentials without logging in. The supplied password is fingerprinted so that it can
     * be compared with the stored value. A student of the current period with no stored password or a
     * matching one, or the teacher with matching name and password, is accepted.
     * 
     * @param username User login name.
     * @param password User login password.
     * @return LOGIN_STAT_OK if the credentials are accepted, LOGIN_STAT_ERR_NO_CLASS_SESSION if there is
     *         no active class session, LOGIN_STAT_ERR otherwise.
     */
    public int validate(final String username, final String password) {
        final ClassSession classSession = ClassSession.getCurrent();
        if ((null != username) && (null != password)) {
            LOG.finer("Login validation: username = " + username
                    + ", password = "
                    + SessionUtils.astring(password.length()));
        }

        if (classSession == null) {
            LOG.finest("Login validation: Error - no active class session");
            return LOGIN_STAT_ERR_NO_CLASS_SESSION;
        }

        if ((username != null) && (password != null)) {
            // Fingerprint the supplied password to compare with the stored hash.
            final String passwordFingerprint = UserInfo
                    .computeFingerprint(password);

            // validate a student
            final Student existingUser = findStudentInPeriodByUsername(
                    classSession.getPeriod(), username);
            // Mirrors loginStudent, but never stores a password. A student with no stored password
            // is accepted without the isValidPassword check login applies.
            if (null != existingUser
                    && (null == existingUser.getUserInfo()
                            .getPasswordCipherText()
                            || existingUser.getUserInfo().getPasswordCipherText()
                                    .equals("")
                            || passwordFingerprint.equals(existingUser
                                    .getUserInfo().getPasswordCipherText()))) {
                return LOGIN_STAT_OK;
            }

            // validate teacher
            final Teacher teacher = roster.getTeacher();
            if (teacher != null && teacher.getUserInfo() != null) {
                final boolean tCheckUser = username.equalsIgnoreCase(teacher
                        .getUserInfo().getUserName());
                final boolean tCheckPass = passwordFingerprint.equals(teacher
                        .getUserInfo().getPasswordCipherText());
                if (tCheckUser && tCheckPass) {
                    return LOGIN_STAT_OK;
                }
            }

        }

        return LOGIN_STAT_ERR;

    }

    /**
     * Attempts to locate a student account with the matching user name.
     * 
     * @param period
     *            Class period containing the student account roster.
     * @param username
     *            Username to match.
     * @return A reference to the student instance containing the specified username, or <code>null</code>
     *         if none is found.
     */
    private Student findStudentInPeriodByUsername(final ClassPeriod period,
            final String username) {
        // Match usernames ignoring case for each student in the period.
        for (final Student student : period.getStudents()) {
            // The first student whose username matches ignoring case wins. A student whose
            // UserInfo is null throws here.
            if (username
                    .equalsIgnoreCase(student.getUserInfo().getUserName()))
                return student;
        }
        return null;
    }
}
