package com.ti.eps.nav.host.classanalysis.exports;

import com.ti.eps.nav.host.model.queue.ClassQueueHistoryElement;
import com.ti.eps.nav.host.model.queue.ClassRecordEvent;

/**
 * Entry point for the assessment analysis tool, driven by class record events from the class
 * queue.
 */
public interface  IAssessmentAnalysisTool {
	/**
	 * Launches the assessment analysis tool GUI for the given class record event.
	 * 
	 * @param classRecordEvent class record event containing information needed to launch tool
	 */
	public void launchGui(final ClassRecordEvent classRecordEvent);
	/**
	 * Binds a class record event to the given queue history element.
	 * @param queueHistoryElement element on which to bind class record event
	 */
	void bindClassRecordEvent(final ClassQueueHistoryElement queueHistoryElement);
}
