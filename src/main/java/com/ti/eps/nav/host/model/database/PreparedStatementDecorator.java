package com.ti.eps.nav.host.model.database;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Base of the statement wrappers: holds the JDBC statement that a subclass prepares, which stays
 * null when the preparation failed.
 */
abstract class PreparedStatementDecorator implements AutoCloseable {

	protected PreparedStatement preparedStatement;

	/**
	 * @return the wrapped statement, or null when it could not be prepared
	 */
	public PreparedStatement getPreparedStatement() {
		return this.preparedStatement;
	}

	/** Closes the wrapped statement, if there is one. */
	@Override
	public void close() throws SQLException {
		// Null when preparation failed, so a failed decorator can still sit in try-with-resources
		// and close without error.
		if (this.preparedStatement != null) {
			this.preparedStatement.close();
		}
	}
}
