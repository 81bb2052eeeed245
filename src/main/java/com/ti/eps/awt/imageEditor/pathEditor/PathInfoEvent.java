package com.ti.eps.awt.imageEditor.pathEditor;

import java.util.EventObject;

/**
 * This class represents an event that describes a change to the information associated
 * with the path.
 *
 */
public class PathInfoEvent extends EventObject
{
	private static final long serialVersionUID = 1L;
	/**
	 * Event type codes returned by getChangeType; for PATH_SELECTED the changed object is null
	 * when nothing is selected.
	 */
	public static final int PATH_ADDED	= 0;
    public static final int PATH_REMOVED	= 1;
    public static final int PATH_SELECTED	= 2;
    public static final int PATH_MODIFIED	= 3;
	protected int m_type;
	protected Object m_changedObject = null;
	
    /**
     * Constructor
     *
     * @param source Source of this event.
     * @param type Path event type {@link PathInfoEvent}.
     * @param changedObject The changed object.
     */
    public PathInfoEvent( Object source, int type, Object changedObject )
    {
        super( source );
        m_type = type;
        m_changedObject = changedObject;
    }
    
    /**
     * Returns the type of this path event.
     *
     * @return the type
     */
    public int getChangeType()
    {
        return m_type;
    }
    
    /**
     * Returns the new object that was changed by this path event
     */
    public Object getChangedObject()
    {
        return m_changedObject;
    }
}
