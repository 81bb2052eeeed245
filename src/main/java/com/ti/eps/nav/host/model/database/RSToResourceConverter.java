/*
 * Reads all eight columns of the current row into locals and passes them to the Resource
 * constructor in its parameter order, for RSToEntityConverter to collect.
 */
package com.ti.eps.nav.host.model.database;

import java.sql.Blob;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

/**
 * Converter class to convert a ResultSet to a Resource list (Collection).
 * 
 */
class RSToResourceConverter extends RSToEntityConverter<Resource> {

	/** {@inheritDoc} */
	@Override
	final Resource createObject(ResultSet resultSet) throws SQLException {
		int rId = resultSet.getInt("ResourceID");
		String name = resultSet.getString("Name");
		String mimeType = resultSet.getString("MimeType");
		// Size uses getInt, so a NULL size reads as 0.
		int size = resultSet.getInt("Size");
		String md5 = resultSet.getString("MD5");
		Blob data = resultSet.getBlob("Data");
		Timestamp updated = resultSet.getTimestamp("Updated");
		Timestamp deleted = resultSet.getTimestamp("Deleted");

		Resource r = new Resource(rId, name, mimeType, size, md5, data,
				updated, deleted);

		return r;
	}
}
