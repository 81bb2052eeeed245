package com.ti.eps.nav.exports;

import com.ti.eps.nav.host.model.database.ClassEvent;
import com.ti.eps.nav.host.model.database.ClassPeriodUser;
import com.ti.eps.nav.host.model.database.ClassSession;
import com.ti.eps.nav.host.model.database.EntityClassPeriod;
import com.ti.eps.nav.host.model.database.EventUser;
import com.ti.eps.nav.host.model.database.NavDatastoreException;
import com.ti.eps.nav.host.model.database.Resource;
import com.ti.eps.nav.host.model.database.ScoredEventUser;
import com.ti.eps.nav.host.model.database.User;
import com.ti.eps.nav.host.model.database.UserSession;
import com.ti.eps.nav.host.model.queue.ClassRecordEventType;
import com.ti.eps.nav.host.model.roster.ClassPeriod;
import com.ti.eps.nav.host.model.roster.Person;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;

public interface INavDataStoreService
{
	/**
	 * Numeric status codes for datastore operations: 0 means failure and 1 means success.
	 */
	public static final int DATASTORE_FAILURE = 0;
	public static final int DATASTORE_SUCCESS = 1;

	/**
	 * Reports whether the expected tables exist, typically checked before any query is run.
	 */
	boolean checkForTables();

	/**
	 * Select from table class periods.
	 * @return all the current class periods
	 * @throws NavDatastoreException 
	 */
	List<ClassPeriod> getActiveClassPeriods() throws NavDatastoreException;

	/**
	 * Return all class periods.
	 */
	List<ClassPeriod> getAllClassPeriodsFromDB() throws NavDatastoreException;

	/**
	 * Return all the class periods that have been set to hidden (soft deleted).
	 */
	List<ClassPeriod> getHiddenClassPeriods() throws NavDatastoreException;

	/**
	 * Looks up the class period that owns the given class session.
	 */
	ClassPeriod getClassPeriodForClassSessionID(int classSessionID) throws NavDatastoreException;

	String getClassSection(Integer classPeriodID) throws NavDatastoreException;

	/**
	 * Returns a live JDBC ResultSet; the caller must iterate and close it, and the statement
	 * behind it stays open until it is closed.
	 */
	ResultSet getClassPeriodUsers() throws NavDatastoreException;

	int getResourcesCount() throws NavDatastoreException;

	/**
	 * Select from table classPeriodUsers
	 * @param classPeriod
	 * @return The list of class period users
	 * @throws NavDatastoreException 
	 */
	List<ClassPeriodUser> getClassPeriodUsersByClassPeriodID(ClassPeriod classPeriod) throws NavDatastoreException;

	/**
	 * Select from table classPeriodUsers
	 * 
	 * @param classPeriodID
	 * @param userID
	 * @return The matching classPeriodUser
	 * @throws NavDatastoreException 
	 */
	ClassPeriodUser getClassPeriodUserByClassPeriodIDAndUserID(int classPeriodID,int userID) throws NavDatastoreException;

	/**
	 * Selects from classEvents table
	 * @param classPeriod 
	 * @return a list of the portfolio classEvents for the given classPeriod
	 * @throws NavDatastoreException 
	 */
	List<ClassEvent> getPortfolioClassEventsByClassPeriodID(ClassPeriod classPeriod) throws NavDatastoreException;
	/**
	 * Same class events as getPortfolioClassEventsByClassPeriodID, restricted to collect
	 * activities.
	 */
	List<ClassEvent> getCollectPortfolioClassEventsByClassPeriod(ClassPeriod classPeriod) throws NavDatastoreException;

	/**
	 * Select from table classEvents<p>
	 * Selects based on classEventID, resulting in a list of at the most one result (classEventID is PK of table classEvents
	 * @param classEventID
	 * @return the matching classEvents
	 * @throws NavDatastoreException 
	 */
	List<ClassEvent> getClassEventByClassEventID(int classEventID) throws NavDatastoreException;

