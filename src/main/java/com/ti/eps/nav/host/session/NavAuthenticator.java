package com.ti.eps.nav.host.session;

import com.ti.eps.nav.host.model.roster.ClassPeriod;
import com.ti.eps.nav.host.model.roster.Person;
import com.ti.eps.nav.host.model.roster.Roster;
import com.ti.eps.nav.host.model.roster.Student;
import com.ti.eps.nav.host.model.roster.Teacher;
import com.ti.eps.nav.host.model.roster.UserInfo;
import com.ti.eps.nav.host.navnet.NavnetAddress;
import com.ti.eps.nav.integration.NavCompLocator;
import com.ti.eps.navnet.NodeHandle;
import com.ti.et.education.commproxy.IAuthenticator;
import com.ti.et.education.commproxy.INodeID;

import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class creates sessions for the Node logins. It verifies the credentials of
 * the Node and log in if user name and password match. It also hold the list of 
 * the Nodes in cache 
 */
public class NavAuthenticator implements IAuthenticator {
    /**
     * Logging here goes through java.util.logging; authenticate uses getAuthenticateLogLevel for
     * student logins so a subclass can change how loudly they are logged.
     */
    private static final Logger LOG = Logger.getLogger(NavAuthenticator.class.getName());

    // used to synchronize login and logout..  they can't happen
    // at the same time.
    private final Object loginLock = new Object();

    private final SessionCache sessionCache;
    private final Roster roster;
    private final SeatsManager seatsManager;

    /**
     *  This class provides authenticate methods for a Roster.
     *
     * @param roster    - This is the class roster for this class.
     * @param maxSeats  - This is the maximum number of sessions that this class may have
     *                    at one time (e.g., the number of seats purchased).
     */
    public NavAuthenticator( Roster roster, int maxSeats ){
        // SeatsManager is a process-wide singleton, so init below resets the seat count for every
        // holder of it. Seats taken before this constructor ran are forgotten: with 30 seats and
        // 28 left, a new authenticator built with 30 seats leaves 30 available.
        this.roster = roster;
        this.sessionCache = new SessionCache();
        this.seatsManager = SeatsManager.getInstance();
        this.seatsManager.init(maxSeats);
    }

    /**
     * use this to get a snapshot of the currently available seats.
     *
     * This should be synchronized around SeatsManager, if desired.
     * Otherwise the returned seat count may be out-of-date by the
     * time it is processed.
     * @return returns the number of seats available
     */
    public int getSeatsAvailable() {
        return this.seatsManager.getAvailableSeats();
    }

    public String getName() {
        // The name comes from the period of the current class session, not from the roster passed
        // to the constructor.
        return ClassSession.getCurrent().getPeriod().getNameString();
    }

    /**
     * This class authenticate if  userName and passWord are correct
     * @param userName
     * @param passWord
     */
    public boolean authenticate(String userName, String passWord) {
        // The student lookup is case-insensitive and only searches the period of the current class
        // session.
        boolean result = false;

        Student student = findStudentInPeriodByUsername( ClassSession.getCurrent().getPeriod(),
                                                         userName );

        // The fingerprint is computed once and compared against both the student and the teacher
        // stored values.
        String cipherText = UserInfo.computeFingerprint(passWord);
        Teacher teacher = this.roster.getTeacher();

        if (null != student) {
            // A null or empty stored fingerprint marks a permissive account. The entered password
            // becomes the account password, so the comparison below succeeds on this first login,
            // and later logins must match it.
            if(     student.getUserInfo().getPasswordCipherText() == null ||
                    student.getUserInfo().getPasswordCipherText().equals("")) {

                LOG.info( "Student account: " + userName + " is set to permissive password." );
                // A permissive account takes the entered password as its new password.
                if(!UserInfo.isValidPassword(passWord)) {
                    // An ill-formed password is only logged here; it is still stored below. The
                    // log holds asterisks of the password length, never the password.
                    LOG.info( "User: " + userName +
                                  " entered ill-formed password when permissive: " +
                                  SessionUtils.astring( passWord.length() ) );
                }
                student.getUserInfo().setPasswordCipherText(cipherText);
            }

            if( !cipherText.equals(
                    student.getUserInfo().getPasswordCipherText() )
                ) {
                // The username is masked to asterisks of its length in this message.
                LOG.info( "Invalid student password for username = " +
                                  SessionUtils.astring( userName.length() ) );
            } else {
                LOG.log(getAuthenticateLogLevel(),
                        "User: " + userName + " logged in as student.");
                result = true;
            }
        }

        // The teacher check also runs when a student with this name exists but the password did
        // not match. That lets a teacher whose username collides with a student's still log in.
        if (!result && (null != teacher) && (null != teacher.getUserInfo())) {
            // If no student is found with that userName and we have
            // a teacher defined for this period then let's check to see
            // if the supplied credentials match the teacher.
            if( userName.equalsIgnoreCase(teacher.getUserInfo().getUserName()) &&
                    cipherText.equals(teacher.getUserInfo().getPasswordCipherText()) ) {
                LOG.finer("User: " + userName + " logged in as teacher.");
                result = true;
            }
        }

        return result;
    }

