/*
 * Holds each fixed select query as an enum constant whose text getSQL returns, with ? placeholders
 * that callers bind in the order they appear. Most queries reach a class period's data by joining
 * ClassEvents to ClassSessions on ClassSessionID_FK and filtering on ClassPeriodID_FK. The two
 * static helpers instead build text with values concatenated in.
 */
package com.ti.eps.nav.host.model.database;

import com.ti.eps.nav.host.model.queue.ClassRecordEventType;

/** Names and body of SQL select statements.
 * 
 * Preconditions:  None.
 * 
 * Invariants:  Immutable.
 * 
 * Postconditions:  None.
 *
 */
public enum SelectSQL implements ISQL {

    GET_EVENTUSER_BY_EVENTUSERID ("SELECT * FROM EventUsers WHERE EventUserID = ?"),
    
    /**
     * Returns an event user only when that user is also on the roster of the class period that the
     * event's session belongs to; DISTINCT drops duplicates produced when more than one roster row
     * matches.
     */
    GET_EVENTUSERS_BY_CLASSEVENTID ("SELECT DISTINCT eu.* " +
		"FROM EventUsers eu " +
		"INNER JOIN classEvents ce ON ce.classEventID = eu.classEventID_FK " +
		"INNER JOIN ClassSessions cs ON cs.classSessionID = ce.ClassSessionID_FK " +
		"INNER JOIN ClassPeriods cp ON cp.classPeriodID = cs.classPeriodID_FK " +
		"INNER JOIN ClassPeriodUsers cpu ON (cpu.classPeriodID_FK = cp.classPeriodID AND cpu.userID_FK = eu.UserID_FK) " +
		"WHERE eu.classEventID_FK = ?"),

	GET_EVENTUSERS_BY_CLASSEVENTID_AND_USER ("SELECT * FROM eventUsers eu WHERE eu.classEventID_FK = ? AND userID_FK = ?"),

	GET_CLASSEVENT_BY_CLASSEVENTID ("SELECT * FROM ClassEvents ce WHERE ce.ClassEventID = ?"),

	GET_CLASSPERIOD_BY_CLASSSESSIONID ("SELECT cp.* FROM ClassPeriods cp INNER JOIN ClassSessions cs on cp.ClassPeriodID = cs.ClassPeriodID_FK WHERE cs.ClassSessionID = ?"),
	
	/**
	 * Parameters bind as resource name, start of the time window, end of the window and an event
	 * ID; BETWEEN includes both ends, and the row with that ID is excluded, so any row returned is
	 * a different event.
	 */
	IS_CLASSEVENTNAME_AND_DATE_IN_USE (
		"SELECT * FROM ClassEvents " +
		"WHERE PrimaryResourceName = ? AND (Start BETWEEN ? AND ?) AND ClassEventID <> ?"),

	/**
	 * MD5 is compared as text; Resource.createFromFile stores it Base64-encoded alongside an int
	 * size, so the bound values must use the same forms to match.
	 */
	GET_RESOURCEID_BY_MD5ANDSIZE (
		"SELECT ResourceID FROM Resources " +
		"WHERE ((MD5 = ?) AND (Size = ?))"),
        
        GET_USER_BY_USERID (
		"SELECT * FROM Users " +
                "WHERE (UserID = ?)"),

	GET_EVENTUSER_BY_USERID (
		"SELECT * FROM EventUsers " +
		"WHERE EventUsers.UserID_FK = ?"),
        
	GET_EVENTUSERS_TO_BE_DELETED (
		"SELECT eu.eventuserid FROM eventusers eu " +
		"INNER JOIN classevents ce ON eu.classEventID_FK = ce.classEventID " +
		"INNER JOIN classSessions cs ON ce.classSessionID_FK = cs.classSessionID " +
		"WHERE cs.classPeriodID_FK = ?"),
        
	GET_PORTFOLIOCLASSEVENTS_BY_CLASSPERIODID (
		"SELECT ce.* " +
		"FROM ClassEvents ce, ClassSessions cs " +
		"WHERE ( (ce.ClassSessionID_FK = cs.ClassSessionID) " +
		   "AND (cs.ClassPeriodID_FK = ?) " +
		   "AND (ce.PortfolioName IS NOT NULL) " +
		") " +
		"ORDER BY ce.Start DESC, ce.PrimaryResourceName DESC"),
	
