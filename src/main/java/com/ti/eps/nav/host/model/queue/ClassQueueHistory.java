/*
 * Keeps an ordered list of history elements plus two hash indexes, one by class event id and one
 * by element id, so a lookup does not scan the list. Each add and remove override updates both
 * indexes along with the list. A later element with the same id replaces the earlier one in that
 * index.
 */
package com.ti.eps.nav.host.model.queue;

import java.util.ArrayList;
import java.util.HashMap;

class ClassQueueHistory extends ArrayList<ClassQueueHistoryElement>
{
	private static final long serialVersionUID = 1L;

	private HashMap<Integer, ClassQueueHistoryElement> eventIDIndex = new HashMap<Integer, ClassQueueHistoryElement>();

	private HashMap<Integer, ClassQueueHistoryElement> elementIDIndex = new HashMap<Integer, ClassQueueHistoryElement>();

	/**
	 * Constructor
	 */
	public ClassQueueHistory()
	{
		super();
	}

	/**
	 * Clear
	 */
	public void clear()
	{
		// Empties the indexes together with the list, so lookups cannot return elements the list
		// no longer holds.
		eventIDIndex.clear();
		elementIDIndex.clear();
		super.clear();
	}

	@Override
	public boolean add (ClassQueueHistoryElement e)
	{
		synchronized (this)
		{
			if( null != e )
			{
				// Keys come from the element's own ids. A null element is still appended to the
				// list but never indexed.
				eventIDIndex.put(e.getClassEventID(), e);
				elementIDIndex.put(e.getElementId(), e);
			}
			return super.add(e);
		}
	}

	@Override
	public void add (int index,ClassQueueHistoryElement e)
	{
		if( null != e )
		{
			eventIDIndex.put(e.getClassEventID(), e);
			elementIDIndex.put(e.getElementId(), e);
		}
		super.add(index, e);
	}

	@Override
	public ClassQueueHistoryElement remove (int index)
	{
		synchronized (this)
		{
			// Ids are read from the element actually removed, so the index entries dropped match
			// that list position.
			ClassQueueHistoryElement e = super.remove(index);
			if( null != e )
			{
				eventIDIndex.remove(e.getClassEventID());
				elementIDIndex.remove(e.getElementId());
			}
			return e;
		}
	}
	
	@Override
	public boolean remove (Object o)
	{
		// Only history elements have index entries; any other object goes straight to the list's
		// own removal.
		if( null != o && o instanceof ClassQueueHistoryElement )
		{
			eventIDIndex.remove( ((ClassQueueHistoryElement) o).getClassEventID());
			elementIDIndex.remove( ((ClassQueueHistoryElement) o).getElementId());
		}
		return super.remove(o);
	}

	public ClassQueueHistoryElement getByEventID (int eventID)
	{
		synchronized (this)
		{
			// Returns null when no element with that class event id is indexed.
			return eventIDIndex.get(eventID);
		}
	}

	public ClassQueueHistoryElement getByElementID (int elementID)
	{
		synchronized (this)
		{
			return elementIDIndex.get(elementID);
		}
	}
	
	public int indexOf(ClassQueueHistoryElement cqhe){
		synchronized (this){
			// Uses the list's equals-based linear search, not the indexes.
			return super.indexOf(cqhe);
		}
	}
}
