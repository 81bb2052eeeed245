/*
 * Maps the current result-set row to a ClassSession; RSToEntityConverter moves the cursor and
 * closes the set.
 */
package com.ti.eps.nav.host.model.database;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Converter class to convert a ResultSet to a ClassSession list (Collection).
 *
 */
 class RSToClassSessionConverter extends RSToEntityConverter<ClassSession> {

	 @Override
	 ClassSession createObject(ResultSet resultSet) throws SQLException {

		ClassSession cs = new ClassSession();

		cs.setClassSessionID(resultSet.getInt("ClassSessionID"));
		cs.setClassPeriodID(resultSet.getInt("ClassPeriodID_FK"));
		// getTimestamp returns null for a NULL column, so an unset Deleted or EndTime stays null
		// on the session.
		cs.setDeleted(resultSet.getTimestamp("Deleted"));
		cs.setEndTime(resultSet.getTimestamp("EndTime"));
		cs.setStart(resultSet.getTimestamp("Start"));
		cs.setUpdated(resultSet.getTimestamp("Updated"));

		return cs;
	}
}
