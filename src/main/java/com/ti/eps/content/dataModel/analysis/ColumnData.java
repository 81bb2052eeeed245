package com.ti.eps.content.dataModel.analysis;

/**
 * Common functionality for table columns.
 */
public interface ColumnData 
{
	/**
	 * Compare two objects.
	 * @param obj1 An object to compare to obj2.
	 * @param obj2 An object to compare with obj1.
	 * @return Zero if obj1 == obj2; a value below 0 if obj1 < obj2; or a value above 0 if obj1 > obj2.
	 */
	public int compare(Object obj1, Object obj2);

	/**
	 * Get the Class of the data in this column.
	 * @return The Class of the data in this column.
	 */
	public Class<?> getColumnClass();

	/**
	 * Get the column name.
	 * @return The column name.
	 */
	public String getColumnName();

	/**
	 * Get the value of the extended footer row in the indicated context.
	 * @return The value of the extended footer row in the indicated context.
	 */
	public Object getExtendedFooterValue();

	/**
	 * Get the value of the footer row in an indicated context.
	 * 
	 * @return The value of the footer row in an indicated context.
	 */
	public Object getFooterValue();

	/**
	 * The value of the header row in an indicated context.
	 * @return The value of the header row in an indicated context.
	 */
	public Object getHeaderValue();

	/**
	 * Get the value of the object.
	 * @param object The object to get the value of.
	 * @return The value shown in this column for the given object.
	 */
	public Object getValue(Object object);

	/**
	 * Is the indicated object's column disabled.
	 * 
	 * Indicates if the value in the cell represented by Row is disabled and cannot be changed.
	 * 
	 * @param obj The object to test.
	 * @return The object's cell status.
	 */
	public boolean isCellDisabled(Object obj);

	/**
	 * Indicates if the cell whose value is in this column and in the row indicated by the given object is editable.
	 * @param obj An object associated with a cell in this column whose editability is being tested. 
	 * @return True if the cell whose value is in this column and in the row indicated by the given object is editable.
	 */
	public boolean isCellEditable(Object obj);

	/**
	 * Is the extended footer row indicated as editable.
	 * @return The extended footer row indicated as editable.
	 */
	public boolean isExtendedFooterEditable();

	/**
     * Indicates if the footer row shown in this column is editable.
     * @return the current editability.
     */
	public boolean isFooterEditable();

	/**
	 * Indicates if the header row shown in the column is editable.
	 * @return the current editability.
	 */
	public boolean isHeaderEditable();

	/**
	 * Indicates whether or not the table allows sorting of this column.
	 * @return True if sorting is allowed.
	 */
	public boolean isSortable();

	/**
     * Sets the column's name.
     * @param name The column's name.
	 */
	public void setColumnName(String name);

	/**
     * Set the type row content within the extended footer to fill shown for this column
     * @param r The type row content within the extended footer.
	 */
	public void setExtendedFooterRow(SummaryRowType r);
	
	/**
     * Set the type row content within the extended footer to fill shown for this column
     * @param r The type row content within the extended footer.
     * @param data the value to associate with the row.
     */
	public void setExtendedFooterRow(SummaryRowType r, Object data);
	
	/**
	 * Set the value of the type row within the extended footer row.
	 * @param obj The value for the type in the extended footer row.
	 */
	public void setExtendedFooterValue(Object obj);

	/**
     * Set the type row within the footer row to be shown for this column.
     * @param r The footer type row.
	 */
	public void setFooterRow(SummaryRowType r);
	
	/**
     * Set the type row within the footer row to be shown for this column.
     * @param r The footer type row.
     * @param data the value to be associated with `r`.
	 */
	public void setFooterRow(SummaryRowType r, Object data);
	
	/**
	 * Set the value of the type withins the table's footer row.
	 * @param obj The value shown in the table's footer row.
	 */
	public void setFooterValue(Object obj);

	/**
     * Set the type row within the table's header row to be shown for this column.
     * @param r The type row within the table's header row.
	 */
	public void setHeaderRow(SummaryRowType r);

	/**
     * Set the type row within the table's header row to be shown for this column.
     * @param r The type row within the table's header row.
     * @param data The data to be associated with `r`.
     */
	public void setHeaderRow(SummaryRowType r, Object data);

	/**
     * Set the value of the type row shown in the table's header row.
     * @param obj The value of the type row show in the table's header row.
	 */
	public void setHeaderValue(Object obj);

	/**
	 * Set the value of a cell that is editable, this method will only be called on cells that return true to
	 * isCellEditable() method.
	 * @param obj The object to set the value of.
	 * @param aValue The value to assign to obj.
	 */
	public void setValue(Object obj, Object aValue);

	/**
     * Indicates what type of data is displayed in a summary row (header, footer or extended footer).
     */
	class SummaryRowType
	{
		/**
		 * The type name is used only for display; equality is by identity.
		 */
		private final String type;

		/**
		 * Constructor to build the type row for use with summary rows.
		 * @param type the type of the row.
		 */
		public SummaryRowType(String type)
		{
			// Two instances built with the same string are still distinct row types.
			this.type = type;
		}
		
		/**
		 * Return the name of this type of row.
		 * @return The name of this type of row.
		 */
		public String toString()
		{
			return type;
		}
	}
}
