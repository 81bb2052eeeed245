/*
 * Lists the DDL statements for the embedded schema, each constant holding one SQL string that
 * getSQL returns through ISQL. The CREATE TABLE constants give every table a generated identity
 * key and a NOT NULL Updated timestamp, and most of them also get a nullable Deleted timestamp.
 * Foreign keys mean that referenced tables must exist first, and the declaration order here does
 * not satisfy that. The ALTER and CREATE INDEX constants add columns, constraints and an index,
 * several of which the CREATE statements already declare.
 */
package com.ti.eps.nav.host.model.database;

public enum DataDefinitionLanguageSQL implements ISQL 
{
    /**
     * References ClassSessions, Resources and ClassEvents itself, so ClassSessions and Resources
     * must be created before this runs.
     */
    CREATE_TABLE_CLASSEVENTS
	(
		"CREATE TABLE ClassEvents (" +
		"ClassEventID INT NOT NULL GENERATED ALWAYS AS IDENTITY PRIMARY KEY, " +
		"RelatedEventID_FK INT, " +
		"ClassSessionID_FK INT NOT NULL, " +
		"EventType VARCHAR(2) NOT NULL, " +
		"PrimaryResourceID_FK INT, " +
		"PrimaryResourceName VARCHAR(256), " +
		"AnalysisResourceID_FK INT, " +
		"ReviewSettingsResourceID_FK INT, " +
		"LocalPath VARCHAR(1024), " +
		"RemotePath VARCHAR(1024), " +
		"Start TIMESTAMP NOT NULL, " + 
		"EndTime TIMESTAMP, " +
		"PortfolioName VARCHAR(64), " +
		"Points DOUBLE, " +
		"Status SMALLINT NOT NULL, " +
		"Updated TIMESTAMP NOT NULL, " +
		"Forced SMALLINT, " +
		"Deleted TIMESTAMP, " +
		"Version SMALLINT DEFAULT 0, " +
		"FOREIGN KEY(RelatedEventID_FK) REFERENCES ClassEvents(ClassEventID), " +
		"FOREIGN KEY(ClassSessionID_FK) REFERENCES ClassSessions(ClassSessionID), " +
		"FOREIGN KEY(PrimaryResourceID_FK) REFERENCES Resources(ResourceID), " +
		"FOREIGN KEY(AnalysisResourceID_FK) REFERENCES Resources(ResourceID), " +
		"FOREIGN KEY(ReviewSettingsResourceID_FK) REFERENCES Resources(ResourceID)" +
		")"
	),

   /**
    * References ClassSections, which is declared below but must be created before this.
    */
   CREATE_TABLE_CLASSPERIODS
	(
		"CREATE TABLE ClassPeriods (" +
		"ClassPeriodID INT NOT NULL GENERATED ALWAYS AS IDENTITY PRIMARY KEY, " +
		"RootClass VARCHAR(64) NOT NULL DEFAULT '', " +
		"Name VARCHAR(64), " +
		"Type SMALLINT NOT NULL, " +
		"ClassSectionID_FK INT, " + 
		"Unprompted SMALLINT NOT NULL, " +
		"Updated TIMESTAMP NOT NULL, " +
		"Deleted TIMESTAMP, " +
		"FOREIGN KEY(ClassSectionID_FK) REFERENCES ClassSections(ClassSectionID)" +
		")"
	),

   /**
    * Has no foreign keys, so it can be created before ClassPeriods needs it.
    */
   CREATE_TABLE_CLASSSECTIONS
	(
		"CREATE TABLE ClassSections (" +
		"ClassSectionID INT NOT NULL GENERATED ALWAYS AS IDENTITY PRIMARY KEY, " +
		"ClassSectionName VARCHAR(64)" +
		") "
	),

   /**
    * The unique pair lets each user appear at most once per class period, so a duplicate insert
    * fails.
    */
   CREATE_TABLE_CLASSPERIODUSERS
	(
		"CREATE TABLE ClassPeriodUsers (" +
		"ClassPeriodUsersID INT NOT NULL GENERATED ALWAYS AS IDENTITY PRIMARY KEY, " +
		"ClassPeriodID_FK INT NOT NULL, " +
		"UserID_FK INT NOT NULL, " +
		"SeatPositionX SMALLINT NOT NULL, " +
		"SeatPositionY SMALLINT NOT NULL, " +
		"Updated TIMESTAMP NOT NULL, " +
		"Deleted TIMESTAMP, " +
		"FOREIGN KEY(ClassPeriodID_FK) REFERENCES ClassPeriods(ClassPeriodID), " +
		"FOREIGN KEY(UserID_FK) REFERENCES Users(UserID), " +
		"CONSTRAINT CLASSPERIODID_USERID_CONSTRAINT UNIQUE(CLASSPERIODID_FK, USERID_FK)" +
		")"
	),
	
