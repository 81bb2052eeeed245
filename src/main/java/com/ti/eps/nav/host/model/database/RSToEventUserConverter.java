/*
 * Maps the current result-set row to an EventUser for RSToEntityConverter, keeping nullable
 * numeric columns as null rather than 0.
 */
package com.ti.eps.nav.host.model.database;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Converter class to convert a ResultSet to an eventUser list (Collection).
 */
class RSToEventUserConverter extends RSToEntityConverter<EventUser> {

	/** {@inheritDoc} */
	@Override
	final EventUser createObject(ResultSet resultSet) throws SQLException {
		EventUser eventUser = new EventUser();
		eventUser.setEventUserID(resultSet.getInt("EventUserID"));
		eventUser.setClassEventID(resultSet.getInt("ClassEventID_FK"));
		eventUser.setUserID(resultSet.getInt("UserID_FK"));
		// The cast from getObject keeps a NULL submitted resource as null rather than 0.
		Integer sRID = (Integer) resultSet.getObject("SubmittedResourceID_FK");
		eventUser.setSubmittedResourceID(sRID);
		eventUser.setSubmittedResourceName(resultSet
				.getString("SubmittedResourceName"));

		eventUser.setPoints((Double) resultSet.getObject("Points"));
		eventUser.setStatus(resultSet.getInt("Status"));
		eventUser.setUpdated(resultSet.getTimestamp("Updated"));
		eventUser.setDeleted(resultSet.getTimestamp("Deleted"));
		// OverriddenScore is first read as an object to test for NULL, because getDouble would
		// return 0.0 and hide a missing override; only a non-null value is read again with
		// getDouble.
		Object obj  = resultSet.getObject("OverriddenScore");
		if (null == obj) {
			eventUser.setOverriddenScore(null);
		} else {
			eventUser.setOverriddenScore(resultSet.getDouble("OverriddenScore"));
		}
		return eventUser;
	}
}