    /**
     * Used to grant rights to a connect node.
     * @param userName the name of the Node
     * @param nodeID - unique identification

     * @return sessionHandle of the node
     */
    public int login(String userName, INodeID nodeID) {
        // Returns -1 when no seat is free. Otherwise it returns the handle of the new or already
        // existing session.
        int sessionHandle = 0;


        // logout takes the same lock. Java monitors are reentrant, so the nested logout calls
        // below do not block.
        synchronized (this.loginLock) {
            LOG.info("login- username:" + userName + " NodeID:" + nodeID);
            ClassSession clazz = ClassSession.getCurrent();
            boolean createNewSession = true;

            Person who = null;
            if( isTeacher(userName) ) {
                who = this.roster.getTeacher();
            } else {
                who = findStudentInPeriodByUsername(clazz.getPeriod(), userName);
            }

            UserSession session = clazz.findUserSessionByUserName(userName);

            // If the same user is already on another node, that device is told its session ended
            // and is logged out first, which frees its seat. A failed end message is only logged,
            // so the logout still happens.
            if (null != session) {
                if( ! nodeID.equals(session.getNodeID()) ) {
                    // Before we close this session we need to send an end session message
                    // to the device.
                    try {
                        NavCompLocator.getInstance().getCommProxy().
                                 sendSessionEndMessage( session.getNodeID() );
                    } catch( Exception e ) {
                        LOG.info( "Unable to send End Session message to device: " +
                                  session.getNodeID() );
                    }
                    logout(userName, session.getNodeID());

                } else {
                    createNewSession = false;
                    sessionHandle = session.getHandle();
                }
            }

            // If this node is already used by another user, that user is logged out so the node
            // holds at most one session.
            UserSession deviceSession = clazz.findUserSessionByDeviceID(nodeID);

            if (null != deviceSession) {
                if( ! userName.equalsIgnoreCase(deviceSession.getUserName()) ) {
                    logout(deviceSession.getUserName(), deviceSession.getNodeID());
                } else {
                    createNewSession = false;
                    sessionHandle = session.getHandle();
                }
            }

            if ( createNewSession ) {
            	// login and logout of this authenticator both hold loginLock, so none of them can
            	// take the seat between this check and takeSeat. Teachers take a seat like
            	// students do.
            	if (getSeatsAvailable() > 0) {
                    session = createUserSession4User(who, nodeID);
                    session.setUserId(who.getUserID());
                    finishAdding(session);
                    sessionHandle = session.getHandle();
                    this.seatsManager.takeSeat();
            	} else {
            		// -1 signals that no seats are available
            		sessionHandle = -1;
                }
            }
        }
        LOG.info("login- return value:" + Integer.toString(sessionHandle));
        return sessionHandle;
    }


