/*
 * Holds one parameterized INSERT statement per table as enum constants, each returned by getSQL
 * from the ISQL interface. NavPreparedStatement checks for this enum type and prepares these
 * statements with RETURN_GENERATED_KEYS, so the caller can read the key of the new row. Every ? is
 * bound by position in the order the columns are listed.
 */
package com.ti.eps.nav.host.model.database;

/**
 * Enum containing SQLs used to insert data into tables.
 * 
 */
public enum InsertSQL implements ISQL {

	/**
	 * Nine placeholders: bind index 1 is ClassEventID_FK and index 9 is Deleted, so the setters
	 * must follow this column list exactly.
	 */
	EVENT_USER(
			"INSERT INTO EventUsers (ClassEventID_FK, UserID_FK, SubmittedResourceID_FK, SubmittedResourceName, Points, OverriddenScore, Status, Updated, Deleted) VALUES(?,?,?,?,?,?,?,?,?)"),

	/**
	 * Eighteen placeholders, the longest list here; inserting or reordering a column shifts every
	 * later bind index, for example ReviewSettingsResourceID_FK at index 18.
	 */
	CLASS_EVENT(
			"INSERT INTO ClassEvents (RelatedEventID_FK, ClassSessionID_FK, EventType, PrimaryResourceID_FK, PrimaryResourceName, AnalysisResourceID_FK, LocalPath, RemotePath, Start, EndTime, PortfolioName, Points, Status, Forced, Updated, Deleted, Version, ReviewSettingsResourceID_FK) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"),

	CLASS_PERIOD(
			"INSERT INTO ClassPeriods (Name, Type, ClassSectionID_FK, Unprompted, Updated, Deleted) VALUES(?,?,?,?,?,?)"),

	USER(
			"INSERT INTO Users (SchoolStudentID, FirstName, LastName, DisplayName, UserName, Password, Type, Updated, Deleted) VALUES(?,?,?,?,?,?,?,?,?)"),

	CLASS_PERIOD_USER(
			"INSERT INTO ClassPeriodUsers (ClassPeriodID_FK, UserID_FK, SeatPositionX, SeatPositionY, Updated, Deleted) VALUES(?,?,?,?,?,?)"),

	CLASS_SESSION(
			"INSERT INTO ClassSessions (ClassPeriodID_FK, Start, EndTime, Updated, Deleted) VALUES(?,?,?,?,?)"),

	USER_SESSION(
			"INSERT INTO UserSessions (ClassSessionID_FK, UserID_FK, SessionHandle, Start, EndTime, Updated, Deleted) VALUES(?,?,?,?,?,?,?)"),

	RESOURCE(
			"INSERT INTO Resources (Name, MimeType, Size, MD5, Data, Updated, Deleted) VALUES(?,?,?,?,?,?,?)"),

	CLASS_SECTION(
			"INSERT INTO ClassSections (ClassSectionName) VALUES(?)"),
			
	EXCEPTION(
			"INSERT INTO Exceptions (Fingerprint, Stack, FirstOccurred, Count, Updated, Deleted) VALUES(?,?,?,?,?,?)"), 
			
	/**
	 * Takes six values ending with Updated and has no Deleted column.
	 */
	VERSION(
			"INSERT INTO Version (SoftwareName, Major, Minor, Patch, Build, Updated) VALUES(?,?,?,?,?,?)");
	
	// The SQL query.
	private final String sql;

	/**
	 * Constructor.
	 * @param sql the SQL query.
	 */
	InsertSQL(String sql) {
		this.sql = sql;
	}

	@Override
	public String getSQL() {
		return sql;
	}

}
