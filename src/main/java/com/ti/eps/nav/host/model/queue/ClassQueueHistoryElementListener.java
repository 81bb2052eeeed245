package com.ti.eps.nav.host.model.queue;

/**
 * Callbacks for changes to a ClassQueueHistoryElement; each receives an event wrapping that
 * element.
 */
public interface ClassQueueHistoryElementListener
{
	/**
	 * A new element has been added.
	 * @param cqhee
	 */
	public void elementAdded(ClassQueueHistoryElementEvent cqhee);
	
	/**
	 * A new Student file has been created and assigned to the element.
	 * @param cqhee
	 */
	public void participantFileAdded(ClassQueueHistoryElementEvent cqhee);

	/**
	 * The Student file assigned to the element has been destroyed.
	 * @param cqhee
	 */
	public void participantFileRemoved(ClassQueueHistoryElementEvent cqhee);

	/**
	 * The "status" on this element has changed.
	 * @param cqhee
	 */
	public void stateChanged(ClassQueueHistoryElementEvent cqhee);
	
	/**
	 * A portfolio name has been changed.
	 * @param cqhee
	 */
	public void portfolioNameChanged(ClassQueueHistoryElementEvent cqhee);
	
	/**
	 * The points on this element have changed.
	 */
	public void pointsChanged(ClassQueueHistoryElementEvent cqhee);
}
