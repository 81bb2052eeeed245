package com.ti.eps.content.dataModel.analysis;

import java.util.Comparator;

/**
 * Base implementation of ColumnData.
 * 
 * Provides common default implementations of methods.
 */
public abstract class AbstractColumnData implements ColumnData, Comparator<Object> 
{
	/**
	 * Sentinel row types are matched by equals, which SummaryRowType does not override, so only
	 * these exact instances select the blank or fixed behaviour; a new SummaryRowType("BLANK")
	 * does not match.
	 */
	public static final SummaryRowType ROW_BLANK = new SummaryRowType("BLANK");	//$NON-NLS-1$
	public static final SummaryRowType ROW_FIXED = new SummaryRowType("FIXED");	//$NON-NLS-1$

	/**
	 * Each summary row (header, footer, extended footer) keeps a row type and the data shown when
	 * that type is ROW_FIXED.
	 */
	private SummaryRowType headerRow;
	private Object headerData;

	private SummaryRowType footerRow;
	private Object footerData;

	private SummaryRowType extendedFooterRow;
	private Object extendedFooterData;

	private String name;

	/**
	 * Construct a column with the given name.
	 * 
	 * @param name The column name.
	 */
	public AbstractColumnData(String name) 
	{
		// Goes through the overridable setter, so a subclass override runs before the subclass
		// constructor body has run.
		setColumnName(name);
	}

	/**
	 * Compare two objects.
	 * 
	 * Tests for null objects, then tries to call compareTo(Object) on one of the objects,
	 * falling back to converting the objects to String.
	 *
	 *@param obj1 An object to be compared.
	 *@param obj2 An object to be compared.
	 *@return the value `0` if the argument is "equal to" the object; a value less than `0` if 
	 *          the object is numerically less than the argument; and a value greater than `0` 
	 *          if the object is numerically greater than the argument (signed comparison).
	 */
	public int compare(Object obj1, Object obj2) 
	{
		// Test for nulls
		if (obj1 == null && obj2 != null) {
			// Nulls sort before any non-null value, and two nulls compare equal.
			return -1;
		} else if (obj1 != null && obj2 == null) {
			return 1;
		} else if (obj1 == null && obj2 == null) {
			return 0;
		}

		// A ClassCastException from an object that is not Comparable, or any exception thrown by
		// compareTo, is swallowed, and the comparison falls through to the numeric or string
		// comparison below.
		try 
		{
			if (!(obj1 instanceof String) && !(obj1 instanceof String)) 
			{
				@SuppressWarnings("unchecked")
				Comparable<Object> comp = (Comparable<Object>) obj1;
				// Comparing values of mixed Comparable types, such as Integer against Double,
				// usually throws here and is then handled by the numeric branch.
				return comp.compareTo(obj2);
			}
		} catch (Exception ex) {
			// Use string comparison
		}

		// Compare as doubles if possible
		if (obj1 instanceof Number && obj2 instanceof Number) 
		{
			double d1 = ((Number) obj1).doubleValue();
			double d2 = ((Number) obj2).doubleValue();

			// Compares by value across Number types, so Integer 2 and Double 2.0 compare equal.
			return (d1 < d2) ? -1 : (d1 > d2) ? 1 : 0;
		}

		// Compare as strings
		return obj1.toString().compareToIgnoreCase(obj2.toString());
	}
	
	/**
	 * Get the Class of this column. By default, this method returns Object.
	 * @return The Class of this column.
	 */
	public Class<?> getColumnClass() 
	{
	    // Subclasses override this to give the table a more specific class for rendering and
	    // sorting.
	    return Object.class;
    }

	/**
	 * Get the column's name.
	 * @return The column's name.
	 * @see ColumnData#getColumnName()
	 */
	public String getColumnName() 
	{
		return name;
	}

	/**
	 * Get the value of the extended footer row to be placed in the given context.
	 * @return The value of the extended footer row in the given context.
	 * @see ColumnData#getExtendedFooterValue()
	 * @see #getSummaryRowValue(ColumnData.SummaryRowType, Object)
	 */
	public Object getExtendedFooterValue() 
	{
		// The result depends only on the stored row type: "" for ROW_BLANK, the stored data for
		// ROW_FIXED, and null for any other type.
		return getSummaryRowValue(extendedFooterRow, extendedFooterData);
	}

