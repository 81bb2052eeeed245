package com.ti.eps.nav.host.model.database;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.logging.Logger;

/**
 * Decorates itself with whatever sql string you pass in.
 * 
 */
class NavPreparedStatement extends PreparedStatementDecorator {
	private final static Logger LOGGER = Logger
			.getLogger("NavPreparedStatement");

	// The actual SQL query.
	private String sqlString = "";

	// The enum for the current query.
	private ISQL sqlObject = null;

	/**
	 * Constructor.
	 * 
	 * @param connection
	 *            The connection.
	 * @param sql
	 *            The enum of the SQL statement.
	 */
	NavPreparedStatement(Connection connection, ISQL sql) throws SQLException {
		this.sqlString = sql.getSQL();
		this.sqlObject = sql;

		try {
			// Only inserts ask for generated keys, so the new row's ID can be read after an
			// InsertSQL runs.
			if (sql instanceof InsertSQL) {
				preparedStatement = connection.prepareStatement(sqlString,
						Statement.RETURN_GENERATED_KEYS);
			} else {
				preparedStatement = connection.prepareStatement(sqlString);
			}

		} catch (SQLException e) {
			// The failure is logged and rethrown unchanged, since preparedStatement is not
			// assigned by this constructor.
			LOGGER.severe("Error when creating NavPreparedStatement");
			throw e;
		}
	}

	/**
	 * Returns the the String of the sql.
	 * 
	 * @return String containing the sql string.
	 */
	public String getSqlString() {
		return this.sqlString;
	}

	/**
	 * Returns the SQL object.
	 * 
	 * @return ISql object
	 */
	public ISQL getSqlObject() {
		return this.sqlObject;
	}

}
