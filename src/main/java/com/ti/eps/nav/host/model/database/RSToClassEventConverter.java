/*
 * Builds one ClassEvent from the current row of a result set;
 * RSToEntityConverter.resultSetToCollection calls createObject once per row after advancing the
 * cursor, and closes the set afterwards. Columns are read by label, so the query must select these
 * exact names.
 */
package com.ti.eps.nav.host.model.database;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Converter class to convert a ResultSet to a ClassEvent list (Collection).
 */
class RSToClassEventConverter extends RSToEntityConverter<ClassEvent> {

	/** {@inheritDoc} */
	@Override
	final ClassEvent createObject(ResultSet resultSet) throws SQLException {
		ClassEvent classEvent = new ClassEvent();
		classEvent.setClassEventID(resultSet.getInt("ClassEventID"));
		// getObject with an Integer cast keeps a SQL NULL as null, where getInt would give 0; a
		// value of another type makes the cast throw.
		classEvent.setRelatedEventID((Integer) resultSet
				.getObject("RelatedEventID_FK"));
		classEvent.setClassSessionID(resultSet.getInt("ClassSessionID_FK"));
		classEvent.setEventType(resultSet.getString("EventType"));
		classEvent.setPrimaryResourceID((Integer) resultSet
				.getObject("PrimaryResourceID_FK"));
		classEvent.setPrimaryResourceName(resultSet
				.getString("PrimaryResourceName"));
		classEvent.setAnalysisResourceID((Integer) resultSet
				.getObject("AnalysisResourceID_FK"));
		classEvent.setLocalPath(resultSet.getString("LocalPath"));
		classEvent.setRemotePath(resultSet.getString("RemotePath"));
		classEvent.setStart(resultSet.getTimestamp("Start"));
		classEvent.setEndTime(resultSet.getTimestamp("EndTime"));
		classEvent.setPortfolioName(resultSet.getString("PortfolioName"));
		// Points is cast to Double in the same way, so a NULL stays null.
		classEvent.setPoints((Double) resultSet.getObject("Points"));
		// Status, Forced and Version use primitive getters, so a NULL reads as 0 or false.
		classEvent.setStatus(resultSet.getInt("Status"));
		classEvent.setForced(resultSet.getBoolean("Forced"));
		classEvent.setUpdated(resultSet.getTimestamp("Updated"));
		classEvent.setDeleted(resultSet.getTimestamp("Deleted"));
		classEvent.setVersion(resultSet.getInt("Version"));
		classEvent.setReviewSettingsResourceID((Integer) resultSet
				.getObject("ReviewSettingsResourceID_FK"));
		return classEvent;
	}
}