	/**
	 * Needs ClassPeriods to exist first.
	 */
	CREATE_TABLE_CLASSSESSIONS
	(
		"CREATE TABLE ClassSessions (" +
		"ClassSessionID INT NOT NULL GENERATED ALWAYS AS IDENTITY PRIMARY KEY, " +
		"ClassPeriodID_FK INT NOT NULL, " +
		"Start TIMESTAMP, " +
		"EndTime TIMESTAMP, " +
		"Updated TIMESTAMP NOT NULL, " +
		"Deleted TIMESTAMP, " +
		"FOREIGN KEY(ClassPeriodID_FK) REFERENCES ClassPeriods (ClassPeriodID)" +
		")"
	),
	
	/**
	 * Needs ClassEvents, Users and Resources to exist first, and it already contains
	 * OverriddenScore.
	 */
	CREATE_TABLE_EVENTUSERS
	(
		"CREATE TABLE EventUsers (" +
		"EventUserID INT NOT NULL GENERATED ALWAYS AS IDENTITY PRIMARY KEY, " +
		"ClassEventID_FK INT NOT NULL, " +
		"UserID_FK INT NOT NULL, " +
		"SubmittedResourceID_FK INT, " +
		"SubmittedResourceName VARCHAR(256), " +
		"Points DOUBLE, " +
		"OverriddenScore DOUBLE, " +
		"Status SMALLINT NOT NULL, " +
	    "Updated TIMESTAMP NOT NULL, " +
		"Deleted TIMESTAMP, " +
	
		"FOREIGN KEY(ClassEventID_FK) REFERENCES ClassEvents(ClassEventID), " +
		"FOREIGN KEY(UserID_FK) REFERENCES Users(UserID), " +
		"FOREIGN KEY(SubmittedResourceID_FK) REFERENCES Resources(ResourceID)" +
		")"
	),

	/**
	 * Fingerprint is UNIQUE, so recording the same fingerprint twice is rejected by the database.
	 */
	CREATE_TABLE_EXCEPTIONS
	(
		"CREATE TABLE Exceptions (" +
		"ExceptionID INT NOT NULL GENERATED ALWAYS AS IDENTITY PRIMARY KEY, " +
		"Fingerprint BIGINT UNIQUE NOT NULL, " +
		"Stack VARCHAR(2048) NOT NULL, " +
		"FirstOccurred TIMESTAMP NOT NULL, " +
		"Count INT NOT NULL, " +
		"Updated TIMESTAMP NOT NULL, " +
		"Deleted TIMESTAMP" +
		")"
	),

	/**
	 * Has no foreign keys; the MD5 column gets an index from ADD_RESOURCES_MD5_INDEX.
	 */
	CREATE_TABLE_RESOURCES
	(
		"CREATE TABLE Resources (" +
		"ResourceID INT NOT NULL GENERATED ALWAYS AS IDENTITY PRIMARY KEY, " +
		"Name VARCHAR(256) NOT NULL, " +
		"MimeType VARCHAR(256) NOT NULL, " +
		"Size INT NOT NULL, " +
		"MD5 VARCHAR(128) NOT NULL, "  +
		"Data BLOB NOT NULL, " +
		"Updated TIMESTAMP NOT NULL, " +
		"Deleted TIMESTAMP"+
		")"
	),	
	
	/**
	 * UserName is limited to 12 characters and must be unique.
	 */
	CREATE_TABLE_USERS
	(
		"CREATE TABLE Users (" +
		"UserID INT NOT NULL GENERATED ALWAYS AS IDENTITY PRIMARY KEY, " +
		"SchoolStudentID VARCHAR(48), " +
		"FirstName VARCHAR(48), " +
		"LastName VARCHAR(48), " +
		"DisplayName VARCHAR(48) NOT NULL, " +
		"UserName VARCHAR(12) NOT NULL, " +
		"Password VARCHAR(50) NOT NULL, " +
		"Type SMALLINT NOT NULL, " +
		"Updated TIMESTAMP NOT NULL, " +
		"Deleted TIMESTAMP, "+
		"UNIQUE(UserName)"+
		")"
	),
	
