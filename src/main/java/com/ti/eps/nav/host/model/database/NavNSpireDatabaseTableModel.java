package com.ti.eps.nav.host.model.database;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.table.AbstractTableModel;

/**
 * Copies the whole result set into memory when built and then closes it. Later reads come only
 * from that copy.
 */
public class NavNSpireDatabaseTableModel extends AbstractTableModel{

    private static final Logger LOG = Logger.getLogger(NavNSpireDatabaseTableModel.class.getName());

	public static final long serialVersionUID = 1L;
	private ResultSet resultSet;			// Raw result set
	private ResultSetMetaData rsmd;			// Cached meta data
	private int numRows;					// Number of rows
	private int numColumns;					// Number of columns
	private List<RowData> tableData;		// Formatted table data
	public TableColumnAttributes[] columnAttributes;
	
	/**
	*  Default Constructor that must be called when a database is not established or imported yet.
	*/
	public NavNSpireDatabaseTableModel(){
	}
	public NavNSpireDatabaseTableModel(ResultSet rs){
		resultSet = rs;
		try {
			rsmd = resultSet.getMetaData();			// get meta data on result set.
			numColumns = rsmd.getColumnCount();				// get # columns

			columnAttributes = new TableColumnAttributes[numColumns];
			for(int i=0;i<numColumns; i++){
				// JDBC column indexes start at 1, hence i+1.
				columnAttributes[i] = new TableColumnAttributes(rsmd.getColumnName(i+1),100,4);
			}

			// last() and beforeFirst() need a scrollable result set. On a forward-only one the
			// exception is only logged and numRows stays 0; the columns keep their names.
			resultSet.last();						// position cursor at end of file: allows us to get # rows
			// At the last row, getRow gives the row count, e.g. 12 for 12 rows. It gives 0 when
			// the set is empty.
			numRows = resultSet.getRow();
		} catch (SQLException SQL) {
			LOG.info(SQL.getMessage());
		}
		tableData = new ArrayList<RowData>();			// init storage list.
		setDefaultData();						// get default data from RS.
	}

	/**
	 *  Places default data in the table data list and closes the result set.
	 */
	private void setDefaultData(){

		try {
			// Rewinds after the row count was taken in the constructor, so that next() starts at
			// the first row.
			resultSet.beforeFirst();					// position cursor at beginning of table.

			while (resultSet.next()){					// read the data into the tableData list
				RowData rData = new RowData();	// 	using a List<Object> structure.

				for(int i = 0; i< numColumns; i++){
					rData.columnData.add(resultSet.getObject(i+1));
				}

				tableData.add(rData);			// add new DataRow to tableData.

			}
		} catch (SQLException SQL) {
			LOG.info(SQL.getMessage());
		}finally{
            try {
            	// The model owns the result set and closes it here even after an error, so the
            	// caller cannot read it again.
            	resultSet.close();
	        }
	        catch (Exception e) {
	            LOG.log(Level.FINE, e.getMessage(), e);
	        }
        }
	}

	/** Gets the number of columns in the result set. */
	@Override
	public int getColumnCount() {
		return numColumns;
	}

	/** Gets the name of the specified column. */
	@Override
	public String getColumnName(int c) {
		// columnAttributes is null after the no-argument constructor or a failed metadata read,
		// and this line then throws.
		return columnAttributes[c].title;
	}

/** Returns the number of rows.
 *
 */
	@Override
	public int getRowCount() {
		return numRows;
	}

/** Returns the specified field (row, col) of the data.
 *
 */
	@Override
	public Object getValueAt(int r, int c) {
		// A row outside the kept data gives an empty string, not an exception.
		if((r < 0) || (r  > getRowCount()))	return "";
		if(r >= tableData.size()) return "";

		RowData tRow = tableData.get(r);  // get specified DataRow

		// Values are read from the rows kept in memory, not from the result set.

		Object value = "";						// must be Object for table.

		// A column outside the kept data shows as empty.
		switch(c){
			case 0:
				value = tRow.columnData.get(0);
				break;
			case 1:
				value = tRow.columnData.get(1);
				break;
			case 2:
				value = tRow.columnData.get(2);
				break;
			case 3:
				value = tRow.columnData.get(3);
				break;
			case 4:
				value = tRow.columnData.get(4);
				break;
			case 5:
				value = tRow.columnData.get(5);
				break;
			case 6:
				value = tRow.columnData.get(6);
				break;
			case 7:
				value = tRow.columnData.get(7);
				break;
			case 8:
				value = tRow.columnData.get(8);
				break;
			case 9:
				value = tRow.columnData.get(9);
				break;
			case 10:
				value = tRow.columnData.get(10);
				break;
			case 11:
				value = tRow.columnData.get(11);
				break;
			case 12:
				value = tRow.columnData.get(12);
				break;
			case 13:
				value = tRow.columnData.get(13);
				break;
			case 14:
				value = tRow.columnData.get(14);
				break;
			case 15:
				value = tRow.columnData.get(15);
				break;
			default:
				value = (c < tRow.columnData.size()) ? tRow.columnData.get(c) : "";
				break;
		}
		return value;
	}

}
