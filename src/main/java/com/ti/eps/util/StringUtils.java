package com.ti.eps.util;

import java.util.Collection;
import java.util.ListIterator;
import java.util.Set;
import java.util.Vector;

public class StringUtils {
	
	/**
	 * Builds a comma separated list of values from a vector of strings
	 * @param values the vector of values to convert
	 * @return the comma separated list
	 */
	public static String buildCSVString(Vector<String> values) {

		String ret = new String();

		ListIterator it = values.listIterator();

		while (it.hasNext()) {
			String value = ((String)it.next()).toString();

			// Strips the outer quotes from each value. For example, ["\"a\"", "b"] gives "a, b".
			// Uses previousIndex because the iterator has already moved past the element.
			ret = ret + (it.previousIndex() == 0 ? "" : ", ") + unquotify(value);
		}
		return ret;
	}

	/**
	 * Joins a bunch of words in one string, separated by ", " strings
	 * @param words the words to join
	 * @return the joined string
	 */
	public static String joinWords(Collection<String> words)
	{
		StringBuffer ret = new StringBuffer();
		for (String word : words)
		{
			// Skips only an exact two-quote string. Words are trimmed, and a null word throws
			// NullPointerException.
			if ("\"\"".equals(word)) continue; // skip empty quoted words
			if (ret.length() > 0)
			{
				ret.append(", ");
			}
			ret.append(word.trim());
		}
		return ret.toString();
	}
	
	/**
	 * Encloses a string in quotations 
	 * @param str the string to wrap in quotes
	 * @return the quotified string
	 */
	public static String quotify(String str)
	{
		if (str == null) return str;
		return("\"" + str + "\"");
	}

	/**
	 * Converts a comma delimited string to a case-insensitively sorted word vector
	 * @param words the line to convert 
	 * @return the vector of words
	 */
	public static Vector<String> splitWords(String words) {

		Set<String> keys = new CaseInsensitiveTreeSet<String>();

		if (words != null && words.length() > 0) {
		  // Splits on commas with surrounding whitespace, drops empty entries, and dedupes and
		  // sorts ignoring case. For example, "b, A,a" gives [A, b].
		  for (String key : words.split("\\s*,\\s*")) {
			  if (!key.equals(""))
				  keys.add(key);
		  }
		}
		Vector<String> ret = new Vector<String>();
		ret.addAll(keys);

	 	return ret;
	}

	/**
	 * Remove the quotes from a quotified string
	 * @param str the quotified string
	 * @return the unquotified string
	 */
	public static String unquotify(String str) {
		if (str == null) return str; 
		if (str.length() >= 2) {
			int start = str.indexOf('"');

			if (start < 0) return str;

			int end = str.lastIndexOf('"');

			if (end < 0) return str;

			// Strips the text between the first and last quotes, dropping anything outside them. A
			// string with a single quote is returned unchanged.
			if (start != end)
					return(str.substring(start+1, end));		
		}
		return str;
	}

}