	GET_RELATED_CLASSEVENTS_TO_BE_DELETED(
		"SELECT cvr.classEventID FROM classEvents cvr " +
		"INNER JOIN classevents ce ON cvr.relatedEventID_FK = ce.classEventID " +
		"INNER JOIN classSessions cs ON ce.classSessionID_FK = cs.classSessionID " +
		"WHERE cs.classPeriodID_FK = ? " +
		"ORDER BY cvr.classeventid DESC"),

	GET_OVERRIDEN_SCORE (
		"SELECT overriddenScore FROM EVENTUSERS WHERE classEventID = ? AND userID = ?"),

	GET_CLASSSECTION (
		"SELECT ClassSectionName FROM ClassSections WHERE ClassSectionID = ?"),
		
	GET_CLASSPERIODUSERS_BY_CLASSPERIODID (
		"SELECT cpu.* " +
		"FROM ClassPeriodUsers cpu " +
		"WHERE (cpu.ClassPeriodID_FK = ?)"),
        
	/**
	 * The class period ID is bound twice, at the first and third placeholders, with the user type
	 * at the second; a user is returned only if no ClassPeriodUsers row links them to any other
	 * period.
	 */
	GET_STUDENTS_IN_NO_OTHER_CLASSPERIOD (
		"SELECT cpu.UserID_FK FROM ClassPeriodUsers cpu INNER JOIN Users u ON cpu.UserID_FK = u.UserID " +
		"WHERE cpu.ClassPeriodID_FK = ? AND u.Type = ? AND cpu.UserID_FK NOT IN " +
		"(SELECT UserID_FK FROM ClassPeriodUsers WHERE ClassPeriodID_FK <> ?)"),

        GET_CLASSPERIODUSER_BY_CLASSPERIODID_AND_USERID(
                "SELECT cpu.* " +
                "FROM ClassPeriodUsers cpu " +
                "WHERE ( (cpu.ClassPeriodID_FK = ?) AND (cpu.UserID_FK = ?) )"),
                
	GET_CPORTFOLIO_CE_BY_CLASSPERIODID (
		"SELECT ce.* " +
		"FROM ClassEvents ce, ClassSessions cs " +
		"WHERE " +
			"((ce.ClassSessionID_FK = cs.ClassSessionID) " +
			  "AND (cs.ClassPeriodID_FK = ?) " +
			  "AND (ce.EventType = 'CF') " +
			  "AND (ce.PortfolioName IS NOT NULL)" +
			") " +
		"ORDER BY ce.Start DESC, ce.PrimaryResourceName DESC"),
        
        GET_CLASSEVENT_FOR_EVENTUSER (
		"SELECT ce.* " +
		"FROM ClassEvents ce, EventUsers eu " +
		"WHERE ((eu.EventUserID = ?) " +
		  "AND (ce.ClassEventID = eu.ClassEventID_FK))"),
		  
 	GET_CLASSEVENTS_BY_CLASSPERIODID (
		"SELECT ce.* " +
		"FROM ClassEvents ce, ClassSessions cs " +
		"WHERE ((ce.ClassSessionID_FK = cs.ClassSessionID) " +
 		   "AND (cs.ClassPeriodID_FK = ?))"),

	/**
	 * The one parameter is a class period ID, matched against ClassPeriodID_FK; all sessions of
	 * that period come back newest start first, so the latest is the first row.
	 */
	GET_LATEST_CLASSSESSION_BY_CLASSSESSIONID( 
		"SELECT cs.* " +
		"FROM ClassSessions cs " +
		"WHERE (cs.ClassPeriodID_FK = ?) " +
		"ORDER BY cs.Start DESC"),

