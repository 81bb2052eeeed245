/*
 * Holds each fixed update statement as an enum constant whose getSQL returns text with ?
 * placeholders; the key that picks the row is always the last placeholder or, for
 * CLASS_PERIOD_USER, the last two.
 */
package com.ti.eps.nav.host.model.database;

/** Names and body of SQL update statements.
 * 
 * Preconditions:  None.
 * 
 * Invariants:  Immutable.
 * 
 * Postconditions:  None.
 *
 */
public enum UpdateSQL implements ISQL {
	
	ENDTIME_USERSESSION ("UPDATE UserSessions SET EndTime = ? , Updated = ? WHERE UserSessionID = ? "),

	/**
	 * Takes 19 parameters: the 18 SET values in the listed order, then the ClassEventID.
	 */
	CLASS_EVENT ("UPDATE ClassEvents " +
			"SET RelatedEventID_FK = ?, " +
			"ClassSessionID_FK = ?, " +
			"EventType = ?, " +
			"PrimaryResourceID_FK = ?, " +
			"PrimaryResourceName = ?, " +
			"AnalysisResourceID_FK = ?, " +
			"LocalPath = ?, " +
			"RemotePath = ?, " +
			"Start = ?, " +
			"EndTime = ?, " +
			"PortfolioName = ?, " +
			"Points = ?, " +
			"Status = ?, " +
			"Forced = ?, " +
			"Updated = ?, "+
			"Deleted = ?, " +
			"Version = ?, " +
			"ReviewSettingsResourceID_FK = ? " +
			" WHERE (ClassEventID =  ? )"),
        
        /**
         * The first two parameters are the new period and user keys and the last two the current
         * ones, so this can move a roster row to another period or user.
         */
        CLASS_PERIOD_USER ("UPDATE ClassPeriodUsers " +
			"SET ClassPeriodID_FK = ?, " +
			"UserID_FK = ?, " +
			"SeatPositionX = ?, " +
			"SeatPositionY = ?, " +
			"Updated = ?, " +
			"Deleted = ? " +
			"WHERE (ClassPeriodID_FK = ?) AND (UserID_FK = ?)"),
        
        CLASS_SESSION ("UPDATE ClassSessions SET ClassPeriodID_FK = ?, Start = ?, EndTime = ?, Updated = ?, Deleted = ? WHERE (ClassSessionID = ?)"),
        
        EVENT_USER ("UPDATE EventUsers SET ClassEventID_FK =?, UserID_FK =?, SubmittedResourceID_FK =?, SubmittedResourceName =?, Points =?, Status =?, Updated =?, Deleted =?, OverriddenScore =?  WHERE (EventUserID = ?)"),
        
        USER ("UPDATE Users SET SchoolStudentID = ?, FirstName = ?, LastName = ?, DisplayName = ?, UserName = ?, Password = ?, Type = ?, Updated = ?, Deleted = ? WHERE UserID = ?"),

	/**
	 * Binding null to Deleted makes the period match Deleted IS NULL again, which is the filter
	 * GET_ACTIVE_CLASS_PERIODS selects on.
	 */
	UNDELETE_CLASS_PERIOD ("UPDATE ClassPeriods SET Updated = ?, Deleted = ? WHERE classPeriodID = ?");

	private final String sql;

	UpdateSQL (String sql) {
		this.sql = sql;
	}
        
        @Override
        public String getSQL(){
            return sql;
        }
}
