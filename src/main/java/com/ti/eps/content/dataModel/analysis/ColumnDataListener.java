package com.ti.eps.content.dataModel.analysis;

import java.util.EventListener;

/**
 * A Listener for receiving changes that have occurred to the aggregated data in a ColumnData object.
 * Notification of aggregated changes to the listeners come in the form of a ColumnDataEvent, which indicates
 * that some data in the column data has changed, been added, or removed. 
 *
 */
public interface ColumnDataListener extends EventListener 
{
	/**
	 * Notifies listener(s) that the value of some element in the underlying data structure has changed.
	 *
	 * @param event the data identifying the column that invoked the listener along with its element's row value.
	 */
	void rowValueChanged(ColumnDataEvent event);

	/**
	 * An element has been inserted in some row of the underlying data structure.
	 *
	 * @param event the data identifying the column that invoked the listener along with its new element's row value.
	 */
	void rowInserted(ColumnDataEvent event);

	/**
	 * An element has been removed from some row in the underlying data structure.
	 *
	 * @param event the data identifying the column that invoked the listener along with the row value of the element
	 * removed.
	 */
	void rowDeleted(ColumnDataEvent event);
	
}
