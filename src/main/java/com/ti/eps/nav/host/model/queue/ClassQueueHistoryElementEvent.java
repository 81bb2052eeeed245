/*
 * Event passed to history element listeners. It carries the element that changed and, when set,
 * the event user whose data was updated.
 */
package com.ti.eps.nav.host.model.queue;

import com.ti.eps.nav.host.model.database.EventUser;

public class ClassQueueHistoryElementEvent
{
	private ClassQueueHistoryElement cqhe;
	/**
	 * Stays null unless setUpdatedEventUser is called after construction.
	 */
	private EventUser mUpdatedEventUser;

	/**
	 * Constructor
	 * @param cqhe
	 */
	public ClassQueueHistoryElementEvent(ClassQueueHistoryElement cqhe)
	{
		this.cqhe = cqhe;
	}
	
	public ClassQueueHistoryElement getClassQueueHistoryElement()
	{
		return cqhe;
	}

	public EventUser getUpdatedEventUser()
	{
		return mUpdatedEventUser;
	}

	public void setUpdatedEventUser(EventUser eventUser)
	{
		this.mUpdatedEventUser = eventUser;
	}
	
	
}
