package com.ti.eps.util.profiles;

import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * By default items are written as "[a][b]" and read back by splitting on brackets and commas.
 */
public class ProfileParserAdapter implements ProfileParser {

    protected String m_tokenizerString = "[],";
    protected String m_startDelim = "[";
    protected String m_endDelim = "]";

    /**
     * Creates a parser that uses square brackets as delimiters.
     */
    public ProfileParserAdapter() {
    }

    /**
     * Parses the string to create a list of objects.
     * 
     * @param propertyString
     *            The string that gets turned in to a List
     * @return the list of tokens
     */
    public List<String> toList(String propertyString) {
        Vector<String> retValue = new Vector<String>();
        if (propertyString != null) {
            // Delimiters are dropped and empty runs skipped, so "[a][][b]" yields a and b; null
            // yields an empty list.
            StringTokenizer st = new StringTokenizer(propertyString,
                    m_tokenizerString);
            while (st.hasMoreTokens()) {
                String aString = st.nextToken();
                // A token made only of blanks trims to an empty string and is still added.
                aString = aString.trim();

                retValue.add(aString);
            }
        }
        return retValue;
    }

    /**
     * Parses the string to create a list of objects in reverse order.
     * 
     * @param propertyString
     *            The string that gets turned in to a List
     * @return the list of tokens in reverse order
     */
    public List<String> toListReverse(String propertyString) {
        List<String> rawCollection = toList(propertyString);
        Vector<String> reverseCollection = new Vector<String>();
        for (int index = rawCollection.size() - 1; index >= 0; index--) {
            reverseCollection.add(rawCollection.get(index));
        }
        return reverseCollection;

    }

    /**
     * Parses the list of objects to create a profile string.
     * 
     * @param list
     *            The list of items
     * @return A profile string
     */
    public String toString(List list) {
        StringBuffer buf = new StringBuffer();
        Iterator iter = list.iterator();
        while (iter.hasNext()) {
            Object value = iter.next();
            // Values are not escaped, so a value containing a delimiter splits into several tokens
            // when it is read back.
            buf.append(m_startDelim + value + m_endDelim);
        }
        return buf.toString();
    }

    /**
     * Parses the list of objects in reverse order to create a profile string.
     * 
     * @param list
     *            The list of items
     * @return A profile string
     */
    public String toStringReverse(List list) {
        StringBuffer buf = new StringBuffer();
        for (int i = list.size() - 1; i >= 0; i--) {
            Object value = list.get(i);
            buf.append(m_startDelim + value + m_endDelim);
        }
        return buf.toString();
    }

}
