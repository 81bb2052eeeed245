// Replaces the outside XML library's entity helper (com.ti.xml.Entities).
package com.ti.xml;

public class Entities {
	/** Escapes &amp; &lt; &gt; and the double quote. */
	public static String simpleEncode(String s) {
		if (s == null)
			return null;
		StringBuilder sb = new StringBuilder(s.length() + 16);
		for (int i = 0; i < s.length(); i++) {
			char ch = s.charAt(i);
			switch (ch) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			default: sb.append(ch);
			}
		}
		return sb.toString();
	}
}
