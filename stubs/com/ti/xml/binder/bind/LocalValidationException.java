// Replaces the outside XML binder's exception (com.ti.xml.binder.bind): one element breaks its own rules.
package com.ti.xml.binder.bind;

public class LocalValidationException extends Exception {
	private static final long serialVersionUID = 1L;

	public LocalValidationException(String message) {
		super(message);
	}
}