    /**
     * Helper method to reduce dependence upon Node class when creating
     * a Server side UserSession object.
     *
     */
    protected UserSession createUserSession4User( Person who, INodeID nodeID ) {
        // Teacher or student is decided by username, case-insensitively. nodeID.getHandle() must
        // be a NodeHandle, or the cast throws ClassCastException.
        UserSession u_session = null;
        String userName = who.getUserInfo().getUserName();
        if( isTeacher(userName)) {
            u_session = new TeacherSession(ClassSession.getCurrent().generateNewHandle(), userName,
                    NavnetAddress.getByNodeHandle( (NodeHandle)nodeID.getHandle() ), nodeID );

        } else {
            u_session = new StudentSession(ClassSession.getCurrent().generateNewHandle(), userName,
                    NavnetAddress.getByNodeHandle( (NodeHandle)nodeID.getHandle() ), nodeID );

        }

        return u_session;
    }

    /**
     * performs the common tasks needed when creating a new session.
     *
     */
    protected void finishAdding(UserSession session) {
        // With no current class session the new session is added nowhere, neither to the class nor
        // to the cache.
        LOG.info("finishingAdding- " + session.getUserName());
        ClassSession currentClassSession = ClassSession.getCurrent();
        if (currentClassSession != null) {
            LOG.info("finishingAdding- " + session.getUserName() + " Session: " + session);

            // The cache keeps the session even after it leaves the class session. validateSession
            // relies on this to restore a session by its handle.
            currentClassSession.addUserSession(session);
            //Add session to the sessionCache
            this.sessionCache.addSession(session);
      }
    }

    /**
     * Logout currently logged in user.
     * @param username
     * @param nodeID
     */
    public void logout(String username, INodeID nodeID) {

        synchronized (this.loginLock) {
            // One seat is released per session actually removed, so 0, 1 or 2 seats. For example,
            // 5 sessions falling to 3 releases two seats. Removal only affects the class session;
            // the cache entries stay.
            int seated = ClassSession.getCurrent().getUserSessions().size();
            removeOldSessions(username);
            removeOldSessions(nodeID);
            // a seat for each session removed; a node that never logged in held none
            for (int left = ClassSession.getCurrent().getUserSessions().size(); left < seated; left++)
                this.seatsManager.leaveSeat();
        }
    }