	/**
	 * Selects from table classEvents with the returned classEvents
	 * being linked through foreign key to the same classPeriod as param eventUser
	 * @param eventUser
	 * @return a list of classEvents related to the DB rows associated with a given eventUser
	 * @throws NavDatastoreException 
	 */
	List<ClassEvent> getClassEventForEventUser(EventUser eventUser) throws NavDatastoreException;

	/**
	 * 
	 * @param classPeriodID
	 * @return a list of classEvents relating to the classPeriod with index classPeriodID
	 * @throws NavDatastoreException 
	 */
	List<ClassEvent>  getClassEventsByClassPeriodID(int classPeriodID) throws NavDatastoreException;

	/**
	 * Returns only the most recent session of the class period, not all of its sessions.
	 */
	ClassSession getLatestClassSessionsByClassPeriodID(int classPeriodID) throws NavDatastoreException;

	/**
	 * Gets the TransferTool SEND database records for a given class period.
	 * Select table classEvents where classPeriodID == given classPeriodID, and activity == SEND_TRANSFER_TOOL_FILE/TRANSFER_COLLECTED_FILE.
	 *
	 * @param classPeriodID
	 * @param limit
	 * @return the matching classEvents
	 * @throws NavDatastoreException
	 */
	List<ClassEvent> getTransferToolSendFileClassEventsForClassPeriod(int classPeriodID, int limit) throws NavDatastoreException;

	/**
	 * Gets the database records for a given class period.
	 * Select table classEvents where classPeriodID == given classPeriodID, and activity == SEND_FILE.
	 *
	 * @param classPeriodID
	 * @param limit
	 * @return the matching classEvents
	 * @throws NavDatastoreException
	 */
	List<ClassEvent> getSendFileClassEventsForClassPeriod(int classPeriodID, int limit) throws NavDatastoreException;

	/**
	 * Gets the database records for a given class period.
	 * Select table classEvents where classPeriodID == given classPeriodID, and activity == COLLECT_FILE.
	 *
	 * @param classPeriodID
	 * @param limit
	 * @return the matching classEvents
	 * @throws NavDatastoreException
	 */
	List<ClassEvent> getCollectFileClassEventsForClassPeriod(int classPeriodID, int limit) throws NavDatastoreException;

	/**
	 *
	 * @param classPeriodID
	 * @return a list of the classEvent items taken from the table classEvents where a given class period is identified by classPeriodID and the user is masked by userID
	 * @throws NavDatastoreException 
	 */
	List<ClassEvent>  getClassEventsOfTypeForClassPeriod(ClassRecordEventType classRecordEventType,int userId, int classPeriodID) throws NavDatastoreException;

	/**
	 * Returns the class history events for the given class period.
	 * @param classPeriodID
	 */
	List<ClassEvent>  getClassHistoryEventsByClassPeriodID(final int classPeriodID) throws NavDatastoreException;

	/**
	 * Paged form of the call above: skips offset rows and returns at most fetch rows. For example,
	 * offset 40 with fetch 20 gives the third page of 20.
	 */
	List<ClassEvent>  getClassHistoryEventsByClassPeriodID(final int classPeriodID, final int offset, final int fetch) throws NavDatastoreException;

	/**
	 * Returns a count for the class period's history, used with the offset and fetch above to size
	 * the pages.
	 */
	int getClassHistoryEventsParameters(final int classPeriodID) throws NavDatastoreException;

	/**
	 * True when another class event already uses this event's name together with the given
	 * creation date, so the pair can be kept unique.
	 */
	boolean isClassEventNameAndDateInUse(ClassEvent classEvent, Date creationDate) throws NavDatastoreException;

	/**
	 * Selects the event users belonging to the given class event.
	 * @param classEventID
	 * @throws NavDatastoreException 
	 */
	List<EventUser> getEventUsersByClassEventID(int classEventID) throws NavDatastoreException;


