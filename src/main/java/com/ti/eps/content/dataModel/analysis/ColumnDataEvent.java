package com.ti.eps.content.dataModel.analysis;

import java.util.EventObject;

/**
 * ColumnDataEvent is used to notify listeners that some aspect of the data of a ColumnData
 * has changed. 
 * <p>
 * ColumnDataEvent is not instantaneous notification of each changed element, but rather an aggregated notification of a 
 * change having occurred. The listeners of the ColumnData and assorted view mechanisms can then update accordingly.</p>
 */
public class ColumnDataEvent extends EventObject 
{
    private static final long serialVersionUID = 1L;

    private final ColumnData columnData;
    private final int rowIndex;

    /**
     * Constructor for ColumnDataEvent.
     * 
     * @param columnData The source (as well as the owner for the data object) that triggered this event.
     * @param rowIndex The row index of the element that has changed.
     * @see EventObject#EventObject(Object)
     */
    public ColumnDataEvent(ColumnData columnData, int rowIndex) 
    {
        // The column is both the event source and the stored columnData, so getSource and
        // getColumnData return the same object.
        super(columnData);
        this.columnData = columnData;
        // Index of the affected row in the column's data; after rowDeleted it refers to a row that
        // no longer exists.
        this.rowIndex = rowIndex;
    }

    /**
     * Get the ColumnData associated with this ColumnDataEvent
     * 
     * @return The ColumnData associated with this ColumnDataEvent.
     */
    public ColumnData getColumnData() 
    {
        return this.columnData;
    }

    /**
     * Gets the row index for the element that has changed.
     * @return The row index for the element that has changed.
     */
    public int getRowIndex() 
    {
        return this.rowIndex;
    }
}