	/**
	 * Get the value of the table-specific footer row to be placed in the given context.
	 * @return The value of the table's footer row in the given context.
	 * @see ColumnData#getFooterValue()
	 * @see #getSummaryRowValue(ColumnData.SummaryRowType, Object)
	 */
	public Object getFooterValue() 
	{
		return getSummaryRowValue(footerRow, footerData);
	}

	/**
	 * Get the value of the table-specific header row to be placed in the given context.
	 * @return The value of the table's header row in the given context.
	 * @see ColumnData#getHeaderValue()
	 * @see #getSummaryRowValue(ColumnData.SummaryRowType, Object)
	 */
	public Object getHeaderValue() 
	{
		return getSummaryRowValue(headerRow, headerData);
	}

	/**
	 * Generic getter for column type and fixed row values.
	 * 
	 * @param r The row type to get a value for.
	 * @param o The default object to return if the `r` is ROW_FIXED.
	 * 
	 * @return the blank string if `r` is ROW_BLANK or `o` if it is ROW_FIXED; otherwise, 
	 *          null for all other row types.
	 */
	protected Object getSummaryRowValue(SummaryRowType r, Object o) 
	{
		// A null row type, or any type other than the two sentinels, yields null.
		Object retValue = null;

		if (ROW_BLANK.equals(r))
		{
			// Blank rows render as an empty string rather than null, so cell renderers always get
			// a value.
			retValue = "";	//$NON-NLS-1$
		}
		else if (ROW_FIXED.equals(r))
		{
			retValue = o;
		}

		return retValue;
	}

	/**
	 * Indicates whether or not the given object's cell is editable in this column.
	 * @return Always `false`.
	 * @see ColumnData#isCellEditable(Object)
	 */
	public boolean isCellEditable(Object obj) 
	{
		// override in subclass
		return false;
	}

	/**
     * Indicates if the extended footer row shown in this column is editable. This method only checks for 
     * editability of the row element; setValue should be called prior to making it editable.
     * @return Always `false`.
     * @see AbstractColumnData#isSummaryRowEditable(ColumnData.SummaryRowType)
     * @see ColumnData#isExtendedFooterEditable()
	 */
	public boolean isExtendedFooterEditable() 
	{
		// The base class returns false for every row type; subclasses decide editability in
		// isSummaryRowEditable.
		return isSummaryRowEditable(extendedFooterRow);
	}

	 /**
	  * Indicates if the footer row shown in this column is editable. This method only checks for 
	  * editability of the row element; setValue should be called prior to making it editable.
	  * @return Always `false`.
	  * @see AbstractColumnData#isSummaryRowEditable(ColumnData.SummaryRowType)
	  * @see ColumnData#isFooterEditable()
	  */
	public boolean isFooterEditable() 
	{
		return isSummaryRowEditable(footerRow);
	}

	 /**
	  * Indicates if the header row shown in this column is editable. This method only checks for 
	  * editability of the row element; setValue should be called prior to making it editable.
	  * 
	  * @return Always `false`.
	  * @see AbstractColumnData#isSummaryRowEditable(ColumnData.SummaryRowType)
	  * @see ColumnData#isHeaderEditable()
	  */
	public boolean isHeaderEditable()
	{
		return isSummaryRowEditable(headerRow);
	}

	 /**
	  * Returns if this column supports sorting via the header.
	  * @return Always `true` unless overridden in a subclass.
	  * @see ColumnData#isSortable()
	  */
	public boolean isSortable() 
	{
		return true;
	}

	
	/**
	 * Indicates if the row whose SummaryRowType is `r` is editable or not.
	 * By default, no rows are ever editable.
	 * 
	 * @param r The row to check.
	 * @return Always `false`.
	 */
	protected boolean isSummaryRowEditable(SummaryRowType r)
	{
		// Subclasses override this together with setSummaryRowValue to make summary rows editable.
		return false;
	}

	/**
     * Sets the column's name.
     * @param name The column's name.
     * @see ColumnData#setColumnName(String)
	 */
	public void setColumnName(String name) 
	{
		this.name = name;
	}

	/**
	 * Set the type row content within the extended footer to fill shown for this column.
	 * @param r The type row content within the extended footer.
	 * @see #setExtendedFooterRow(ColumnData.SummaryRowType, Object)
	 * @see ColumnData#setExtendedFooterRow(ColumnData.SummaryRowType)
	 */
	public void setExtendedFooterRow(SummaryRowType r) 
	{
		// Clears any fixed data previously stored for this row.
		setExtendedFooterRow(r, null);
	}

