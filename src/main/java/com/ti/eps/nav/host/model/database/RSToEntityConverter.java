package com.ti.eps.nav.host.model.database;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Abstract class used as a root class for result set converters. Subclasses
 * must override createObject.
 */
abstract class RSToEntityConverter<E> {
	/** Logger instance to use for logging messages. */
	private final static Logger LOGGER = Logger
			.getLogger("RSToEntityConverter");

	/**
	 * Converts a result set into a list (Collection) of objects.
	 * 
	 * @param resultSet
	 *            The result set to convert.
	 * @return The List of objects taken from the result set.
	 */
	final List<E> resultSetToCollection(ResultSet resultSet) throws SQLException {
		// A failure partway through is logged and rethrown as an SQLException. Callers never
		// receive a partial list as if it were complete.
		List<E> collection = null;

		try {
			collection = new ArrayList<E>();

			while (resultSet.next()) {
				// createObject reads the current row only and must not move the cursor.
				collection.add(createObject(resultSet));
			}
		} catch (SQLException sqle) {
			LOGGER.log(Level.SEVERE,
					"resultSetToCollection - SQLException "
							+ "while parsing ResultSet", sqle);
			throw sqle;
		} catch (Exception ex) {
			LOGGER.log(Level.SEVERE,
					"resultSetToCollection - Exception "
							+ "while parsing ResultSet", ex);
			throw new SQLException(
					"resultSetToCollection - Exception "
							+ "while parsing ResultSet", ex);
		} finally {
			try {
				// The result set is always closed here, so callers must not use it after this
				// call.
				resultSet.close();
			} catch (Exception ex) {
				LOGGER.log(
						Level.SEVERE,
						"resultSetToCollection - Exception "
								+ "while closing result set", ex);
			}
			resultSet = null;
		}

		return collection;
	}

	/**
	 * Creates an object of type E from the passed in ResultSet.
	 * 
	 * @param rset
	 *            The ResultSet to convert
	 * @return An object of type E.
	 * @throws SQLException
	 *             SQLException thrown if there is a problem reading the passed
	 *             in result set.
	 */
	abstract E createObject(ResultSet rset) throws SQLException;
}
