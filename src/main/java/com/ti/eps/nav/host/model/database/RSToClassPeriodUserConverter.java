/*
 * Maps the current result-set row to a ClassPeriodUser, reading each column by its label;
 * RSToEntityConverter calls it once per row.
 */
package com.ti.eps.nav.host.model.database;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Converter class to convert a ResultSet to a ClassPeriodUser list
 * (Collection).
 */
class RSToClassPeriodUserConverter extends
		RSToEntityConverter<ClassPeriodUser> {

	/** {@inheritDoc} */
	@Override
	final ClassPeriodUser createObject(ResultSet resultSet) throws SQLException {
		ClassPeriodUser cpu = new ClassPeriodUser();
		cpu.setClassPeriodUsersID(resultSet.getInt("ClassPeriodUsersID"));
		cpu.setClassPeriodID(resultSet.getInt("ClassPeriodID_FK"));
		cpu.setUserID(resultSet.getInt("UserID_FK"));
		// Seat positions use getInt, so a NULL coordinate reads as 0 and can't be told apart from
		// a seat at 0.
		cpu.setSeatPositionX(resultSet.getInt("SeatPositionX"));
		cpu.setSeatPositionY(resultSet.getInt("SeatPositionY"));
		cpu.setUpdated(resultSet.getTimestamp("Updated"));
		cpu.setDeleted(resultSet.getTimestamp("Deleted"));
		return cpu;
	}
}