	/**
	 * Returns a list although eventUserID identifies at most one row; an empty list means no
	 * match.
	 */
	List<EventUser> getEventUserByEventUserID(int eventUserID) throws NavDatastoreException;
	/**
	 * Runs a select query on events_users for rows that have a foreign key userID==the given user ID
	 * @param userId ID to fetch eventUsers for
	 * @return the matching rows as a list of (java represenation of selected row) EventUsers
	 * @throws NavDatastoreException
	 */
	List<EventUser> getEventUsersByUserID(int userId) throws NavDatastoreException;


	/**
	 * Runs a select query on 'users' table for rows that have a user name matching the one passed in as param
	 * @param name user name to fetch user for
	 * @return the matching rows as a (java representation of selected row) User
	 * @throws NavDatastoreException
	 */
	User getUserByUserName(String name) throws NavDatastoreException;

	/**
	 * Returns the teacher user of the roster.
	 */
	User getTeacher() throws NavDatastoreException;

	String getDatabaseName();

	/**
	 * Returns a list for a single ID; it is empty when no user matches.
	 */
	List<User> getUsersByUserID(Integer userId) throws NavDatastoreException;

	/**
	 * This method checks  the existence of the user with the specified  user id in the database
	 * @param userID
	 * @return the matching user
	 * @throws NavDatastoreException
	 */
	User getUserByUserID(Integer userID) throws NavDatastoreException;

	/**
	 * Methods ending in DbTransaction apply all of their writes in one transaction, so a failure
	 * leaves none of them applied; the boolean reports whether the commit succeeded.
	 */
	boolean createCqheDbTransaction(ClassEvent initialClassEvent, List<EventUser> listEventUserFailedUsers, Resource resource) throws NavDatastoreException;

	boolean setParticipantFileDbTransaction(Resource resource, EventUser classEventUser) throws NavDatastoreException;

	boolean insertOrUpdateClassEventAndEventUsersDbTransaction(ClassEvent classEventToUpdate, List<EventUser> eventUserList) throws NavDatastoreException;

	boolean setAnalysisFileDbTransaction(Resource resource, ClassEvent classEvent) throws NavDatastoreException;

	boolean setPrimaryFileDbTransaction(Resource resource, ClassEvent classEvent) throws NavDatastoreException;

	boolean setReviewSettingsFileDbTransaction(Resource fileContents, ClassEvent currentClassEvent) throws NavDatastoreException;

	/**
	 * Methods ending in NTQuery run as single statements outside an explicit transaction.
	 */
	boolean updateOrInsertEventUserNTQuery(EventUser classEventUser) throws NavDatastoreException;

	boolean updateOrInsertClassEventNTQuery(ClassEvent classEventToUpdate) throws NavDatastoreException;

	boolean updateTableUsersNTQuery(User userToSave) throws NavDatastoreException;

	boolean rosterElementModifiedPersonDbTransaction(User person, ClassPeriod classPeriod, ClassPeriodUser classPeriodUser) throws NavDatastoreException;

	/**
	 * The restore list lets class periods hidden earlier be brought back when the added person
	 * belongs to them.
	 */
	boolean rosterElementAddedPersonDbTransaction(User user, Person person, List<ClassPeriodUser> classPeriodUserList, List<ClassPeriod> listClassRestore)
			throws NavDatastoreException;

	boolean rosterElementDeletedStudentDbTransaction(Person p, ClassPeriod classPeriodToUpdate, User userToDelete) throws NavDatastoreException;

	boolean rosterElementDeletedTeacherDbTransaction(Person p, User userToDelete, List<ClassPeriod> listClassRestore) throws NavDatastoreException;

	boolean removeClassPeriodDbTransaction(ClassPeriod classPeriodToRemove) throws NavDatastoreException;