	/**
	 * Lists undeleted events with nonzero Status whose EventType is one of seven codes; the
	 * SEGMENT and PARAMETERS queries below repeat the same filter, so a change to the list must be
	 * made in all three.
	 */
	GET_CLASSHISTORYEVENTS_BY_CLASSPERIODID (
		"SELECT ce.* FROM ClassEvents ce, ClassSessions cs " +
		"WHERE ((ce.ClassSessionID_FK = cs.ClassSessionID) " +
                "AND (cs.ClassPeriodID_FK = ?) " +
                "AND (ce.Deleted IS NULL) " +
                "AND (ce.Status <> 0) " +
                "AND ((ce.EventType = 'UN') " +
                  "OR (ce.EventType = 'CF') " +
                  "OR (ce.EventType = 'QP') " +
                  "OR (ce.EventType = 'SF') " +
                  "OR (ce.EventType = 'DF') " +
                  "OR (ce.EventType = 'DA') " +
                  "OR (ce.EventType = 'RD'))" +
                ")" + 
		"ORDER BY ce.Start DESC"),
        
        /**
         * Binds the class period ID, then an exclusive lower and an inclusive upper row number;
         * for example, 20 and 40 return rows 21 through 40, a page of 20.
         */
        GET_CLASSHISTORYEVENTS_BY_CLASSPERIODID_SEGMENT(
                "SELECT * FROM (SELECT ROW_NUMBER() OVER () AS rownum, ce.* FROM ClassEvents ce, ClassSessions cs "
		+ "WHERE ((ce.ClassSessionID_FK = cs.ClassSessionID) "
                + "AND (cs.ClassPeriodID_FK = ? ) "
                + "AND (ce.Deleted IS NULL) "
                + "AND (ce.Status <> 0) "
                + "AND ((ce.EventType = 'UN') "
                  + "OR (ce.EventType = 'CF') "
                  + "OR (ce.EventType = 'QP') "
                  + "OR (ce.EventType = 'SF') "
                  + "OR (ce.EventType = 'DF') "
                  + "OR (ce.EventType = 'DA') "
                  + "OR (ce.EventType = 'RD'))" + ") ORDER BY ce.Start DESC) as temp where rownum > ? AND rownum <= ? "),
        
        /**
         * Counts rows under the same filter into the column totalElements, the total from which
         * SEGMENT pages are taken.
         */
        GET_PARAMETERS_CLASSHISTORYEVENTS_BY_CLASSPERIODID(
                "SELECT count(*) as totalElements FROM ClassEvents ce, ClassSessions cs "
                + "WHERE ((ce.ClassSessionID_FK = cs.ClassSessionID) "
                + "AND (cs.ClassPeriodID_FK = ?) "
                + "AND (ce.Deleted IS NULL) "
                + "AND (ce.Status <> 0) "
                + "AND ((ce.EventType = 'UN') "
                  + "OR (ce.EventType = 'CF') "
                  + "OR (ce.EventType = 'QP') "
                  + "OR (ce.EventType = 'SF') "
                  + "OR (ce.EventType = 'DF') "
                  + "OR (ce.EventType = 'DA') "
                  + "OR (ce.EventType = 'RD'))" + ")" ),

	GET_USER_BY_USERNAME (
                "SELECT u.* " +
                "FROM Users u " +
                "WHERE (u.UserName = ?)"),
        
	GET_RESOURCE_BY_RESOURCEID (
		"SELECT * FROM Resources " +
		"WHERE Resources.ResourceID = ?"),

	GET_RESOURCE_BY_MD5ANDSIZE (
		"SELECT * FROM Resources " +
		"WHERE ((MD5 = ?) AND (Size = ?))"),

	/**
	 * Reads the version parts of the Version row whose Updated equals the bound timestamp; the
	 * MAX(Updated) from GET_TIME_OF_MOST_RECENT_UPDATE matches the newest row.
	 */
	GET_DB_VERSION (
		"SELECT Major, Minor, Patch, Build FROM Version WHERE Updated = ?"),

	GET_ACTIVE_CLASS_PERIODS (
		"SELECT * FROM ClassPeriods WHERE DELETED IS NULL"),

	GET_ALL_DISTINCT_ACTIVE_USERS (
		"SELECT DISTINCT CPU.USERID_FK FROM CLASSPERIODUSERS AS CPU "
                + "INNER JOIN CLASSPERIODS CP ON CPU.CLASSPERIODID_FK = CP.CLASSPERIODID "
                + "INNER JOIN USERS U ON CPU.USERID_FK = U.USERID WHERE CP.DELETED IS NULL"),

