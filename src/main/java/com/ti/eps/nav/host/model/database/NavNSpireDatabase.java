package com.ti.eps.nav.host.model.database;

import com.ti.eps.nav.exports.INavDataStoreHelper;
import com.ti.eps.nav.exports.INavDataStoreService;
import com.ti.eps.nav.host.model.queue.ClassRecordEventType;
import com.ti.eps.nav.host.model.roster.ClassPeriod;
import com.ti.eps.nav.host.model.roster.ClassPeriodName;
import com.ti.eps.nav.host.model.roster.Person;
import com.ti.eps.nav.host.util.FileUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The class room data store: an embedded Derby database in the data store directory that the
 * helper names. A new database gets its tables, its index and a version row; an older one gets the
 * columns and constraints it lacks.
 * 
 * Two connections are kept: one in auto-commit mode for the single statements (the NTQuery and read
 * methods), one for the DbTransaction methods, which commit all their statements or roll all of
 * them back. Keys the database generates are handed back to the inserted objects.
 */
public class NavNSpireDatabase implements INavDataStoreService {

	private static final Logger LOGGER = Logger.getLogger(NavNSpireDatabase.class.getName());

	private static final String PROTOCOL = "jdbc:derby:";

	/** Name and version written to the Version table when the schema is created or upgraded. */
	private static final String SOFTWARE_NAME = "NavDataStore";
	/**
	 * Written as four separate values of the version row, e.g. 1, 0, 0, 0.
	 */
	private static final int[] SCHEMA_VERSION = { 1, 0, 0, 0 };

	/** The tables in the order their foreign keys allow them to be created. */
	private static final DataDefinitionLanguageSQL[] CREATE_TABLES = {
			DataDefinitionLanguageSQL.CREATE_TABLE_USERS, DataDefinitionLanguageSQL.CREATE_TABLE_CLASSSECTIONS,
			DataDefinitionLanguageSQL.CREATE_TABLE_CLASSPERIODS, DataDefinitionLanguageSQL.CREATE_TABLE_CLASSPERIODUSERS,
			DataDefinitionLanguageSQL.CREATE_TABLE_CLASSSESSIONS, DataDefinitionLanguageSQL.CREATE_TABLE_USERSESSIONS,
			DataDefinitionLanguageSQL.CREATE_TABLE_RESOURCES, DataDefinitionLanguageSQL.CREATE_TABLE_CLASSEVENTS,
			DataDefinitionLanguageSQL.CREATE_TABLE_EVENTUSERS, DataDefinitionLanguageSQL.CREATE_TABLE_EXCEPTIONS,
			DataDefinitionLanguageSQL.CREATE_TABLE_VERSION };
	/**
	 * Must stay parallel to CREATE_TABLES: entry i is tested and CREATE_TABLES[i] creates it.
	 * Upper case, because Derby stores unquoted names that way and the metadata lookups compare
	 * exactly.
	 */
	private static final String[] TABLE_NAMES = { "USERS", "CLASSSECTIONS", "CLASSPERIODS", "CLASSPERIODUSERS",
			"CLASSSESSIONS", "USERSESSIONS", "RESOURCES", "CLASSEVENTS", "EVENTUSERS", "EXCEPTIONS", "VERSION" };

	/** Columns older databases lack: table, column, the statements that add it. */
	private static final Object[][] ADDED_COLUMNS = {
			{ "CLASSPERIODS", "CLASSSECTIONID_FK", DataDefinitionLanguageSQL.ADD_CLASSECTION_IDFK_FIELD,
					DataDefinitionLanguageSQL.ADD_CONSTRAINT_CLASSSECTION_IDFK },
			{ "EVENTUSERS", "OVERRIDDENSCORE", DataDefinitionLanguageSQL.ADD_OVERRIDEN_SCORE_FIELD },
			{ "CLASSEVENTS", "REVIEWSETTINGSRESOURCEID_FK", DataDefinitionLanguageSQL.ADD_REVIEW_SETTINGS_RESOURCE_IDFK_FIELD,
					DataDefinitionLanguageSQL.ADD_REVIEW_SETTINGS_RESOURCE_IDFK_CONSTRAINT },
			{ "CLASSEVENTS", "VERSION", DataDefinitionLanguageSQL.ADD_VERSION_FIELD_ON_CLASSEVENTS } };

	/**
	 * Unique constraints older databases lack: table, columns, the statements that remove the rows
	 * breaking it and add it. Of users whose names differ only in case, the first one is kept.
	 */
	private static final Object[][] UNIQUE_CONSTRAINTS = {
			{ "USERS", "USERNAME", DeleteSQL.USERSESSIONS_KS, DeleteSQL.EVENTUSERS_KS, DeleteSQL.CLASSPERIODUSERS_KS,
					DeleteSQL.USERS_KS, DataDefinitionLanguageSQL.ADD_CONSTRAINT_USERNAME_UNIQUE },
			{ "CLASSPERIODUSERS", "CLASSPERIODID_FK,USERID_FK", DeleteSQL.DUPLICATED_CLASSPERIODUSERS,
					DataDefinitionLanguageSQL.ADD_CONSTRAINT_CLASSPERIODUSERS_UNIQUE } };

	/**
	 * Set when the database went away (shut down, or its connection was lost), so that the
	 * failures that follow report no more errors. Cleared when a database is opened.
	 */
	public static boolean forceShutdown = false;

	/**
	 * Only a database that opened is kept here; it is read and replaced under the class lock.
	 */
	private static NavNSpireDatabase instance = null;
	/**
	 * Set on every open attempt, even one that then fails, so messages name the folder last tried.
	 */
	private static String dbPath = "";

	private final INavDataStoreHelper helper;
	private final String databaseName;
	private final File databaseFolder;
	/**
	 * Auto-commit; null once closed.
	 */
	private Connection ntConnection = null;
	/**
	 * Manual commit, used only by inTransaction and open; null once closed.
	 */
	private Connection txConnection = null;

	private NavNSpireDatabase(INavDataStoreHelper helper, String databaseName) {
		this.helper = helper;
		this.databaseName = databaseName;
		// The database lives in its own folder inside the data store directory; this folder is the
		// Derby URL and the identity openInstance compares.
		this.databaseFolder = new File(helper.getDatastoreDataDirectory(), databaseName);
	}

	// ------------------------------------------------------------------------------------------
	// Opening, closing and replacing the database

	/**
	 * Opens the database in the helper's data store directory, creating it when there is none, and
	 * returns the shared instance. When it cannot be opened, the returned object has no connection
	 * (see {@link #getNonTransactionalConnection()}) and is not kept.
	 */
	public static synchronized NavNSpireDatabase getExistingNavNspireDatabase(INavDataStoreHelper helper) {
		return openInstance(helper, helper.getDBName());
	}

	private static synchronized NavNSpireDatabase openInstance(INavDataStoreHelper helper, String dbName) {
		File folder = new File(helper.getDatastoreDataDirectory(), dbName);
		// An instance is reused only for the same folder (compared as absolute paths) and while
		// its connection is open; any other instance is closed first, so one database of this
		// class stays booted.
		if ((instance != null) && instance.databaseFolder.getAbsoluteFile().equals(folder.getAbsoluteFile())
				&& (instance.getNonTransactionalConnection() != null)) {
			return instance;
		}
		if (instance != null) {
			instance.close();
			instance = null;
		}
		// On failure the new object has no connection and instance stays null; callers must test
		// getNonTransactionalConnection.
		NavNSpireDatabase database = new NavNSpireDatabase(helper, dbName);
		try {
			database.open();
			instance = database;
		} catch (SQLException e) {
			LOGGER.log(Level.SEVERE, "Cannot open the database " + folder, e);
			database.close();
		}
		return database;
	}

	/**
	 * Closes the database if it is open and replaces the helper's data store folder by a new,
	 * empty one.
	 */
	public static synchronized void recreateDBFolder(INavDataStoreHelper helper) {
		// The database is shut down first so its files are not in use while they are deleted.
		if (instance != null) {
			instance.close();
			instance = null;
		}
		File folder = helper.getDatastoreDataDirectory();
		// This deletes the whole data store directory, with every database and backup in it, not
		// only this database's folder.
		FileUtil.deleteDirTree(folder);
		if (!folder.mkdirs()) {
			LOGGER.severe("Cannot create the database folder " + folder);
		}
	}

	/**
	 * @return the folder of the database last opened, for messages
	 */
	public static String getDBPath() {
		return dbPath;
	}

