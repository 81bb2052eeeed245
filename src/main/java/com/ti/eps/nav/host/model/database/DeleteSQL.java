/*
 * Holds the SQL text of delete and cleanup statements, each constant handing its string back
 * through getSQL from ISQL, plus static helpers that wrap a caller-supplied subquery or table name
 * in a statement. Most constants take JDBC ? parameters that the caller binds; the _KS and
 * duplicate queries take none. Several groups only work in order: child rows are found through
 * their parent rows, so the children must be deleted before those parents.
 */
package com.ti.eps.nav.host.model.database;

public enum DeleteSQL implements ISQL {
	/**
	 * Marks the period deleted by setting columns rather than removing the row; parameters bind in
	 * order Updated, Deleted, then classPeriodID.
	 */
	CLASS_PERIOD("UPDATE ClassPeriods SET Updated = ?, Deleted = ? WHERE classPeriodID = ?"),
	CLASS_PERIOD_USER_FROM_CP_AND_UID("DELETE FROM ClassPeriodUsers WHERE (ClassPeriodID_FK = ? AND UserID_FK = ?)"),

	CLASSPERIODUSERS("DELETE FROM ClassPeriodUsers WHERE (UserID_FK = ?)"),
	USERSESSIONS("DELETE FROM UserSessions WHERE (UserID_FK = ?)"),
	EVENTUSERS("DELETE FROM EventUsers WHERE (UserID_FK = ?)"),
	USER("DELETE FROM Users WHERE (UserID = ?)"),

	/**
	 * Class-period cascade: CLASS_CEVENTS and CLASS_USERSESSIONS find their rows through
	 * ClassSessions, so they must run before CLASS_CSESSIONS, and CLASS removes the period last.
	 */
	CLASS_CPU("DELETE FROM ClassPeriodUsers WHERE classPeriodID_FK = ?"),
	CLASS_CEVENTS("DELETE FROM CLASSEVENTS WHERE classSessionID_FK IN (SELECT classSessionID FROM CLASSSESSIONS " +
			"WHERE classPeriodID_FK = ? )"),
	CLASS_USERSESSIONS("DELETE FROM USERSESSIONS WHERE classSessionID_FK IN (SELECT classSessionID FROM " +
			"CLASSSESSIONS WHERE classPeriodID_FK = ? )"),
	CLASS_CSESSIONS("DELETE FROM ClassSessions WHERE classPeriodID_FK = ? "),
	CLASS("DELETE FROM ClassPeriods WHERE classPeriodID = ? "),

	CLASS_EVENTUSERS("DELETE FROM eventUsers WHERE EventUserID = ?"),
	CLASS_CE("DELETE FROM classEvents WHERE classEventID = ?"),
	CLASSSECTION("DELETE FROM ClassSections WHERE classSectionID = ?"),

	// Remove duplicate users (case-insensitive user names), keeping the lowest user id
	USERSESSIONS_KS("DELETE FROM usersessions WHERE userid_fk IN (" +
			" SELECT userid FROM users WHERE userid NOT IN (" +
			" SELECT MIN(userid) FROM users GROUP BY UPPER(username) HAVING COUNT(username)>1" +
			" ) AND UPPER(username) IN (" +
			" SELECT UPPER(username) FROM users GROUP BY UPPER(username) HAVING COUNT(username)>1" +
			" ) )"),

	/**
	 * Uses the same duplicate selection as USERSESSIONS_KS: for users 3 'Ann', 7 'ANN' and 9
	 * 'ann', MIN gives 3, so the rows for users 7 and 9 are deleted. Every child cleanup must run
	 * before USERS_KS, because after it the duplicates no longer exist to match.
	 */
	EVENTUSERS_KS("DELETE FROM eventusers WHERE userid_fk IN (" +
			" SELECT userid FROM users WHERE userid NOT IN (" +
			" SELECT MIN(userid) FROM users GROUP BY UPPER(username) HAVING COUNT(username)>1" +
			" ) AND UPPER(username) IN (" +
			" SELECT UPPER(username) FROM USERS GROUP BY UPPER(username) HAVING COUNT(username)>1" +
			" ) )"),

	CLASSPERIODUSERS_KS("DELETE FROM classperiodusers WHERE userid_fk IN (" +
			" SELECT userid FROM users WHERE userid NOT IN (" +
			" SELECT MIN(userid) FROM users GROUP BY UPPER(username) HAVING COUNT(username)>1" +
			" ) AND UPPER(username) IN (" +
			" SELECT UPPER(username) FROM USERS GROUP BY UPPER(username) HAVING COUNT(username)>1" +
			" ) )"),

	USERS_KS("DELETE FROM users WHERE userid NOT IN (" +
			" SELECT MIN(userid) FROM users GROUP BY UPPER(username) HAVING COUNT(username)>1" +
			" ) AND UPPER(username) IN (" +
			" SELECT UPPER(username) FROM USERS GROUP BY UPPER(username) HAVING COUNT(username)>1" +
			" )"),

	/**
	 * Keeps the lowest classperiodusersid of each repeated (user, period) pair; if rows 10 and 11
	 * both link user 5 to period 2, only row 10 is left.
	 */
	DUPLICATED_CLASSPERIODUSERS("DELETE FROM classperiodusers WHERE classperiodusersid IN (" +
			" SELECT classperiodusersid FROM classperiodusers WHERE (CHAR(userid_fk)||CHAR(classperiodid_fk)) IN (" +
			"   SELECT (CHAR(userid_fk)||CHAR(classperiodid_fk)) FROM classperiodusers GROUP BY userid_fk, " +
			"classperiodid_fk HAVING (COUNT(classperiodusersid)>1)" +
			"  )" +
			"AND classperiodusersid NOT IN (" +
			"   SELECT MIN(classperiodusersid) FROM classperiodusers GROUP BY userid_fk, classperiodid_fk HAVING " +
			"(COUNT(classperiodusersid)>1)" +
			"  ))");

	private final String sql;

	private DeleteSQL(final String sql) {
		this.sql = sql;
	}

	@Override
	public String getSQL() {
		return this.sql;
	}

	// Helper to delete multi items ..
	public static String getDeleteUserSessionsQueryUU(final String aUserIDSQL) {
		// Delete any UserSessions with invalid UserID_FK
		return "DELETE FROM UserSessions WHERE UserID_FK NOT IN (" + aUserIDSQL + ")";
	}

	/**
	 * The argument is pasted in as a subquery exactly as given. If it yields no rows, NOT IN
	 * matches every row; if it yields a NULL, it matches none.
	 */
	public static String getDeleteEventUsersQueryUU(final String aUserIDSQL) {
		// Delete any EventUsers with invalid UserID_FK
		return "DELETE FROM EventUsers WHERE UserID_FK NOT IN (" + aUserIDSQL + ")";
	}

	public static String getDeleteUsersQueryUU(final String aUserIDSQL) {
		return "DELETE FROM Users WHERE UserID NOT IN (" + aUserIDSQL + ")";

	}

	/**
	 * Unlike the UU helpers this uses IN, so it deletes the memberships whose period appears in
	 * the given subquery result.
	 */
	public static String getDeleteCPUsersFromDeletedCPQuery(final String aClassPeriodIDSQL) {
		return "DELETE FROM CLASSPERIODUSERS WHERE CLASSPERIODID_FK IN (" + aClassPeriodIDSQL + ")";
	}

	public static String getDropTableQuery(final String aTableName) {
		return "DROP TABLE " + aTableName;
	}
}