	boolean addClassPeriodDbTransaction(ClassPeriod classPeriodToUpdate, EntityClassPeriod classperiodEntity) throws NavDatastoreException;

	/**
	 * The ForTest variants mirror the production inserts and updates for use in test scripts.
	 */
	int insertIntoTableClassPeriodsForTest(EntityClassPeriod classperiodEntity) throws NavDatastoreException;
	
	/**
	 * Returns the generated primary key of the inserted session row.
	 */
	int insertIntoTableClassSessionsNTQuery(ClassSession classSession) throws NavDatastoreException ;
	
	int insertIntoTableClassSessionsForTest(ClassSession classSession) throws NavDatastoreException;

	/**
	 * Insert a UserSession row to the table
	 *
	 * @param userSession
	 * @return the generated primary key
	 */
	int insertIntoTableUserSessionsNTQuery(final UserSession userSession) throws NavDatastoreException;

	int insertIntoTableUserSessionsForTest(final UserSession userSession) throws NavDatastoreException;

	/**
	 * Update the user session end time to the value specified in the UserSession object.
	 * @param userSession
	 * @return True if successful update
	 */
	boolean updateEndtimeOnTableUserSessionsNTQuery(final UserSession userSession) throws NavDatastoreException;

	boolean updateEndtimeOnTableUserSessionsForTest(final UserSession userSession) throws NavDatastoreException;


	/**
	 * Writes the session's current fields, such as its end time, back to the row.
	 */
	boolean updateTableClassSessionsNTQuery(ClassSession latestClassSession) throws NavDatastoreException;

	boolean updateTableClassSessionsForTest(ClassSession latestClassSession) throws NavDatastoreException;

	boolean updateTableEventUsersNTQuery(EventUser userEvent)throws NavDatastoreException;

	/**
	 * Averages the points of each listed user across the class period's portfolio events.
	 */
	List<ScoredEventUser> getAvgPointsForPortfolio(int classPeriodId, List<Integer> listUserId) throws NavDatastoreException;


	/**
	 * Despite its name, the first argument is a class period ID, not a class event ID.
	 */
	List<EventUser> getEventUsersByClassEventIDAndUsers(int classPeriodId, List<Integer> listUserId) throws NavDatastoreException;

	List<Resource> getResourceByResourceID(int resourceID) throws NavDatastoreException;

	/**
	 * A resource is identified by the MD5 of its contents together with its size, so identical
	 * files share one row.
	 */
	List<Resource> getResourceByMd5AndSize(String md5, int size) throws NavDatastoreException;

	/**
	 * @param eventId
	 * @param userId
	 * @return The overridden score for given user ID and when in the context of the specified event. Else return null if no records is found.
	 * @throws NavDatastoreException 
	 */
	Double getOverriddenScore(int eventId, int userId) throws NavDatastoreException;

	/**
	 * Backs up into, or restores from, a database of the given name; these throw SQLException
	 * directly rather than NavDatastoreException.
	 */
	void backupDatabase(String targetDbName) throws SQLException;

	void restoreDatabase(String backupDbName) throws SQLException;

	void shutdownDatabase() throws SQLException;

	int updateTableClassPeriodUsers(ClassPeriodUser pu) throws NavDatastoreException;

	/**
	 * Marks a class period as deleted by setting the deleted time of a class period to a non-zero value.
	 *
	 * @param classPeriodID
	 */
	int deleteClassPeriod(int classPeriodID)throws NavDatastoreException;

	/**
	 * Restores a class period. This is the opposite method of deleteClassPeriod(). Sets deleted time to 0.
	 * @param classPeriodID
	 */
	int undeleteClassPeriod(int classPeriodID) throws NavDatastoreException;

	/**
	 * Returns the resource's ID rather than the row itself; compare getResourceByMd5AndSize.
	 */
	int getResourceIDByMd5AndSize(String md5Hex, int size) throws NavDatastoreException;
}
