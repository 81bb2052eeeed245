/*
 * Checked exception for QTI read failures; every constructor prefixes its message with "QTI Read
 * Error: ", and the Exception-taking constructors keep the cause for chaining.
 */
package com.ti.eps.content.dataModel.qti;

public class QTIParsingException extends Exception {

	private static final long serialVersionUID = 1L;

	public QTIParsingException() {
		super("QTI Read Error: Unable to read QTI XML");
	}
	
	public QTIParsingException(String str) {
		super("QTI Read Error: " + str);
	}
	
	public QTIParsingException(Exception e) {
		super("QTI Read Error: Unable to read QTI XML", e);
	}

	public QTIParsingException(String str, Exception e) {
		super("QTI Read Error: Unable to read QTI XML", e);
	}

}
