package com.ti.eps.util.profiles;

import java.util.List;

/**
 * Parses profile strings into lists and tokenizes lists into profile strings
 * associated with the user's application defaults file.
 *
 */
public interface ProfileParser {

    /**
     * Parses the string to create a list of objects.
     * 
     * @param propertyString The string that gets turned in to a List
     * @return the list of tokens
     */
    List<String> toList(String propertyString);

    /**
     * Parses the string to create a list of objects in reverse order.
     * 
     * @param propertyString The string that gets turned in to a List
     * @return the list of tokens in reverse order
     */
    List<String> toListReverse(String propertyString);

    /**
     * Parses the list of objects to create a profile string.
     * 
     * @param list The list of items
     * @return A profile string
     */
    String toString(List list);

    /**
     * Parses the list of objects in reverse order to create a profile string.
     * 
     * @param list The list of items
     * @return A profile string
     */
    String toStringReverse(List list);

}