	/**
	 * Needs ClassSessions and Users to exist first.
	 */
	CREATE_TABLE_USERSESSIONS
	(
		"CREATE TABLE UserSessions (" +
		"UserSessionID INT NOT NULL GENERATED ALWAYS AS IDENTITY PRIMARY KEY, " +
		"ClassSessionID_FK INT NOT NULL, " +
		"UserID_FK INT NOT NULL, " +
		"SessionHandle INT NOT NULL, " +
		"Start TIMESTAMP NOT NULL, " +
		"EndTime TIMESTAMP, " +
		"Updated TIMESTAMP NOT NULL, " +
		"Deleted TIMESTAMP, " +
		"FOREIGN KEY(ClassSessionID_FK) REFERENCES ClassSessions(ClassSessionID), " +
		"FOREIGN KEY(UserID_FK) REFERENCES Users(UserID)" +
		")"
	),
	/**
	 * Unlike the other tables, this one has no Deleted column.
	 */
	CREATE_TABLE_VERSION
	(
		"CREATE TABLE Version (" +
		"VersionID INT NOT NULL GENERATED ALWAYS AS IDENTITY PRIMARY KEY, " +
		"SoftwareName VARCHAR(128) NOT NULL, " +
		"Major INT NOT NULL, " +
		"Minor INT NOT NULL, " +
		"Patch INT NOT NULL, " +
		"Build INT NOT NULL, " +
		"Updated TIMESTAMP NOT NULL " +
		") "
	),
	/**
	 * CREATE_TABLE_EVENTUSERS already has this column, so on a table created by it the database
	 * rejects this statement.
	 */
	ADD_OVERRIDEN_SCORE_FIELD
	(
		"ALTER TABLE EventUsers " +
		"ADD OverriddenScore DOUBLE"
	),
	ADD_REVIEW_SETTINGS_RESOURCE_IDFK_FIELD
	(
		"ALTER TABLE ClassEvents " +
		"ADD ReviewSettingsResourceID_FK INT"
	),
	/**
	 * Adds the same foreign key that CREATE_TABLE_CLASSEVENTS declares inline.
	 */
	ADD_REVIEW_SETTINGS_RESOURCE_IDFK_CONSTRAINT
	(
		"ALTER TABLE ClassEvents " +
		"ADD CONSTRAINT CONSTR_FK_NAME FOREIGN KEY " +
		"(ReviewSettingsResourceID_FK) REFERENCES Resources(ResourceID)"
	),
	
	ADD_VERSION_FIELD_ON_CLASSEVENTS
	(
		"ALTER TABLE ClassEvents " +
		"ADD Version SMALLINT DEFAULT 0"
	),
	ADD_CLASSECTION_IDFK_FIELD
	(
		"ALTER TABLE ClassPeriods " +
		"ADD ClassSectionID_FK INT"
	),
	/**
	 * CREATE_TABLE_USERS declares the same uniqueness inline.
	 */
	ADD_CONSTRAINT_USERNAME_UNIQUE
	(
		"ALTER TABLE Users " +
		"ADD CONSTRAINT USER_CONSTRAINT UNIQUE (UserName)"
	),
	/**
	 * Same column pair as the inline constraint in CREATE_TABLE_CLASSPERIODUSERS, but under a
	 * different constraint name.
	 */
	ADD_CONSTRAINT_CLASSPERIODUSERS_UNIQUE
	(
		"ALTER TABLE ClassPeriodUsers " +
		"ADD CONSTRAINT CLASSPERIOD_USER_CONSTRAINT UNIQUE (CLASSPERIODID_FK, USERID_FK)"
	),
	ADD_CONSTRAINT_CLASSSECTION_IDFK
	(
		"ALTER TABLE ClassPeriods " +
		"ADD CONSTRAINT CONSTRAINT_FK_CLASSSECTION FOREIGN KEY(ClassSectionID_FK) REFERENCES ClassSections(ClassSectionID)"
	),
	
	ADD_RESOURCES_MD5_INDEX
		(
			"CREATE INDEX MD5INDEX ON Resources(MD5)"
	);	
	
    private final String sql;

    private DataDefinitionLanguageSQL(final String newSQL)
    {
        sql = newSQL;
    }

    /**
     * Returns the stored statement text unchanged.
     */
    @Override
	public String getSQL()
    {
        return sql;
    }
}
