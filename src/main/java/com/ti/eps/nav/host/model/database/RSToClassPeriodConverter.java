/*
 * Maps the current result-set row to an EntityClassPeriod; RSToEntityConverter calls it once per
 * row.
 */
package com.ti.eps.nav.host.model.database;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Converter class to convert a ResultSet to a EntityClassPeriod list
 * (Collection).
 */
class RSToClassPeriodConverter extends RSToEntityConverter<EntityClassPeriod> {

	/** {@inheritDoc} */
	@Override
	final EntityClassPeriod createObject(ResultSet resultSet) throws SQLException {
		EntityClassPeriod ecp = new EntityClassPeriod();
		ecp.setClassPeriodID(resultSet.getInt("ClassPeriodID"));
		ecp.setName(resultSet.getString("Name"));
		ecp.setType(resultSet.getInt("Type"));
		// A ClassSectionID_FK of 0, which getInt also returns for NULL, is stored as null; any
		// other value, such as 7, is boxed as it is.
		ecp.setClassSectionID(resultSet.getInt("ClassSectionID_FK") == 0 ? null
				: resultSet.getInt("ClassSectionID_FK"));
		ecp.setUnprompted(resultSet.getInt("Unprompted"));
		ecp.setUpdated(resultSet.getTimestamp("Updated"));
		ecp.setDeleted(resultSet.getTimestamp("Deleted"));
		return ecp;
	}
}
