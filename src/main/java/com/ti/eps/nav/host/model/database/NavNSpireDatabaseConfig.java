package com.ti.eps.nav.host.model.database;

/**
 * Holds the main database name, the backup database name and the location for failed databases. No
 * value is checked, and each one can be changed after construction.
 */
public class NavNSpireDatabaseConfig{

	private String databaseName;			// Database's name
	private String bckDatabaseName;		// Backup database's name
	private String failDatabase;			// Failed databases location

	public NavNSpireDatabaseConfig(String dbName, String bckDbName, String failDbLoc){
		this.databaseName = dbName;
		this.bckDatabaseName = bckDbName;
		this.failDatabase = failDbLoc;
	}
	
	public void setDatabaseName(String dbName){
		this.databaseName = dbName;
	}
	
	public void setBckDatabaseName(String bckDbName){
		this.bckDatabaseName = bckDbName;
	}
	
	public void setFailDatabase(String failDbLoc){
		this.failDatabase = failDbLoc;
	}

	/**
	 * Method to return the database's Name for NavNSpireDatabase.
	 */
	public String getDatabaseName() {
		return this.databaseName;
	}
	
	/**
	 * Method to return the backup database's Name for NavNSpireDatabase.
	 */
	public String getBckDatabaseName() {
		return this.bckDatabaseName;
	}
	
	/**
	 * Method to return the failed databases location for NavNSpireDatabase.
	 */
	public String getFailDatabase() {
		return this.failDatabase;
	}
	
}
