/*
 * Checked exception for queue operations, with or without a message.
 */
package com.ti.eps.nav.host.model.queue;

public class QueueException extends Exception {

	private static final long serialVersionUID = 1L;

	public QueueException() {
        super();
    }

	public QueueException(String errorString) {
		super(errorString);
	}
}
