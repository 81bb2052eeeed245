/*
 * Maps a row to a ScoredEventUser, reading the same columns as RSToEventUserConverter plus
 * avgPoints, which the query must select under that label.
 */
package com.ti.eps.nav.host.model.database;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Converter class to convert a ResultSet to an eventUser list (Collection).
 */
class RSToScoredEventUserConverter extends RSToEntityConverter<ScoredEventUser> {

	/** {@inheritDoc} 
	 * @throws SQLException */
	@Override
	final ScoredEventUser createObject(ResultSet resultSet) throws SQLException {
		ScoredEventUser scoredEventUser = new ScoredEventUser();
		scoredEventUser.setEventUserID(resultSet.getInt("EventUserID"));
		scoredEventUser.setClassEventID(resultSet.getInt("ClassEventID_FK"));
		scoredEventUser.setUserID(resultSet.getInt("UserID_FK"));
		// The cast keeps a NULL resource id as null.
		Integer sRID = (Integer) resultSet.getObject("SubmittedResourceID_FK");
		scoredEventUser.setSubmittedResourceID(sRID);
		scoredEventUser.setSubmittedResourceName(resultSet
				.getString("SubmittedResourceName"));

		scoredEventUser.setPoints((Double) resultSet.getObject("Points"));
		scoredEventUser.setStatus(resultSet.getInt("Status"));
		scoredEventUser.setUpdated(resultSet.getTimestamp("Updated"));
		scoredEventUser.setDeleted(resultSet.getTimestamp("Deleted"));
		// Tested as an object first, so a NULL override stays null rather than 0.0.
		Object obj  = resultSet.getObject("OverriddenScore");
		if (null == obj) {
			scoredEventUser.setOverriddenScore(null);
		} else {
			scoredEventUser.setOverriddenScore(resultSet.getDouble("OverriddenScore"));
		}
		// avgPoints is read with getDouble, so a NULL average becomes a score of 0.0.
		scoredEventUser.setScore(resultSet.getDouble("avgPoints"));
		return scoredEventUser;
	}
}