    /**
     * Remove nodes that match username or deviceID and verify that the session is there
     *
     * @return true if a new session was created for the given handle
     */
    public boolean validateSession(String username, int sessionHandle, INodeID nodeID) {
       // Returns true only when a session was recreated under the same handle for the same user
       // and node. Any other outcome logs the node out and records a FailSession.
       LOG.info("validateSession-" + username + " sessionHandle:" + sessionHandle + " nodeID:" + nodeID);
       boolean result = false;
       ClassSession clazz = ClassSession.getCurrent();
       UserSession origSession = clazz.findUserSessionByHandle(sessionHandle);

       LOG.info("validateSession- findUserByHandle SessionHandle:" + sessionHandle + " username:" + username +" User session: " + origSession );

       // Not in the class session: fall back to the session cache.
       if (origSession == null) {
          LOG.info("validateSession- username:" + username + " No session is found in the class, looking into the cache");
          // A handle missing from the class session, for instance after a logout, can still be
          // found here because logout does not clear the cache.
          origSession = this.sessionCache.findSession(sessionHandle);

          if(origSession != null){

              LOG.info("validateSession- username:" + username + " Matching user session found in session cache for user = " + username +
                              ", handle = " + sessionHandle +
                              ", deviceID = " + nodeID);
          }
       }else{

           LOG.info("validateSession- username:" + username + " Matching user session found in class session for user = " + username +
                           ", handle = " + sessionHandle +
                           ", deviceID = " + nodeID);
       }

       if (origSession == null) {
          if(sessionHandle == 0){
              LOG.info("Session handle is 0 for the node ID: " + nodeID + "!!!");
          }else{
              LOG.info("validateSession- username:" + username + " We have a session but the username is different from the original we logout that user from the class");
              LOG.info("validateSession- username:" + username + " Login out node!!!! - node ID: " + nodeID);
          }

          // The node's current session, if any, is removed and its seat released. The unknown
          // handle is then rejected.
          logout("",nodeID);

          LOG.info("validateSession- username:" + username + " returning FALSE from validateSession!!!!");
          clazz.failsSessions.add(new FailSession(username,sessionHandle,nodeID,"OrigSession NotFound"));

          return result;
       }

       //an orig session was found with the matching handle, now check if the username or node
       //ID has changed

        LOG.info("checking if username and DeviceID match...");
       // A handle found under another username (compared case-insensitively) or on another node is
       // treated as invalid.
       if (!username.equalsIgnoreCase(origSession.getUserName()) ||
           !nodeID.equals(origSession.getNodeID())) {

          LOG.info("validateSession- username:" + username + " User Name: " + username);
          LOG.info("validateSession- username:" + username + " Orig Session User Name: " + origSession.getUserName());
          LOG.info("validateSession- username:" + username + " Node ID: " + nodeID);
          LOG.info("validateSession- username:" + username + " Orig Session Node ID: " + origSession.getNodeID());

          if (origSession != null) {
             LOG.info("validateSession- username: " + username + " Login out node!!!! - node ID: " + nodeID);
             logout("",nodeID);
          }

          LOG.info("validateSession- username:" + username + " User name or device ID does not match for session found with handle = " + sessionHandle);
          LOG.info("validateSession- username:" + username + " returning FALSE from validateSession! username and DeviceID DIDN'T match!");
          clazz.failsSessions.add(new FailSession(username,sessionHandle,nodeID,"UserName not match"));

          return result;
       }

       //if we are here, it means that the username and deviceID match
       LOG.info("validateSession- username:" + username + " session username and deviceID DID match!!!!");

       //---
       UserSession createdSession = null;
       try{
         LOG.info("validateSession- username:" + username + "searching session by username");
         // Whatever the class session currently holds for this user or node is dropped before the
         // recreated session is added. No seat is released here, because the recreated session
         // takes the place of the dropped one.
         if((createdSession = clazz.findUserSessionByUserName(username))!=null){
           LOG.info("validateSession- username:" + username + " removing session");
           clazz.removeUserSession(createdSession.getHandle());
         }

         LOG.info("validateSession- username:" + username + " searching session by nodeID");
         if((createdSession = clazz.findUserSessionByDeviceID(nodeID))!=null){
           LOG.info("validateSession- username:" + username + " removing session");
           clazz.removeUserSession(createdSession.getHandle());
         }
       }catch(IllegalArgumentException iae){
         // An IllegalArgumentException during removal is only logged, and the session is still
         // recreated.
         LOG.info("validateSession- username:" + username + " Error removing an old session.");
       }

       //---
       if(origSession instanceof com.ti.eps.nav.host.session.TeacherSession){
           LOG.info("validateSession- username:" + username + "   origSession is a TeacherSession");
           LOG.info("validateSession- username:" + username + "   Creating a new TeacherSession...");
           LOG.info("validateSession- username:" + username + "   Handle: " + sessionHandle);
           LOG.info("validateSession- username:" + username + "   Use Name: " + origSession.getUserName());
           LOG.info("validateSession- username:" + username + "   NavNet Adress: " + NavnetAddress.getByNodeHandle( (NodeHandle)nodeID.getHandle() ));
           LOG.info("validateSession- username:" + username + "   Node ID: "+ nodeID);

           createdSession = new com.ti.eps.nav.host.session.TeacherSession(sessionHandle, origSession.getUserName(),
                   NavnetAddress.getByNodeHandle( (NodeHandle)nodeID.getHandle() ),
                   nodeID);
       }else if(origSession instanceof com.ti.eps.nav.host.session.StudentSession){
           LOG.info("validateSession- username:" + username + "   origSession is a StudentSession");
           LOG.info("validateSession- username:" + username + "   Creating a new StudentSession...");
           LOG.info("validateSession- username:" + username + "   Handle: " + sessionHandle);
           LOG.info("validateSession- username:" + username + "   User Name: " + origSession.getUserName());
           LOG.info("validateSession- username:" + username + "   NavNet Adress: " + NavnetAddress.getByNodeHandle( (NodeHandle)nodeID.getHandle() ));
           LOG.info("validateSession- username:" + username + "   Node ID: "+ nodeID);
           createdSession = new com.ti.eps.nav.host.session.StudentSession(sessionHandle, origSession.getUserName(),
                   NavnetAddress.getByNodeHandle( (NodeHandle)nodeID.getHandle() ),
                   nodeID);
       }


       if (null != createdSession) {
          // The user id is carried over because the new session object starts without one.
          createdSession.setUserId(origSession.getUserId());
          finishAdding(createdSession);
          result = true;
       }

       return createdSession != null;
    }

