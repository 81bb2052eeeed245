// Replaces the outside XML binder's exception (com.ti.xml.binder.bind): the XML could not be read.
package com.ti.xml.binder.bind;

public class UnmarshalException extends Exception {
	private static final long serialVersionUID = 1L;

	public UnmarshalException(String message, Throwable cause) {
		super(message, cause);
	}
}