	private void open() throws SQLException {
		File dataDirectory = this.databaseFolder.getParentFile();
		// The missing folder is reported as SQLException so that openInstance treats it like any
		// failed open.
		if (!dataDirectory.isDirectory() && !dataDirectory.mkdirs()) {
			throw new SQLException("Cannot create the data store folder " + dataDirectory);
		}
		dbPath = this.databaseFolder.getAbsolutePath();
		// create=true makes Derby create the database when the folder holds none and open the
		// existing one otherwise.
		String url = PROTOCOL + dbPath + ";create=true";
		this.ntConnection = DriverManager.getConnection(url);
		this.ntConnection.setAutoCommit(true);
		this.txConnection = DriverManager.getConnection(url);
		this.txConnection.setAutoCommit(false);
		// Cleared only after both connections were made.
		forceShutdown = false;

		// Tested before updateSchema creates USERS, so the log tells a new database from an
		// upgraded one.
		boolean existed = hasColumn(this.txConnection, "USERS", null);
		try {
			// All schema changes run in one transaction; on failure they are rolled back and the
			// error goes on to openInstance, which closes both connections.
			if (updateSchema(this.txConnection)) {
				LOGGER.info((existed ? "Upgraded the database " : "Created the database ") + dbPath);
			}
			this.txConnection.commit();
		} catch (SQLException e) {
			this.txConnection.rollback();
			throw e;
		}
	}

	/**
	 * Creates the tables that are missing, adds the columns, constraints and index that older
	 * databases lack, and writes a version row when anything changed.
	 * 
	 * @return whether the schema changed
	 */
	private boolean updateSchema(Connection c) throws SQLException {
		boolean changed = false;
		// Order matters: tables first (in foreign key order), then columns, then unique
		// constraints, then the index.
		for (int i = 0; i < CREATE_TABLES.length; i++) {
			if (!hasColumn(c, TABLE_NAMES[i], null)) {
				execute(c, CREATE_TABLES[i]);
				changed = true;
			}
		}
		for (Object[] added : ADDED_COLUMNS) {
			// A column counts as present by its name alone; its type is not checked.
			if (!hasColumn(c, (String) added[0], (String) added[1])) {
				executeAll(c, added, 2);
				changed = true;
			}
		}
		for (Object[] unique : UNIQUE_CONSTRAINTS) {
			// "CLASSPERIODID_FK,USERID_FK" gives two columns; an index must cover exactly these,
			// so one on more or fewer columns does not count.
			if (!hasUniqueIndex(c, (String) unique[0], ((String) unique[1]).split(","))) {
				// The delete statements come before the constraint in each entry, so duplicates
				// are gone before it is added.
				executeAll(c, unique, 2);
				changed = true;
			}
		}
		// The count query gives one row; 0 means the index does not exist yet.
		if (selectInts(c, SelectSQL.GET_COUNT_BY_INDEX_NAME, "MD5INDEX").get(0).intValue() == 0) {
			execute(c, DataDefinitionLanguageSQL.ADD_RESOURCES_MD5_INDEX);
			changed = true;
		}
		// An up-to-date database gets no new version row; a new one always does, since its tables
		// were created.
		if (changed) {
			insert(c, InsertSQL.VERSION, SOFTWARE_NAME, SCHEMA_VERSION[0], SCHEMA_VERSION[1], SCHEMA_VERSION[2],
					SCHEMA_VERSION[3], now());
		}
		return changed;
	}

	/**
	 * Entries before from are the table and column names; every later entry must be an ISQL.
	 */
	private static void executeAll(Connection c, Object[] statements, int from) throws SQLException {
		for (int i = from; i < statements.length; i++) {
			execute(c, (ISQL) statements[i]);
		}
	}

	/** Whether the table (column null) or the column of the table exists. */
	private static boolean hasColumn(Connection c, String table, String column) throws SQLException {
		// Names must be given as stored (upper case); a null column asks only whether the table
		// exists.
		DatabaseMetaData md = c.getMetaData();
		ResultSet rs = (column == null) ? md.getTables(null, null, table, new String[] { "TABLE" })
				: md.getColumns(null, null, table, column);
		try {
			return rs.next();
		} finally {
			rs.close();
		}
	}

	/** Whether the table has a unique index on exactly the given columns. */
	private static boolean hasUniqueIndex(Connection c, String table, String... columns) throws SQLException {
		Map<String, Set<String>> indexes = new HashMap<String, Set<String>>();
		// unique=true lists only unique indexes; their rows are grouped into column sets by index
		// name, e.g. one index on CLASSPERIODID_FK and USERID_FK gives the set of both.
		ResultSet rs = c.getMetaData().getIndexInfo(null, null, table, true, false);
		try {
			while (rs.next()) {
				String index = rs.getString("INDEX_NAME");
				if (!indexes.containsKey(index)) {
					indexes.put(index, new HashSet<String>());
				}
				indexes.get(index).add(rs.getString("COLUMN_NAME"));
			}
		} finally {
			rs.close();
		}
		Set<String> wanted = new HashSet<String>(java.util.Arrays.asList(columns));
		return indexes.containsValue(wanted);
	}

	/**
	 * @return the auto-commit connection, or null when the database is not open
	 */
	public Connection getNonTransactionalConnection() {
		// Also null when the check itself fails.
		try {
			if ((this.ntConnection != null) && !this.ntConnection.isClosed()) {
				return this.ntConnection;
			}
		} catch (SQLException e) {
			LOGGER.log(Level.FINE, "Connection check failed", e);
		}
		return null;
	}

	/** Closes both connections and shuts the database down. */
	private synchronized void close() {
		// Each connection is closed on its own, so a failure on one still lets the other close.
		for (Connection c : new Connection[] { this.ntConnection, this.txConnection }) {
			try {
				if ((c != null) && !c.isClosed()) {
					// Uncommitted work is rolled back first: Derby refuses to close a connection
					// inside an open transaction.
					if (!c.getAutoCommit()) {
						c.rollback();
					}
					c.close();
				}
			} catch (SQLException e) {
				LOGGER.log(Level.FINE, "Closing a connection failed", e);
			}
		}
		this.ntConnection = null;
		this.txConnection = null;
		try {
			// Shuts down only this database, not the Derby engine.
			DriverManager.getConnection(PROTOCOL + this.databaseFolder.getAbsolutePath() + ";shutdown=true");
		} catch (SQLException e) {
			// 08006 is the normal answer to a shutdown; anything else means it was not booted
			if (!"08006".equals(e.getSQLState())) {
				LOGGER.log(Level.FINE, "Database shutdown: " + e.getMessage());
			}
		}
	}

	/**
	 * Replaces this database by a copy of another one (e.g. a legacy database folder): the current
	 * database is shut down and moved to the backup name, the other is copied in under the database
	 * name and opened, upgraded to the current schema. When that fails the old database is put back
	 * and the error is thrown.
	 * 
	 * @param source the database folder to take, or a folder holding it
	 * @param dbName the name of the database in the data store directory
	 * @param backupName the name the current database is kept under
	 * @return the opened database
	 */
	public NavNSpireDatabase replaceDatabase(File source, String dbName, String backupName) throws Exception {
		// The source may be the database folder itself or one level above it.
		File sourceDatabase = findDatabaseFolder(source);
		if (sourceDatabase == null) {
			throw new FileNotFoundException("No database in " + source);
		}
		File dataDirectory = this.helper.getDatastoreDataDirectory();
		File current = new File(dataDirectory, dbName);
		File backup = new File(dataDirectory, backupName);
		// The class lock is held for the whole swap, so no openInstance runs between close, move
		// and reopen.
		synchronized (NavNSpireDatabase.class) {
			close();
			if (instance == this) {
				instance = null;
			}
			// Any older backup is removed first, since renameTo fails on an existing target.
			FileUtil.deleteDirTree(backup);
			// With no current database there is nothing to move; the restore path then has no
			// backup to put back.
			if (current.exists() && !current.renameTo(backup)) {
				throw new IOException("Cannot move " + current + " to " + backup);
			}
			try {
				FileUtil.copy(sourceDatabase, current);
				// openInstance runs open, so the copied database is upgraded to the current schema
				// here.
				NavNSpireDatabase replaced = openInstance(this.helper, dbName);
				// openInstance does not throw on failure, so a missing connection is turned into
				// an exception to reach the restore path.
				if (replaced.getNonTransactionalConnection() == null) {
					throw new IOException("Cannot open the database copied from " + sourceDatabase);
				}
				return replaced;
			} catch (Exception e) {
				// Whatever opened from the copy is shut down before its folder is deleted.
				if (instance != null) {
					instance.close();
					instance = null;
				}
				FileUtil.deleteDirTree(current);
				if (backup.exists() && !backup.renameTo(current)) {
					LOGGER.severe("Cannot move " + backup + " back to " + current);
				}
				// Reopens the restored database, or a new empty one when there was no backup; its
				// result is not checked and the first error is thrown.
				openInstance(this.helper, dbName);
				throw e;
			}
		}
	}

	/** The folder itself when it holds a Derby database, else its first sub folder that does. */
	private static File findDatabaseFolder(File folder) {
		// Derby writes service.properties at the top of each database folder. Only one level down
		// is searched, and listFiles gives no fixed order among several matches.
		if (new File(folder, "service.properties").isFile()) {
			return folder;
		}
		File[] children = folder.listFiles();
		if (children != null) {
			for (File child : children) {
				if (new File(child, "service.properties").isFile()) {
					return child;
				}
			}
		}
		return null;
	}