    /**
     * Used to verify if the given user name belongs to the Teacher
     * @return true if the user name is the Teacher's
     */
    public boolean isTeacher(String userName) {
       Person teacher = this.roster.getTeacher();
       // Returns false when there is no teacher or the teacher has no user info. The comparison
       // ignores case.
       return teacher != null && teacher.getUserInfo() != null && userName.equalsIgnoreCase(teacher.getUserInfo().getUserName());
    }

    /**
     * Used to verify if a session is active
     * @return true if the session is active
     */
	public boolean isSessionActive() {
		return ClassSession.getCurrent() != null;
	}

    /**
     * Used to verify if that node is in session
     * @return true if the node is in session
     */
	public boolean isNodeInSession(INodeID nodeID) {
		// Requires a current class session.
		return ClassSession.getCurrent().findUserSessionByDeviceID(nodeID) != null;
	}


    /**
    * This functions allows us to find the username in a class period.
    * Used for a single class loaded model
    * @param clazz
    * @param username
    * @return the matching student, or null if none is found
    */
    private Student findStudentInPeriodByUsername(ClassPeriod clazz, String username) {
        // Returns the first student whose username matches regardless of case, or null when none
        // does.
        Student student = null;
        List<Student> studentList = clazz.getStudents();

        Iterator<Student> listEntry = studentList.iterator();
        while(listEntry.hasNext()) {
            Student candidate = listEntry.next();
            if( username.equalsIgnoreCase(candidate.getUserInfo().getUserName()) ) {
                student = candidate;
                break;
            }
        }
        return student;
    }

    /**
     * Called when the user logs in in case a 'stale' node for
     * this username is already running.
     * @param username
     */
    protected void removeOldSessions(String username) {

        // Removes at most one session, and only from the class session. Seat accounting is left to
        // the caller.
        if (null == username) {
            // Nothing to do
            return;
        }
        ClassSession clazz = ClassSession.getCurrent();
        // First remove based on user name
        UserSession uSession = clazz.findUserSessionByUserName(username);
        if(uSession != null) {
            LOG.info("Removing active session for user name = " + username);
            clazz.removeUserSession(uSession.getHandle());
        }

    }

   /**
    * Same as the username form, but keyed on the device; a null node is ignored.
    */
   private void removeOldSessions(INodeID nodeID) {

       if (null == nodeID) {
           // Nothing to do
           return;
       }

       ClassSession clazz = ClassSession.getCurrent();
       // Next remove based on deviceID.
       UserSession uSession = clazz.findUserSessionByDeviceID(nodeID);
       if(uSession != null) {
           LOG.info("Removing active session for device ID = " + nodeID);
           clazz.removeUserSession(uSession.getHandle());
       }
   }

   protected Level getAuthenticateLogLevel() {
      return Level.INFO;
   }


    /**
     * Record of one failed validateSession call, kept in the class session's failsSessions. As an
     * inner class, each instance holds a reference to its authenticator.
     */
    public class FailSession{

        public String failUsername;
        public int failSessionHandle;
        public INodeID failNodeID;
        public String failReason;

        public FailSession(String username, int sessionHandle, INodeID nodeId, String failReason){
            this.failUsername = username;
            this.failSessionHandle = sessionHandle;
            this.failNodeID = nodeId;
            this.failReason = failReason;
        }

    }

}
