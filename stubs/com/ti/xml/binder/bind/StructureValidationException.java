// Replaces the outside XML binder's exception (com.ti.xml.binder.bind): a tree breaks its structure rules.
package com.ti.xml.binder.bind;

public class StructureValidationException extends Exception {
	private static final long serialVersionUID = 1L;

	public StructureValidationException(String message) {
		super(message);
	}
}