	@Override
	public synchronized void backupDatabase(String targetDbName) throws SQLException {
		File target = new File(this.helper.getDatastoreDataDirectory(), targetDbName);
		// SYSCS_BACKUP_DATABASE writes the copy into a sub folder named like the database inside
		// the target, which restoreDatabase relies on. A closed database fails here with state
		// 08003.
		PreparedStatement ps = openConnection(this.ntConnection).prepareStatement("CALL SYSCS_UTIL.SYSCS_BACKUP_DATABASE(?)");
		try {
			ps.setString(1, target.getAbsolutePath());
			ps.execute();
		} finally {
			ps.close();
		}
	}

	/**
	 * Replaces the database by the backup that {@link #backupDatabase(String)} wrote under the
	 * given name, and opens it again.
	 */
	@Override
	public synchronized void restoreDatabase(String backupDbName) throws SQLException {
		// The path the backup call wrote: data directory, backup name, database name.
		File backup = new File(new File(this.helper.getDatastoreDataDirectory(), backupDbName), this.databaseName);
		// The database must be shut down before restoreFrom can replace it.
		close();
		// restoreFrom replaces the database folder by the backup and boots it; that connection is
		// closed at once and open makes the two usual ones.
		DriverManager.getConnection(PROTOCOL + this.databaseFolder.getAbsolutePath() + ";restoreFrom="
				+ backup.getAbsolutePath()).close();
		open();
	}

	@Override
	public void shutdownDatabase() throws SQLException {
		synchronized (NavNSpireDatabase.class) {
			// Set before the close, so that failures after it count as expected ones.
			forceShutdown = true;
			close();
			if (instance == this) {
				instance = null;
			}
		}
	}

	@Override
	public String getDatabaseName() {
		return this.databaseName;
	}

	@Override
	public synchronized boolean checkForTables() {
		// True only when every table answers a count query; any failure, a closed database
		// included, gives false.
		try {
			Connection c = openConnection(this.ntConnection);
			for (String table : TABLE_NAMES) {
				Statement st = c.createStatement();
				try {
					// The rows are closed unread; only whether the query runs matters.
					st.executeQuery(SelectSQL.checkForCountOnTables(table)).close();
				} finally {
					st.close();
				}
			}
			return true;
		} catch (SQLException e) {
			return false;
		}
	}

