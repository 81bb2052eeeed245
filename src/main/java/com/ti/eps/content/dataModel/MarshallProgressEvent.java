/*
 * Event that carries a float progress status for its source; the status is -1 until setStatus is
 * called.
 */
package com.ti.eps.content.dataModel;

import java.util.EventObject;

/**
 * @see MarshallProgressListener
 */
public class MarshallProgressEvent extends EventObject {
	private static final long serialVersionUID = 1L;
	float m_status;
	
	public MarshallProgressEvent(Object source) {
		super(source);
		m_status = -1;
	}

	public float getStatus() {
		return m_status;
	}

	public void setStatus(float status) {
		this.m_status = status;
	}
}
