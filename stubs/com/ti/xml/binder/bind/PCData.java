// Replaces the outside XML binder's PCData (com.ti.xml.binder.bind): a run of text in mixed content.
package com.ti.xml.binder.bind;

public class PCData {
	private final String chars;

	public PCData(String chars) {
		this.chars = chars;
	}

	public String getChars() {
		return chars;
	}

	public String toString() {
		return chars;
	}
}
