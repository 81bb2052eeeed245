package com.ti.eps.nav.host.model.database;

import java.util.ArrayList;
import java.util.List;

/**
 * Class to hold the column values of a row
 *
 */
class RowData {
	
	/**
	 * Package-private and mutable, so callers add values in column order directly.
	 */
	List <Object> columnData;
	
	public RowData() {
		columnData = new ArrayList<>();
	}
}