	/**
	 * Set the type of the row within the extended footer and set the object shown for the row.
	 * @param r The type of the row within the extended footer.
	 * @param data The object shown in the cell.
	 * @see ColumnData#setExtendedFooterRow(ColumnData.SummaryRowType, Object)
	 */
	public void setExtendedFooterRow(SummaryRowType r, Object data) 
	{
		extendedFooterRow = r;
		extendedFooterData = data;
	}

	/**
	 * Set the value of the type row within the extended footer row.
	 * @param obj The value for the type in the extended footer row.
	 * @see ColumnData#setExtendedFooterValue(Object)
	 * @see AbstractColumnData#setSummaryRowValue(ColumnData.SummaryRowType, Object)
	 */
	public void setExtendedFooterValue(Object obj) 
	{
		// Hands the value to setSummaryRowValue; the stored fixed data is not changed, so
		// getExtendedFooterValue does not reflect it unless a subclass stores it.
		setSummaryRowValue(extendedFooterRow, obj); // only setting the value
	}

	/**
	 * Set the type row content within the table's footer row to be shown for this column.
	 * @param r The type row content within the table's footer row.
	 * @see #setFooterRow(ColumnData.SummaryRowType, Object)
	 * @see ColumnData#setFooterRow(ColumnData.SummaryRowType)
	 */
	public void setFooterRow(SummaryRowType r) 
	{
		// Clears any fixed data previously stored for the footer.
		setFooterRow(r, null);
	}

	/**
	 * Set the type of the row within the table's footer row and set the type shown in the cell.
	 * @param r The type of row within the table's footer row.
	 * @param data The object shown in the cell.
	 * @see ColumnData#setFooterRow(ColumnData.SummaryRowType, Object)
	 */
	public void setFooterRow(SummaryRowType r, Object data) 
	{
		footerRow = r;
		footerData = data;
	}

	/**
	 * Set the value of the type within the table's footer row.
	 * @param obj The value shown in the table's footer row.
	 * @see ColumnData#setFooterValue(Object)
	 * @see AbstractColumnData#setSummaryRowValue(ColumnData.SummaryRowType, Object)
	 */
	public void setFooterValue(Object obj) 
	{
		// Does not change footerData; only a subclass override of setSummaryRowValue keeps the
		// value.
		setSummaryRowValue(footerRow, obj); // only setting the value
	}

    /**
     * Set the type row within the table's header row to be shown for this column.
     * @param r The type row within the table's header row.
     * @see #setHeaderRow(ColumnData.SummaryRowType, Object)
     * @see ColumnData#setHeaderRow(ColumnData.SummaryRowType)
     */
	public void setHeaderRow(SummaryRowType r) 
	{
		// Clears any fixed data previously stored for the header.
		setHeaderRow(r, null);
	}

	/**
	 * Set the type of the row within the table's header row and the type to be shown in the cell.
	 * @param r The type of the row within the table's header row.
	 * @param data The object to be shown in the cell.
	 * @see ColumnData#setHeaderRow(ColumnData.SummaryRowType, Object)
	 */
	public void setHeaderRow(SummaryRowType r, Object data) 
	{
		headerRow = r;
		headerData = data;
	}

    /**
     * Set the value of the type row shown in the table's header row.
     * @param obj The value of the type row show in the table's header row.
     * @see ColumnData#setHeaderValue(Object)
     * @see AbstractColumnData#setSummaryRowValue(ColumnData.SummaryRowType, Object)
     */
	public void setHeaderValue(Object obj) 
	{
		// Does not change headerData; only a subclass override of setSummaryRowValue keeps the
		// value.
		setSummaryRowValue(headerRow, obj); // only setting the value
	}

	/**
	 * Sets the value of the row specified by r. Does nothing by default.
	 * @param r The row whose value will be set.
	 * @param obj The row's new value.
	 */
	protected void setSummaryRowValue(SummaryRowType r, Object obj) 
	{
		// No default action
	}

	/**
	 * The default implementation of this method does nothing for this column.
	 * 
	 * @param obj The object who's value will nominally be set.
	 * @param aValue Ignored.
	 * @see ColumnData#setValue(Object, Object)
	 */
	public void setValue(Object obj, Object aValue) 
	{
		// do nothing by default.
	}
}
