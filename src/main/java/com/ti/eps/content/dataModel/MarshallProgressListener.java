package com.ti.eps.content.dataModel;

import java.util.EventListener;

/**
 * Receives the progress of writing a document.
 * 
 * @see MarshallProgressEvent
 */
public interface MarshallProgressListener extends EventListener {
	/**
	 * Called as the document is written; the event carries the progress.
	 */
	public void statusChanged(MarshallProgressEvent evt);
}
