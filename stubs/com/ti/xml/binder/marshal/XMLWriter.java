// Replaces the outside XML binder's writer (com.ti.xml.binder.marshal.XMLWriter): writes UTF-8 XML
// to a stream; every text and attribute value passes through encode(...), which subclasses override.
package com.ti.xml.binder.marshal;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

public class XMLWriter {

	private final Writer out;
	private boolean startOpen;

	public XMLWriter(OutputStream stream) throws IOException {
		out = new OutputStreamWriter(stream, StandardCharsets.UTF_8);
	}

	public void declaration() throws IOException {
		out.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
	}

	public void startElement(String name) throws IOException {
		closeStart();
		out.write('<');
		out.write(name);
		startOpen = true;
	}

	public void attribute(String name, String value) throws IOException {
		if (!startOpen)
			throw new IllegalStateException("attribute " + name + " outside a start tag");
		out.write(' ');
		out.write(name);
		out.write("=\"");
		out.write(encode(value, true, false, false));
		out.write('"');
	}

	public void chars(String text) throws IOException {
		closeStart();
		out.write(encode(text, false, false, false));
	}

	public void endElement(String name) throws IOException {
		if (startOpen) {
			out.write("/>");
			startOpen = false;
		} else {
			out.write("</");
			out.write(name);
			out.write('>');
		}
	}

	public void flush() throws IOException {
		closeStart();
		out.flush();
	}

	private void closeStart() throws IOException {
		if (startOpen) {
			out.write('>');
			startOpen = false;
		}
	}

	/**
	 * Escapes a value for XML: &amp; &lt; &gt; always, the double quote in attributes, and when asked
	 * characters above ASCII as character references (hexadecimal when escapeHex).
	 */
	protected String encode(String value, boolean attribute, boolean escapeNonAscii, boolean escapeHex) {
		StringBuilder sb = new StringBuilder(value.length() + 16);
		for (int i = 0; i < value.length(); i++) {
			char ch = value.charAt(i);
			switch (ch) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append(attribute ? "&quot;" : "\""); break;
			case '\r': sb.append("&#13;"); break;
			case '\t': sb.append(attribute ? "&#9;" : "\t"); break;
			case '\n': sb.append(attribute ? "&#10;" : "\n"); break;
			default:
				if (ch > 127 && escapeNonAscii)
					sb.append(escapeHex ? "&#x" + Integer.toHexString(ch) + ";" : "&#" + (int) ch + ";");
				else
					sb.append(ch);
			}
		}
		return sb.toString();
	}
}