	/**
	 * Runs a statement typed into the SQL console. A query gives its rows in a scrollable result
	 * set; any other statement, or an error, gives a one-row result set with the message.
	 * 
	 * @return the rows, or null when the database is not open
	 */
	public synchronized ResultSet runTestQuery(String query) {
		Connection c = getNonTransactionalConnection();
		if (c == null) {
			return null;
		}
		String message;
		try {
			// Scrollable and read-only so the console can move freely through the rows.
			Statement st = c.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			if (st.execute(query)) {
				// The caller owns the result set; closing it also closes the statement.
				st.closeOnCompletion();
				return st.getResultSet();
			}
			// E.g. "3 row(s) changed".
			message = st.getUpdateCount() + " row(s) changed";
			st.close();
		} catch (SQLException e) {
			message = e.getMessage();
		}
		try {
			// Every outcome is turned into a one-column MESSAGE result, so the console shows rows,
			// counts and errors the same way; if even this fails, the answer is null.
			PreparedStatement ps = c.prepareStatement("SELECT * FROM (VALUES CAST(? AS VARCHAR(2048))) AS RESULT(MESSAGE)",
					ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			ps.setString(1, message);
			ps.closeOnCompletion();
			return ps.executeQuery();
		} catch (SQLException e) {
			LOGGER.log(Level.WARNING, "Cannot show the result of " + query, e);
			return null;
		}
	}

	// ------------------------------------------------------------------------------------------
	// Statement helpers

	/** Work done on one connection; the transaction helpers commit or roll back around it. */
	private interface Work<T> {
		T run(Connection c) throws SQLException;
	}

	private static Connection openConnection(Connection c) throws SQLException {
		// 08003 is the SQL state for a connection that does not exist, so datastoreException
		// treats a closed store like a lost connection.
		if (c == null) {
			throw new SQLException("The data store is not open", "08003");
		}
		return c;
	}

	/**
	 * Runs the work in one transaction: commits when it returns true (or a non-Boolean result),
	 * rolls back when it returns false or fails; a failure is reported as NavDatastoreException.
	 */
	private synchronized <T> T inTransaction(String name, Work<T> work) throws NavDatastoreException {
		// Synchronized on this, so only one piece of work uses the shared transaction connection
		// at a time.
		Connection c = this.txConnection;
		try {
			T result = work.run(openConnection(c));
			// A false result undoes every earlier statement of the work, e.g. an insert before an
			// update that found no row; null or any other result commits.
			if (Boolean.FALSE.equals(result)) {
				rollback(c);
			} else {
				c.commit();
			}
			// The result is returned even when the work was rolled back.
			return result;
		} catch (SQLException e) {
			// With no connection open there is nothing to roll back; rollback ignores null.
			rollback(c);
			throw datastoreException(name, e);
		} catch (RuntimeException e) {
			rollback(c);
			throw datastoreException(name, e);
		}
	}

	private void rollback(Connection c) {
		try {
			if (c != null) {
				c.rollback();
			}
		} catch (SQLException e) {
			LOGGER.log(Level.WARNING, "Rollback failed", e);
		}
	}

	/** Runs the work on the auto-commit connection. */
	private synchronized <T> T single(String name, Work<T> work) throws NavDatastoreException {
		try {
			// Each statement commits by itself, so a failure leaves the earlier statements of the
			// same work in place.
			return work.run(openConnection(this.ntConnection));
		} catch (SQLException e) {
			throw datastoreException(name, e);
		}
	}

	private static NavDatastoreException datastoreException(String name, Exception e) {
		String state = null;
		if (e instanceof SQLException) {
			SQLException sqle = (SQLException) e;
			state = sqle.getSQLState();
			// a lost connection or a database that went down ends all work on the data store
			if (((state != null) && state.startsWith("08")) || (sqle.getErrorCode() >= 40000)) {
				forceShutdown = true;
			}
		}
		LOGGER.log(Level.WARNING, name + " failed", e);
		// The third value is the SQL state, or the exception's text when there is none, as for a
		// RuntimeException.
		return new NavDatastoreException(name + ": " + e.getMessage(), e, (state == null) ? e.toString() : state);
	}

	private static NavPreparedStatement prepare(Connection c, ISQL sql) throws SQLException {
		NavPreparedStatement statement = new NavPreparedStatement(openConnection(c), sql);
		// A statement that could not be prepared becomes an SQLException here, so no caller binds
		// values to null.
		if (statement.getPreparedStatement() == null) {
			throw new SQLException("Cannot prepare the statement " + sql.getSQL());
		}
		return statement;
	}

	/**
	 * Binds the values in order: null as SQL NULL of the parameter's type, a Boolean as 0 or 1.
	 */
	private static void bind(PreparedStatement ps, Object... values) throws SQLException {
		// Value i goes to parameter i + 1; the number of values must match the statement's
		// parameters.
		for (int i = 0; i < values.length; i++) {
			Object value = values[i];
			if (value == null) {
				// setNull needs the parameter's SQL type, so it is read from the parameter
				// metadata.
				ps.setNull(i + 1, ps.getParameterMetaData().getParameterType(i + 1));
			} else if (value instanceof Boolean) {
				// E.g. TRUE is stored as 1, FALSE as 0.
				ps.setShort(i + 1, (short) (((Boolean) value).booleanValue() ? 1 : 0));
			} else {
				ps.setObject(i + 1, value);
			}
		}
	}

	private static int execute(Connection c, ISQL sql, Object... values) throws SQLException {
		NavPreparedStatement statement = prepare(c, sql);
		try {
			bind(statement.getPreparedStatement(), values);
			return statement.getPreparedStatement().executeUpdate();
		} finally {
			statement.close();
		}
	}

	/** @return the key the database generated for the new row */
	private static int insert(Connection c, InsertSQL sql, Object... values) throws SQLException {
		NavPreparedStatement statement = prepare(c, sql);
		try {
			PreparedStatement ps = statement.getPreparedStatement();
			bind(ps, values);
			ps.executeUpdate();
			// The statement must return generated keys; otherwise there is no key row and this
			// throws.
			return generatedKey(ps);
		} finally {
			statement.close();
		}
	}

	private static int generatedKey(PreparedStatement ps) throws SQLException {
		ResultSet keys = ps.getGeneratedKeys();
		try {
			if (keys.next()) {
				return keys.getInt(1);
			}
		} finally {
			keys.close();
		}
		throw new SQLException("No key was generated");
	}

	private static <E> List<E> select(Connection c, ISQL sql, RSToEntityConverter<E> converter, Object... values)
			throws SQLException {
		NavPreparedStatement statement = prepare(c, sql);
		try {
			bind(statement.getPreparedStatement(), values);
			// the converter closes the result set
			return converter.resultSetToCollection(statement.getPreparedStatement().executeQuery());
		} finally {
			statement.close();
		}
	}

	/** The first column of each row. */
	private static <T> List<T> firstColumn(Connection c, Class<T> type, ISQL sql, Object... values) throws SQLException {
		NavPreparedStatement statement = prepare(c, sql);
		try {
			bind(statement.getPreparedStatement(), values);
			List<T> result = new ArrayList<T>();
			ResultSet rs = statement.getPreparedStatement().executeQuery();
			try {
				while (rs.next()) {
					// The column must hold the given class or cast fails; SQL NULL becomes null in
					// the list.
					result.add(type.cast(rs.getObject(1)));
				}
			} finally {
				rs.close();
			}
			return result;
		} finally {
			statement.close();
		}
	}

	private static List<Integer> selectInts(Connection c, ISQL sql, Object... values) throws SQLException {
		return firstColumn(c, Integer.class, sql, values);
	}

	/** Runs SQL text built by the SelectSQL helpers, which carry their values in the text. */
	private static List<ClassEvent> selectClassEvents(Connection c, String sqlText) throws SQLException {
		// A plain Statement, since the text already carries its values.
		Statement st = c.createStatement();
		try {
			return new RSToClassEventConverter().resultSetToCollection(st.executeQuery(sqlText));
		} finally {
			st.close();
		}
	}

	private static <E> E first(List<E> list) {
		// Null for a null or empty list; any further rows are ignored.
		return ((list == null) || list.isEmpty()) ? null : list.get(0);
	}

	private static Timestamp now() {
		return new Timestamp(System.currentTimeMillis());
	}

	private static Timestamp orNow(Timestamp timestamp) {
		// Missing timestamps are stored as the time of writing.
		return (timestamp == null) ? now() : timestamp;
	}

	private static String notNull(String text) {
		// E.g. a null display name is stored as "".
		return (text == null) ? "" : text;
	}

	private static Object[] append(Object[] values, Object... more) {
		// E.g. {a, b} and {c} give {a, b, c}; used to put the WHERE values after the SET values.
		Object[] all = new Object[values.length + more.length];
		System.arraycopy(values, 0, all, 0, values.length);
		System.arraycopy(more, 0, all, values.length, more.length);
		return all;
	}

	// ------------------------------------------------------------------------------------------
	// Rows

	/** Reads rows of the Users table. */
	private static final class RSToUserConverter extends RSToEntityConverter<User> {
		@Override
		User createObject(ResultSet rs) throws SQLException {
			User user = new User();
			user.setUserID(rs.getInt("UserID"));
			user.setSchoolStudentID(rs.getString("SchoolStudentID"));
			user.setFirstName(rs.getString("FirstName"));
			user.setLastName(rs.getString("LastName"));
			user.setDisplayName(rs.getString("DisplayName"));
			user.setUserName(rs.getString("UserName"));
			user.setPassword(rs.getString("Password"));
			user.setType(rs.getInt("Type"));
			user.setUpdated(rs.getTimestamp("Updated"));
			user.setDeleted(rs.getTimestamp("Deleted"));
			return user;
		}
	}

	private static Object[] userValues(User u, String userName, String password) {
		// The order must match the parameters of both InsertSQL.USER and the SET part of
		// UpdateSQL.USER. User name and password come in separately so a teacher's account can be
		// blanked with "".
		return new Object[] { u.getSchoolStudentID(), u.getFirstName(), u.getLastName(), notNull(u.getDisplayName()),
				notNull(userName), notNull(password), u.getType(), orNow(u.getUpdated()), u.getDeleted() };
	}

	private static Object[] classPeriodUserValues(ClassPeriodUser cpu) {
		// Used for inserts and, followed by class period and user ID, for updates.
		return new Object[] { cpu.getClassPeriodID(), cpu.getUserID(), cpu.getSeatPositionX(), cpu.getSeatPositionY(),
				orNow(cpu.getUpdated()), cpu.getDeleted() };
	}

	private static Object[] classEventValues(ClassEvent ce) {
		// The same order serves insert and update; updates append the event ID.
		return new Object[] { ce.getRelatedEventID(), ce.getClassSessionID(), ce.getEventType(), ce.getPrimaryResourceID(),
				ce.getPrimaryResourceName(), ce.getAnalysisResourceID(), ce.getLocalPath(), ce.getRemotePath(), ce.getStart(),
				ce.getEndTime(), ce.getPortfolioName(), ce.getPoints(), ce.getStatus(), ce.getForced(), orNow(ce.getUpdated()),
				ce.getDeleted(), ce.getVersion(), ce.getReviewSettingsResouceID() };
	}

	private int updateUser(Connection c, User u, String userName, String password) throws SQLException {
		// 0 when no user has the ID.
		return execute(c, UpdateSQL.USER, append(userValues(u, userName, password), u.getUserID()));
	}

	/** Updates the user's membership of the class period, or inserts it when there is none. */
	private boolean saveClassPeriodUser(Connection c, final ClassPeriodUser cpu) throws SQLException {
		// Keyed on class period and user, not on the membership's own ID: the update runs first
		// and an insert only when it changed no row.
		int count = execute(c, UpdateSQL.CLASS_PERIOD_USER,
				append(classPeriodUserValues(cpu), cpu.getClassPeriodID(), cpu.getUserID()));
		if (count == 0) {
			cpu.setClassPeriodUsersID(insert(c, InsertSQL.CLASS_PERIOD_USER, classPeriodUserValues(cpu)));
		}
		return true;
	}

	/** Inserts the class event when it has no ID yet, else updates it. */
	private boolean saveClassEvent(Connection c, final ClassEvent ce) throws SQLException {
		// A positive ID means the row is stored; an update that changes no row gives false, which
		// rolls back inTransaction work.
		if (ce.getClassEventID() > 0) {
			return execute(c, UpdateSQL.CLASS_EVENT, append(classEventValues(ce), ce.getClassEventID())) > 0;
		}
		ce.setClassEventID(insert(c, InsertSQL.CLASS_EVENT, classEventValues(ce)));
		return true;
	}

	/** Inserts the event user when it has no ID yet, else updates it. */
	private boolean saveEventUser(Connection c, final EventUser eu) throws SQLException {
		if (eu.getEventUserID() > 0) {
			return updateEventUser(c, eu) > 0;
		}
		// The insert takes the overridden score right after the points, the update near the end;
		// each order must match its statement.
		eu.setEventUserID(insert(c, InsertSQL.EVENT_USER, eu.getClassEventID(), eu.getUserID(), eu.getSubmittedResourceID(),
				eu.getSubmittedResourceName(), eu.getPoints(), eu.getOverriddenScore(), eu.getStatus(), orNow(eu.getUpdated()),
				eu.getDeleted()));
		return true;
	}

	private static int updateEventUser(Connection c, EventUser eu) throws SQLException {
		return execute(c, UpdateSQL.EVENT_USER, eu.getClassEventID(), eu.getUserID(), eu.getSubmittedResourceID(),
				eu.getSubmittedResourceName(), eu.getPoints(), eu.getStatus(), orNow(eu.getUpdated()), eu.getDeleted(),
				eu.getOverriddenScore(), eu.getEventUserID());
	}

	/** Inserts the resource with its data when it has no ID yet (an ID means it is stored). */
	private void storeResource(Connection c, final Resource resource) throws SQLException {
		// A stored resource keeps its data; nothing is written again.
		if (resource.getResourceID() > 0) {
			return;
		}
		NavPreparedStatement statement = prepare(c, InsertSQL.RESOURCE);
		try {
			PreparedStatement ps = statement.getPreparedStatement();
			ps.setString(1, resource.getName());
			ps.setString(2, resource.getMimeType());
			ps.setInt(3, resource.getSize());
			ps.setString(4, resource.getMd5());
			InputStream data = resource.getData().getBinaryStream();
			try {
				// The stream is closed even when the insert fails.
				ps.setBinaryStream(5, data, resource.getData().length());
				ps.setTimestamp(6, orNow(resource.getUpdated()));
				ps.setTimestamp(7, resource.getDeleted());
				ps.executeUpdate();
			} finally {
				try {
					data.close();
				} catch (IOException e) {
					LOGGER.log(Level.FINE, "Closing the resource data failed", e);
				}
			}
			// The key is read after the stream is closed; the statement still holds it.
			resource.setResourceID(generatedKey(ps));
		} finally {
			statement.close();
		}
	}

	/** Builds the roster's class periods from rows of the ClassPeriods table. */
	private List<ClassPeriod> toClassPeriods(Connection c, List<EntityClassPeriod> entities) throws SQLException {
		List<ClassPeriod> classPeriods = new ArrayList<ClassPeriod>();
		for (EntityClassPeriod entity : entities) {
			String section = null;
			// One more query for each period with a section; a section ID with no row gives a null
			// section.
			if (entity.getClassSectionID() != null) {
				section = first(firstColumn(c, String.class, SelectSQL.GET_CLASSSECTION, entity.getClassSectionID()));
			}
			ClassPeriod classPeriod = new ClassPeriod(new ClassPeriodName(entity.getNameString(), section), entity.getType(),
					this);
			classPeriod.setClassPeriodID(entity.getClassPeriodID());
			classPeriod.setUnprompted(entity.getUnprompted());
			classPeriod.setDeleted(entity.getDeleted());
			classPeriods.add(classPeriod);
		}
		return classPeriods;
	}

	private List<ClassPeriod> classPeriods(String name, final ISQL sql) throws NavDatastoreException {
		return single(name, new Work<List<ClassPeriod>>() {
			public List<ClassPeriod> run(Connection c) throws SQLException {
				return toClassPeriods(c, select(c, sql, new RSToClassPeriodConverter()));
			}
		});
	}

	private <E> List<E> rows(String name, final ISQL sql, final RSToEntityConverter<E> converter, final Object... values)
			throws NavDatastoreException {
		return single(name, new Work<List<E>>() {
			public List<E> run(Connection c) throws SQLException {
				return select(c, sql, converter, values);
			}
		});
	}

	private int update(String name, final ISQL sql, final Object... values) throws NavDatastoreException {
		return single(name, new Work<Integer>() {
			public Integer run(Connection c) throws SQLException {
				return execute(c, sql, values);
			}
		}).intValue();
	}

	// ------------------------------------------------------------------------------------------
	// Class periods and users

	@Override
	public List<ClassPeriod> getActiveClassPeriods() throws NavDatastoreException {
		return classPeriods("getActiveClassPeriods", SelectSQL.GET_ACTIVE_CLASS_PERIODS);
	}

	@Override
	public List<ClassPeriod> getAllClassPeriodsFromDB() throws NavDatastoreException {
		return classPeriods("getAllClassPeriodsFromDB", SelectSQL.GET_ALL_FROM_CLASSPERIODS);
	}

	@Override
	public List<ClassPeriod> getHiddenClassPeriods() throws NavDatastoreException {
		return classPeriods("getHiddenClassPeriods", SelectSQL.GET_HIDDEN_CLASSPERIODS);
	}

	@Override
	public ClassPeriod getClassPeriodForClassSessionID(final int classSessionID) throws NavDatastoreException {
		return first(single("getClassPeriodForClassSessionID", new Work<List<ClassPeriod>>() {
			public List<ClassPeriod> run(Connection c) throws SQLException {
				return toClassPeriods(c,
						select(c, SelectSQL.GET_CLASSPERIOD_BY_CLASSSESSIONID, new RSToClassPeriodConverter(), classSessionID));
			}
		}));
	}

	/**
	 * @return the name of the section of the class period, or null when it has none
	 */
	@Override
	public String getClassSection(final Integer classPeriodID) throws NavDatastoreException {
		return single("getClassSection", new Work<String>() {
			public String run(Connection c) throws SQLException {
				for (EntityClassPeriod entity : select(c, SelectSQL.GET_ALL_FROM_CLASSPERIODS, new RSToClassPeriodConverter())) {
					// Every class period is read and scanned for the ID; a null classPeriodID
					// fails here. The result is null when the period is not found or has no
					// section.
					if ((entity.getClassPeriodID() == classPeriodID.intValue()) && (entity.getClassSectionID() != null)) {
						return first(firstColumn(c, String.class, SelectSQL.GET_CLASSSECTION, entity.getClassSectionID()));
					}
				}
				return null;
			}
		});
	}

	/**
	 * The statement behind the result set closes when the caller closes the result set.
	 */
	@Override
	public synchronized ResultSet getClassPeriodUsers() throws NavDatastoreException {
		try {
			// No Work wrapper: the rows outlive this call, and closeOnCompletion ties the
			// statement to them.
			PreparedStatement ps = prepare(this.ntConnection, SelectSQL.GET_CLASSPERIODUSERS).getPreparedStatement();
			ps.closeOnCompletion();
			return ps.executeQuery();
		} catch (SQLException e) {
			throw datastoreException("getClassPeriodUsers", e);
		}
	}

	@Override
	public int getResourcesCount() throws NavDatastoreException {
		return single("getResourcesCount", new Work<Integer>() {
			public Integer run(Connection c) throws SQLException {
				// The count query gives exactly one row.
				return selectInts(c, SelectSQL.GET_RESOURCE_COUNT).get(0);
			}
		}).intValue();
	}

	@Override
	public List<ClassPeriodUser> getClassPeriodUsersByClassPeriodID(ClassPeriod classPeriod) throws NavDatastoreException {
		return rows("getClassPeriodUsersByClassPeriodID", SelectSQL.GET_CLASSPERIODUSERS_BY_CLASSPERIODID,
				new RSToClassPeriodUserConverter(), classPeriod.getClassPeriodID());
	}

	@Override
	public ClassPeriodUser getClassPeriodUserByClassPeriodIDAndUserID(int classPeriodID, int userID)
			throws NavDatastoreException {
		return first(rows("getClassPeriodUserByClassPeriodIDAndUserID",
				SelectSQL.GET_CLASSPERIODUSER_BY_CLASSPERIODID_AND_USERID, new RSToClassPeriodUserConverter(), classPeriodID,
				userID));
	}

	@Override
	public User getUserByUserName(String name) throws NavDatastoreException {
		return first(rows("getUserByUserName", SelectSQL.GET_USER_BY_USERNAME, new RSToUserConverter(), name));
	}

	@Override
	public User getTeacher() throws NavDatastoreException {
		return first(rows("getTeacher", SelectSQL.GET_TEACHER, new RSToUserConverter()));
	}

	@Override
	public List<User> getUsersByUserID(Integer userId) throws NavDatastoreException {
		return rows("getUsersByUserID", SelectSQL.GET_USER_BY_USERID, new RSToUserConverter(), userId);
	}

	@Override
	public User getUserByUserID(Integer userID) throws NavDatastoreException {
		return first(getUsersByUserID(userID));
	}

	@Override
	public boolean updateTableUsersNTQuery(final User userToSave) throws NavDatastoreException {
		return single("updateTableUsersNTQuery", new Work<Boolean>() {
			public Boolean run(Connection c) throws SQLException {
				return updateUser(c, userToSave, userToSave.getUserName(), userToSave.getPassword()) > 0;
			}
		}).booleanValue();
	}

	@Override
	public int updateTableClassPeriodUsers(ClassPeriodUser pu) throws NavDatastoreException {
		return update("updateTableClassPeriodUsers", UpdateSQL.CLASS_PERIOD_USER,
				append(classPeriodUserValues(pu), pu.getClassPeriodID(), pu.getUserID()));
	}

	@Override
	public int deleteClassPeriod(int classPeriodID) throws NavDatastoreException {
		Timestamp now = now();
		// Both timestamps of the statement get the same instant.
		return update("deleteClassPeriod", DeleteSQL.CLASS_PERIOD, now, now, classPeriodID);
	}

	@Override
	public int undeleteClassPeriod(int classPeriodID) throws NavDatastoreException {
		// The second value is bound as SQL NULL.
		return update("undeleteClassPeriod", UpdateSQL.UNDELETE_CLASS_PERIOD, now(), null, classPeriodID);
	}

	/**
	 * Writes the user and its membership of the class period; the membership is added when the
	 * user has none there yet.
	 */
	@Override
	public boolean rosterElementModifiedPersonDbTransaction(final User person, ClassPeriod classPeriod,
			final ClassPeriodUser classPeriodUser) throws NavDatastoreException {
		return inTransaction("rosterElementModifiedPersonDbTransaction", new Work<Boolean>() {
			public Boolean run(Connection c) throws SQLException {
				// When no user row changed, the work returns false and nothing is committed, so
				// the membership is not saved either.
				boolean success = updateUser(c, person, person.getUserName(), person.getPassword()) > 0;
				// A membership without a class period (ID 0 or less) is skipped.
				if (success && (classPeriodUser != null) && (classPeriodUser.getClassPeriodID() > 0)) {
					success = saveClassPeriodUser(c, classPeriodUser);
				}
				return success;
			}
		}).booleanValue();
	}

	/**
	 * Stores a new user (or updates the stored one the user already has an ID of), hands its key to
	 * the user and the person, and stores its memberships; a membership without a class period
	 * takes the class period at the same position of the list.
	 */
	@Override
	public boolean rosterElementAddedPersonDbTransaction(final User user, final Person person,
			final List<ClassPeriodUser> classPeriodUserList, final List<ClassPeriod> listClassRestore)
			throws NavDatastoreException {
		return inTransaction("rosterElementAddedPersonDbTransaction", new Work<Boolean>() {
			public Boolean run(Connection c) throws SQLException {
				// A user with no ID, or whose ID matches no row, is inserted; the new key goes to
				// the user and to the person.
				if ((user.getUserID() <= 0)
						|| (updateUser(c, user, user.getUserName(), user.getPassword()) == 0)) {
					int key = insert(c, InsertSQL.USER, userValues(user, user.getUserName(), user.getPassword()));
					user.setUserID(key);
					if (person != null) {
						person.setUserID(key);
					}
				}
				if (classPeriodUserList != null) {
					for (int i = 0; i < classPeriodUserList.size(); i++) {
						final ClassPeriodUser cpu = classPeriodUserList.get(i);
						// Pairing by position: memberships [ID 0, ID 7] with periods [A, B] give
						// the first A's ID and leave the second with 7.
						if ((cpu.getClassPeriodID() <= 0) && (listClassRestore != null) && (i < listClassRestore.size())) {
							cpu.setClassPeriodID(listClassRestore.get(i).getClassPeriodID());
						}
						// Every membership gets the user's ID, replacing any it had.
						cpu.setUserID(user.getUserID());
						saveClassPeriodUser(c, cpu);
					}
				}
				return Boolean.TRUE;
			}
		}).booleanValue();
	}

	/**
	 * Takes the student out of the class period; with a user, also deletes the user with its
	 * sessions, event rows and memberships.
	 */
	@Override
	public boolean rosterElementDeletedStudentDbTransaction(final Person p, final ClassPeriod classPeriodToUpdate,
			final User userToDelete) throws NavDatastoreException {
		return inTransaction("rosterElementDeletedStudentDbTransaction", new Work<Boolean>() {
			public Boolean run(Connection c) throws SQLException {
				// The membership is found by the person's ID; the user is deleted by
				// userToDelete's ID.
				execute(c, DeleteSQL.CLASS_PERIOD_USER_FROM_CP_AND_UID, classPeriodToUpdate.getClassPeriodID(), p.getUserID());
				if (userToDelete != null) {
					deleteUser(c, userToDelete.getUserID());
				}
				return Boolean.TRUE;
			}
		}).booleanValue();
	}

	private static void deleteUser(Connection c, int userID) throws SQLException {
		// Rows that refer to the user go first, so no foreign key still points at the user when
		// its row goes.
		execute(c, DeleteSQL.USERSESSIONS, userID);
		execute(c, DeleteSQL.EVENTUSERS, userID);
		execute(c, DeleteSQL.CLASSPERIODUSERS, userID);
		execute(c, DeleteSQL.USER, userID);
	}

	/**
	 * Takes the teacher out of the class periods and blanks the teacher's account (user name and
	 * password); the teacher's row stays.
	 */
	@Override
	public boolean rosterElementDeletedTeacherDbTransaction(final Person p, final User userToDelete,
			final List<ClassPeriod> listClassRestore) throws NavDatastoreException {
		return inTransaction("rosterElementDeletedTeacherDbTransaction", new Work<Boolean>() {
			public Boolean run(Connection c) throws SQLException {
				if (listClassRestore != null) {
					for (ClassPeriod classPeriod : listClassRestore) {
						execute(c, DeleteSQL.CLASS_PERIOD_USER_FROM_CP_AND_UID, classPeriod.getClassPeriodID(), p.getUserID());
					}
				}
				if (userToDelete != null) {
					// The row stays so events and memberships that refer to it keep their user.
					updateUser(c, userToDelete, "", "");
				}
				return Boolean.TRUE;
			}
		}).booleanValue();
	}

	/**
	 * Deletes the class period with everything recorded for it: its event users, the events related
	 * to its events, its memberships, events, user sessions and sessions; and the users of its
	 * students who are in no other class.
	 */
	@Override
	public boolean removeClassPeriodDbTransaction(final ClassPeriod classPeriodToRemove) throws NavDatastoreException {
		return inTransaction("removeClassPeriodDbTransaction", new Work<Boolean>() {
			public Boolean run(Connection c) throws SQLException {
				int id = classPeriodToRemove.getClassPeriodID();
				// Read before the memberships are deleted, since the students are found through
				// them.
				List<Integer> onlyHere = selectInts(c, SelectSQL.GET_STUDENTS_IN_NO_OTHER_CLASSPERIOD, id, User.TYPE_STUDENT, id);
				// Event users and related events go before the memberships, events, user sessions
				// and sessions they depend on.
				for (Integer eventUserID : selectInts(c, SelectSQL.GET_EVENTUSERS_TO_BE_DELETED, id)) {
					execute(c, DeleteSQL.CLASS_EVENTUSERS, eventUserID);
				}
				for (Integer classEventID : selectInts(c, SelectSQL.GET_RELATED_CLASSEVENTS_TO_BE_DELETED, id)) {
					execute(c, DeleteSQL.CLASS_CE, classEventID);
				}
				execute(c, DeleteSQL.CLASS_CPU, id);
				for (Integer userID : onlyHere) {
					deleteUser(c, userID);
				}
				execute(c, DeleteSQL.CLASS_CEVENTS, id);
				execute(c, DeleteSQL.CLASS_USERSESSIONS, id);
				execute(c, DeleteSQL.CLASS_CSESSIONS, id);
				// False when the class period row did not exist; everything above is then rolled
				// back.
				return execute(c, DeleteSQL.CLASS, id) > 0;
			}
		}).booleanValue();
	}

	/**
	 * Stores the class period (with its section, when its name has one) and hands the new key to
	 * the class period and the entity.
	 */
	@Override
	public boolean addClassPeriodDbTransaction(final ClassPeriod classPeriodToUpdate,
			final EntityClassPeriod classperiodEntity) throws NavDatastoreException {
		return inTransaction("addClassPeriodDbTransaction", new Work<Boolean>() {
			public Boolean run(Connection c) throws SQLException {
				String section = (classPeriodToUpdate.getName() == null) ? null : classPeriodToUpdate.getName().getSection();
				// A blank section makes no section row; each class period with a section gets a
				// new one, even for a name used before.
				if ((section != null) && (section.trim().length() > 0)) {
					classperiodEntity.setClassSectionID(insert(c, InsertSQL.CLASS_SECTION, section));
				}
				// Also sets the entity's ID.
				int key = insertClassPeriod(c, classperiodEntity);
				classPeriodToUpdate.setClassPeriodID(key);
				return Boolean.TRUE;
			}
		}).booleanValue();
	}

	private static int insertClassPeriod(Connection c, EntityClassPeriod entity) throws SQLException {
		// The values must follow the parameters of InsertSQL.CLASS_PERIOD.
		int key = insert(c, InsertSQL.CLASS_PERIOD, entity.getNameString(), entity.getType(), entity.getClassSectionID(),
				entity.getUnprompted(), orNow(entity.getUpdated()), entity.getDeleted());
		entity.setClassPeriodID(key);
		return key;
	}

	@Override
	public int insertIntoTableClassPeriodsForTest(final EntityClassPeriod classperiodEntity) throws NavDatastoreException {
		return single("insertIntoTableClassPeriodsForTest", new Work<Integer>() {
			public Integer run(Connection c) throws SQLException {
				return insertClassPeriod(c, classperiodEntity);
			}
		}).intValue();
	}

	// ------------------------------------------------------------------------------------------
	// Sessions

	@Override
	public ClassSession getLatestClassSessionsByClassPeriodID(int classPeriodID) throws NavDatastoreException {
		return first(rows("getLatestClassSessionsByClassPeriodID", SelectSQL.GET_LATEST_CLASSSESSION_BY_CLASSSESSIONID,
				new RSToClassSessionConverter(), classPeriodID));
	}

	/** @return the key of the new row, which the session also gets */
	@Override
	public int insertIntoTableClassSessionsNTQuery(final ClassSession classSession) throws NavDatastoreException {
		return single("insertIntoTableClassSessionsNTQuery", new Work<Integer>() {
			public Integer run(Connection c) throws SQLException {
				// Start and end are stored as given and may be null.
				int key = insert(c, InsertSQL.CLASS_SESSION, classSession.getClassPeriodID(), classSession.getStart(),
						classSession.getEndTime(), orNow(classSession.getUpdated()), classSession.getDeleted());
				classSession.setClassSessionID(key);
				return key;
			}
		}).intValue();
	}

	@Override
	public int insertIntoTableClassSessionsForTest(ClassSession classSession) throws NavDatastoreException {
		return insertIntoTableClassSessionsNTQuery(classSession);
	}

	/** @return the key of the new row, which the session also gets */
	@Override
	public int insertIntoTableUserSessionsNTQuery(final UserSession userSession) throws NavDatastoreException {
		return single("insertIntoTableUserSessionsNTQuery", new Work<Integer>() {
			public Integer run(Connection c) throws SQLException {
				// Unlike a class session, a missing start is stored as the time of writing.
				int key = insert(c, InsertSQL.USER_SESSION, userSession.getClassSessionID(), userSession.getUserID(),
						userSession.getSessionHandle(), orNow(userSession.getStart()), userSession.getEndTime(),
						orNow(userSession.getUpdated()), userSession.getDeleted());
				userSession.setUserSessionID(key);
				return key;
			}
		}).intValue();
	}

	@Override
	public int insertIntoTableUserSessionsForTest(UserSession userSession) throws NavDatastoreException {
		return insertIntoTableUserSessionsNTQuery(userSession);
	}

	@Override
	public boolean updateEndtimeOnTableUserSessionsNTQuery(UserSession userSession) throws NavDatastoreException {
		// Only the end time and the updated time change.
		return update("updateEndtimeOnTableUserSessionsNTQuery", UpdateSQL.ENDTIME_USERSESSION, userSession.getEndTime(),
				orNow(userSession.getUpdated()), userSession.getUserSessionID()) > 0;
	}

	@Override
	public boolean updateEndtimeOnTableUserSessionsForTest(UserSession userSession) throws NavDatastoreException {
		return updateEndtimeOnTableUserSessionsNTQuery(userSession);
	}

	@Override
	public boolean updateTableClassSessionsNTQuery(ClassSession latestClassSession) throws NavDatastoreException {
		return update("updateTableClassSessionsNTQuery", UpdateSQL.CLASS_SESSION, latestClassSession.getClassPeriodID(),
				latestClassSession.getStart(), latestClassSession.getEndTime(), orNow(latestClassSession.getUpdated()),
				latestClassSession.getDeleted(), latestClassSession.getClassSessionID()) > 0;
	}

	@Override
	public boolean updateTableClassSessionsForTest(ClassSession latestClassSession) throws NavDatastoreException {
		return updateTableClassSessionsNTQuery(latestClassSession);
	}

	// ------------------------------------------------------------------------------------------
	// Class events and event users

	@Override
	public List<ClassEvent> getPortfolioClassEventsByClassPeriodID(ClassPeriod classPeriod) throws NavDatastoreException {
		return rows("getPortfolioClassEventsByClassPeriodID", SelectSQL.GET_PORTFOLIOCLASSEVENTS_BY_CLASSPERIODID,
				new RSToClassEventConverter(), classPeriod.getClassPeriodID());
	}

	@Override
	public List<ClassEvent> getCollectPortfolioClassEventsByClassPeriod(ClassPeriod classPeriod)
			throws NavDatastoreException {
		return rows("getCollectPortfolioClassEventsByClassPeriod", SelectSQL.GET_CPORTFOLIO_CE_BY_CLASSPERIODID,
				new RSToClassEventConverter(), classPeriod.getClassPeriodID());
	}

	@Override
	public List<ClassEvent> getClassEventByClassEventID(int classEventID) throws NavDatastoreException {
		return rows("getClassEventByClassEventID", SelectSQL.GET_CLASSEVENT_BY_CLASSEVENTID, new RSToClassEventConverter(),
				classEventID);
	}

	@Override
	public List<ClassEvent> getClassEventForEventUser(EventUser eventUser) throws NavDatastoreException {
		return rows("getClassEventForEventUser", SelectSQL.GET_CLASSEVENT_FOR_EVENTUSER, new RSToClassEventConverter(),
				eventUser.getEventUserID());
	}

	@Override
	public List<ClassEvent> getClassEventsByClassPeriodID(int classPeriodID) throws NavDatastoreException {
		return rows("getClassEventsByClassPeriodID", SelectSQL.GET_CLASSEVENTS_BY_CLASSPERIODID,
				new RSToClassEventConverter(), classPeriodID);
	}

	/** The newest events of one type of the class period, at most limit of them. */
	private List<ClassEvent> eventsOfType(String name, final ClassRecordEventType type, final int classPeriodID,
			final int limit) throws NavDatastoreException {
		return single(name, new Work<List<ClassEvent>>() {
			public List<ClassEvent> run(Connection c) throws SQLException {
				// A limit below 1 becomes 1, e.g. 0 gives one event; the limit is passed into the
				// SQL text.
				return selectClassEvents(c, SelectSQL.getClassEventsOfTypeForClassPeriodQuery(type, classPeriodID,
						"ORDER BY ce.Start DESC", String.valueOf(Math.max(limit, 1))));
			}
		});
	}

	@Override
	public List<ClassEvent> getTransferToolSendFileClassEventsForClassPeriod(int classPeriodID, int limit)
			throws NavDatastoreException {
		return eventsOfType("getTransferToolSendFileClassEventsForClassPeriod", ClassRecordEventType.TRANSFER_TOOL_SEND_FILE,
				classPeriodID, limit);
	}

	@Override
	public List<ClassEvent> getSendFileClassEventsForClassPeriod(int classPeriodID, int limit)
			throws NavDatastoreException {
		return eventsOfType("getSendFileClassEventsForClassPeriod", ClassRecordEventType.SEND_FILE, classPeriodID, limit);
	}

	@Override
	public List<ClassEvent> getCollectFileClassEventsForClassPeriod(int classPeriodID, int limit)
			throws NavDatastoreException {
		return eventsOfType("getCollectFileClassEventsForClassPeriod", ClassRecordEventType.COLLECT_FILE, classPeriodID,
				limit);
	}

	/**
	 * The events of the type in the class period that the user takes part in, newest first.
	 */
	@Override
	public List<ClassEvent> getClassEventsOfTypeForClassPeriod(final ClassRecordEventType classRecordEventType,
			final int userId, final int classPeriodID) throws NavDatastoreException {
		return single("getClassEventsOfTypeForClassPeriod", new Work<List<ClassEvent>>() {
			public List<ClassEvent> run(Connection c) throws SQLException {
				List<ClassEvent> events = new ArrayList<ClassEvent>();
				// No limit, and one event user query per event.
				for (ClassEvent event : selectClassEvents(c, SelectSQL.getClassEventsOfTypeForClassPeriodQuery(
						classRecordEventType, classPeriodID, "ORDER BY ce.Start DESC", String.valueOf(Integer.MAX_VALUE)))) {
					if (!select(c, SelectSQL.GET_EVENTUSERS_BY_CLASSEVENTID_AND_USER, new RSToEventUserConverter(),
							event.getClassEventID(), userId).isEmpty()) {
						events.add(event);
					}
				}
				return events;
			}
		});
	}

	@Override
	public List<ClassEvent> getClassHistoryEventsByClassPeriodID(int classPeriodID) throws NavDatastoreException {
		return rows("getClassHistoryEventsByClassPeriodID", SelectSQL.GET_CLASSHISTORYEVENTS_BY_CLASSPERIODID,
				new RSToClassEventConverter(), classPeriodID);
	}

	/**
	 * The rows after the row number offset up to the row number fetch: the only caller passes the
	 * bounds of the page (see GET_CLASSHISTORYEVENTS_BY_CLASSPERIODID_SEGMENT).
	 */
	@Override
	public List<ClassEvent> getClassHistoryEventsByClassPeriodID(int classPeriodID, int offset, int fetch)
			throws NavDatastoreException {
		return rows("getClassHistoryEventsByClassPeriodID", SelectSQL.GET_CLASSHISTORYEVENTS_BY_CLASSPERIODID_SEGMENT,
				new RSToClassEventConverter(), classPeriodID, offset, fetch);
	}

	/** @return the number of history events of the class period */
	@Override
	public int getClassHistoryEventsParameters(final int classPeriodID) throws NavDatastoreException {
		return single("getClassHistoryEventsParameters", new Work<Integer>() {
			public Integer run(Connection c) throws SQLException {
				return selectInts(c, SelectSQL.GET_PARAMETERS_CLASSHISTORYEVENTS_BY_CLASSPERIODID, classPeriodID).get(0);
			}
		}).intValue();
	}

	/**
	 * Whether another event has the name of this one and started within the same second as the
	 * date (the resolution of the dates in portfolio folder names).
	 */
	@Override
	public boolean isClassEventNameAndDateInUse(ClassEvent classEvent, Date creationDate) throws NavDatastoreException {
		// E.g. 5734 ms gives the window 5000 to 5999 ms; the event's own ID is passed so the event
		// does not find itself.
		long second = (creationDate.getTime() / 1000) * 1000;
		return !rows("isClassEventNameAndDateInUse", SelectSQL.IS_CLASSEVENTNAME_AND_DATE_IN_USE,
				new RSToClassEventConverter(), classEvent.getPrimaryResourceName(), new Timestamp(second),
				new Timestamp(second + 999), classEvent.getClassEventID()).isEmpty();
	}

	@Override
	public List<EventUser> getEventUsersByClassEventID(int classEventID) throws NavDatastoreException {
		return rows("getEventUsersByClassEventID", SelectSQL.GET_EVENTUSERS_BY_CLASSEVENTID, new RSToEventUserConverter(),
				classEventID);
	}

	@Override
	public List<EventUser> getEventUserByEventUserID(int eventUserID) throws NavDatastoreException {
		return rows("getEventUserByEventUserID", SelectSQL.GET_EVENTUSER_BY_EVENTUSERID, new RSToEventUserConverter(),
				eventUserID);
	}

	@Override
	public List<EventUser> getEventUsersByUserID(int userId) throws NavDatastoreException {
		return rows("getEventUsersByUserID", SelectSQL.GET_EVENTUSER_BY_USERID, new RSToEventUserConverter(), userId);
	}

	/**
	 * The event users of the listed users in the events of the class period.
	 */
	@Override
	public List<EventUser> getEventUsersByClassEventIDAndUsers(final int classPeriodId, final List<Integer> listUserId)
			throws NavDatastoreException {
		return single("getEventUsersByClassEventIDAndUsers", new Work<List<EventUser>>() {
			public List<EventUser> run(Connection c) throws SQLException {
				List<EventUser> eventUsers = new ArrayList<EventUser>();
				// One query per event and user, e.g. 10 events and 30 users make 300 queries;
				// results are grouped by event, then user.
				for (ClassEvent event : select(c, SelectSQL.GET_CLASSEVENTS_BY_CLASSPERIODID, new RSToClassEventConverter(),
						classPeriodId)) {
					for (Integer userID : listUserId) {
						eventUsers.addAll(select(c, SelectSQL.GET_EVENTUSERS_BY_CLASSEVENTID_AND_USER,
								new RSToEventUserConverter(), event.getClassEventID(), userID));
					}
				}
				return eventUsers;
			}
		});
	}

	/**
	 * For each portfolio event of the class period, the event users of the listed users, each
	 * scored with its points over the event's points.
	 */
	@Override
	public List<ScoredEventUser> getAvgPointsForPortfolio(final int classPeriodId, final List<Integer> listUserId)
			throws NavDatastoreException {
		return single("getAvgPointsForPortfolio", new Work<List<ScoredEventUser>>() {
			public List<ScoredEventUser> run(Connection c) throws SQLException {
				List<ScoredEventUser> scored = new ArrayList<ScoredEventUser>();
				// One query per portfolio event and user; an empty user list gives an empty
				// result.
				for (ClassEvent event : select(c, SelectSQL.GET_PORTFOLIOCLASSEVENTS_BY_CLASSPERIODID,
						new RSToClassEventConverter(), classPeriodId)) {
					for (Integer userID : listUserId) {
						scored.addAll(select(c, SelectSQL.GET_AVG_POINTS_FOR_PORTFOLIO, new RSToScoredEventUserConverter(),
								event.getClassEventID(), userID));
					}
				}
				return scored;
			}
		});
	}

	/**
	 * Read from the user's event user row of the event (GET_OVERRIDEN_SCORE names columns the
	 * EventUsers table does not have).
	 */
	@Override
	public Double getOverriddenScore(int eventId, int userId) throws NavDatastoreException {
		// Only the first row counts; null when there is none or it has no overridden score.
		EventUser eventUser = first(rows("getOverriddenScore", SelectSQL.GET_EVENTUSERS_BY_CLASSEVENTID_AND_USER,
				new RSToEventUserConverter(), eventId, userId));
		return (eventUser == null) ? null : eventUser.getOverriddenScore();
	}

	@Override
	public boolean updateOrInsertEventUserNTQuery(final EventUser classEventUser) throws NavDatastoreException {
		return single("updateOrInsertEventUserNTQuery", new Work<Boolean>() {
			public Boolean run(Connection c) throws SQLException {
				return saveEventUser(c, classEventUser);
			}
		}).booleanValue();
	}

	@Override
	public boolean updateOrInsertClassEventNTQuery(final ClassEvent classEventToUpdate) throws NavDatastoreException {
		return single("updateOrInsertClassEventNTQuery", new Work<Boolean>() {
			public Boolean run(Connection c) throws SQLException {
				return saveClassEvent(c, classEventToUpdate);
			}
		}).booleanValue();
	}

	@Override
	public boolean updateTableEventUsersNTQuery(final EventUser userEvent) throws NavDatastoreException {
		return single("updateTableEventUsersNTQuery", new Work<Boolean>() {
			public Boolean run(Connection c) throws SQLException {
				return updateEventUser(c, userEvent) > 0;
			}
		}).booleanValue();
	}

	/**
	 * Deletes one event user row.
	 * 
	 * @return the number of rows deleted
	 */
	public int deleteEventUser(int eventUserID) throws NavDatastoreException {
		return update("deleteEventUser", DeleteSQL.CLASS_EVENTUSERS, eventUserID);
	}

	/**
	 * Stores the resource when it is new and makes it the primary file of the new class event, then
	 * stores the event and its event users; all of them get their new keys.
	 */
	@Override
	public boolean createCqheDbTransaction(final ClassEvent initialClassEvent, final List<EventUser> listEventUserFailedUsers,
			final Resource resource) throws NavDatastoreException {
		return inTransaction("createCqheDbTransaction", new Work<Boolean>() {
			public Boolean run(Connection c) throws SQLException {
				if (resource != null) {
					// The resource is stored first so its key can be the event's primary resource.
					storeResource(c, resource);
					initialClassEvent.setPrimaryResourceID(resource.getResourceID());
				}
				// When the event cannot be saved, its users are not saved, and the false result
				// rolls back the resource too.
				return saveClassEvent(c, initialClassEvent) && saveEventUsers(c, initialClassEvent, listEventUserFailedUsers);
			}
		}).booleanValue();
	}

	/** Stores the event users of the class event, each inserted or updated. */
	private boolean saveEventUsers(Connection c, ClassEvent classEvent, List<EventUser> eventUsers) throws SQLException {
		if (eventUsers != null) {
			for (final EventUser eventUser : eventUsers) {
				// Each event user gets the event's ID, which is new when the event was just
				// inserted.
				eventUser.setClassEventID(classEvent.getClassEventID());
				// The first failure stops the loop, and the false result rolls back the
				// transaction.
				if (!saveEventUser(c, eventUser)) {
					return false;
				}
			}
		}
		return true;
	}

	@Override
	public boolean insertOrUpdateClassEventAndEventUsersDbTransaction(final ClassEvent classEventToUpdate,
			final List<EventUser> eventUserList) throws NavDatastoreException {
		return inTransaction("insertOrUpdateClassEventAndEventUsersDbTransaction", new Work<Boolean>() {
			public Boolean run(Connection c) throws SQLException {
				return saveClassEvent(c, classEventToUpdate) && saveEventUsers(c, classEventToUpdate, eventUserList);
			}
		}).booleanValue();
	}

	/** Which resource of a class event a file is stored as. */
	private enum ResourceRole {
		PRIMARY, ANALYSIS, REVIEW_SETTINGS
	}

	/**
	 * Stores the resource when it is new, sets it as the given file of the class event and stores
	 * the event.
	 * 
	 * @return false when there is no resource
	 */
	private boolean setClassEventFile(String name, final Resource resource, final ClassEvent classEvent,
			final ResourceRole role) throws NavDatastoreException {
		// No resource: false, with no transaction.
		if (resource == null) {
			return false;
		}
		return inTransaction(name, new Work<Boolean>() {
			public Boolean run(Connection c) throws SQLException {
				storeResource(c, resource);
				Integer id = Integer.valueOf(resource.getResourceID());
				// The role picks the event's resource column; resource and event are committed
				// together.
				if (role == ResourceRole.PRIMARY) {
					classEvent.setPrimaryResourceID(id);
				} else if (role == ResourceRole.ANALYSIS) {
					classEvent.setAnalysisResourceID(id);
				} else {
					classEvent.setReviewSettingsResourceID(id);
				}
				return saveClassEvent(c, classEvent);
			}
		}).booleanValue();
	}

	@Override
	public boolean setPrimaryFileDbTransaction(Resource resource, ClassEvent classEvent) throws NavDatastoreException {
		return setClassEventFile("setPrimaryFileDbTransaction", resource, classEvent, ResourceRole.PRIMARY);
	}

	@Override
	public boolean setAnalysisFileDbTransaction(Resource resource, ClassEvent classEvent) throws NavDatastoreException {
		return setClassEventFile("setAnalysisFileDbTransaction", resource, classEvent, ResourceRole.ANALYSIS);
	}

	@Override
	public boolean setReviewSettingsFileDbTransaction(Resource fileContents, ClassEvent currentClassEvent)
			throws NavDatastoreException {
		return setClassEventFile("setReviewSettingsFileDbTransaction", fileContents, currentClassEvent,
				ResourceRole.REVIEW_SETTINGS);
	}

	/**
	 * Stores the resource when it is new, sets it as the event user's submission and stores the
	 * event user (inserting it, with a new key, when it has none).
	 * 
	 * @return false when there is no resource
	 */
	@Override
	public boolean setParticipantFileDbTransaction(final Resource resource, final EventUser classEventUser)
			throws NavDatastoreException {
		if (resource == null) {
			return false;
		}
		return inTransaction("setParticipantFileDbTransaction", new Work<Boolean>() {
			public Boolean run(Connection c) throws SQLException {
				storeResource(c, resource);
				// The resource's ID, new or stored, becomes the submission before the event user
				// is written.
				classEventUser.setSubmittedResourceID(Integer.valueOf(resource.getResourceID()));
				return saveEventUser(c, classEventUser);
			}
		}).booleanValue();
	}

	// ------------------------------------------------------------------------------------------
	// Resources

	@Override
	public List<Resource> getResourceByResourceID(int resourceID) throws NavDatastoreException {
		return rows("getResourceByResourceID", SelectSQL.GET_RESOURCE_BY_RESOURCEID, new RSToResourceConverter(), resourceID);
	}

	@Override
	public List<Resource> getResourceByMd5AndSize(String md5, int size) throws NavDatastoreException {
		return rows("getResourceByMd5AndSize", SelectSQL.GET_RESOURCE_BY_MD5ANDSIZE, new RSToResourceConverter(), md5, size);
	}

	/** @return the ID of the stored resource with this MD5 and size, -1 when there is none */
	@Override
	public int getResourceIDByMd5AndSize(final String md5Hex, final int size) throws NavDatastoreException {
		return single("getResourceIDByMd5AndSize", new Work<Integer>() {
			public Integer run(Connection c) throws SQLException {
				List<Integer> ids = selectInts(c, SelectSQL.GET_RESOURCEID_BY_MD5ANDSIZE, md5Hex, size);
				// The first ID when several resources match.
				return ids.isEmpty() ? -1 : ids.get(0);
			}
		}).intValue();
	}
}