	GET_ALL_FROM_CLASSPERIODS (
		"SELECT * FROM ClassPeriods"),

	GET_CLASSPERIODUSERS (
		"SELECT * FROM ClassPeriodUsers"),

	GET_DELETED_CLASSPERIODID_FOR_UPDATE (
		"SELECT CLASSPERIODID FROM ClassPeriods WHERE DELETED IS NOT NULL"),

	GET_HIDDEN_CLASSPERIODS (
		"SELECT * FROM ClassPeriods WHERE DELETED IS NOT NULL"),

	GET_RESOURCE_COUNT (
		"SELECT COUNT(*) AS resourcesCount FROM Resources"),

	GET_TEACHER (
		"SELECT u.* FROM Users u WHERE (u.Type = 0 AND u.Deleted IS NULL)"),

	GET_TIME_OF_MOST_RECENT_UPDATE (
		"SELECT MAX(Updated) FROM Version"),

	/**
	 * Returns IDs of deleted periods whose name, ignoring case, is shared with at least one other
	 * period, deleted or not; for example, with a live Math and a deleted MATH, only the deleted
	 * row's ID is returned.
	 */
	GET_CLASSPERIODIDS_TO_DELETE_DUPLICATES_FOR_UPDATE (
		"SELECT classperiodid FROM classperiods WHERE UPPER(name) IN (SELECT UPPER(name) FROM classperiods GROUP BY UPPER(name) HAVING COUNT(name)>1) AND deleted IS NOT NULL "),
        
	/**
	 * Returns the event user's columns plus avgPoints, the user's Points divided by the event's
	 * Points, for one event ID and one user ID.
	 */
	GET_AVG_POINTS_FOR_PORTFOLIO (
		"SELECT eu.EventUserID, eu.ClassEventID_FK, eu.UserID_FK, eu.SubmittedResourceID_FK, eu.SubmittedResourceName, eu.Points, eu.Status, eu.Updated, eu.Deleted, eu.OverriddenScore, (eu.points/ce.points) as avgPoints FROM eventUsers eu INNER JOIN classEvents ce ON (eu.classEventID_FK = ce.classEventID) WHERE ce.classEventID = ? AND eu.userID_FK = ?"),

	/**
	 * Counts joined rows of the database's system catalog tables for the conglomerate name bound
	 * to the parameter.
	 */
	GET_COUNT_BY_INDEX_NAME(
		"SELECT COUNT(*) FROM SYS.SYSCONGLOMERATES, SYS.SYSCONSTRAINTS WHERE SYS.SYSCONGLOMERATES.TABLEID = SYS.SYSCONSTRAINTS.TABLEID AND CONGLOMERATENAME = ?");

	private final String sql;

	SelectSQL (String sql) {
		this.sql = sql;
	}
        
        /**
         * Returns the stored text unchanged; callers bind the ? placeholders themselves.
         */
        @Override
        public String getSQL() {
            return sql;
        }
        
        // Static helper functions
        
        /**
	 * Create a query select statement to get all classEvent of a specific type for a classPeriod
         * Static helper function to create dynamic-statement
	 */
	public static String getClassEventsOfTypeForClassPeriodQuery(ClassRecordEventType crEventType, int classPeriodID, String orderByExpression, String rownum){
            // Values go straight into the text: the type's DB code is quoted, orderByExpression
            // must be a whole clause such as ORDER BY ce.Start DESC or empty, and rownum is
            // inserted as given; for period 7 and rownum 5 the text ends with ClassPeriodID_FK =
            // 7) ) ORDER BY ce.Start DESC fetch first 5 rows only.
            return "SELECT ce.* FROM ClassEvents ce, ClassSessions cs WHERE ( (ce.EventType = '" 
                    + crEventType.getDBCode()
                    + "') AND (ce.ClassSessionID_FK = cs.ClassSessionID) AND (cs.ClassPeriodID_FK = " 
                    + classPeriodID +") ) "
                    + orderByExpression
                    + " fetch first "+ rownum +" rows only";
	}

	public static String checkForCountOnTables(String tableName){
		// tableName is inserted verbatim, and the single result column is named count.
		return "SELECT COUNT(*) AS count FROM " + tableName ;
	}
    
}
