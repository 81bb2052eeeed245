package com.ti.eps.util.binding;

import com.jgoodies.binding.value.AbstractConverter;
import com.jgoodies.binding.value.ValueModel;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

public class ListToDelimitedStringConverter extends AbstractConverter {
    private static final long serialVersionUID = 1L;

    /**
     * Utility method that converts a list of toString()-able objects
     * into a delimited String
     * 
     * @param list the objects to join
     * @param delimiter the text placed between the elements
     * @return the delimited String
     */
    public static String listToDelimitedString(List list,String delimiter) {
        // Joins with delimiter only between elements, e.g. [1,2,3] with ", " gives "1, 2, 3"; an
        // empty list gives "".
        StringBuilder sb = new StringBuilder();
        for (Iterator iterator = list.iterator(); iterator.hasNext();) {
            Object object = iterator.next();
            // A null element throws NullPointerException.
            sb.append(object.toString());
            if (iterator.hasNext()) sb.append(delimiter);
        }
        return sb.toString();
    }

  /* A delimiter ,.; etc to separate the elements inside the output String*/
  String delimiter;

  /**
     * Constructs a new ListToDelimitedStringConverter.
     *
     * @param subject   the ValueModel to buffer
     * @param delimiter   the delimiter between the elements
     */
    public ListToDelimitedStringConverter(ValueModel subject,String delimiter) {
        super(subject);
        this.delimiter = delimiter;
  }

  
    /**
     * Converts an object from the Subject domain to the Real domain.
     *
     * @param listObject the list to convert
     * @return the converted object
     */

    public Object convertFromSubject(Object listObject) {
        List list = (List) listObject;
        return listToDelimitedString(list, delimiter);
    }

    /**
     * Splits the String at the delimiter and forwards the resulting list
     * to the subject ValueModel.
     *
     * @param newValue   the new value to set
     */
    public void setValue(Object newValue) {
        String list = (String)newValue;
        // The delimiter is matched literally, so "." or "|" need no escaping; trailing
        // empty parts are dropped, and the result list has a fixed size.
        List<String> resultList = Arrays.asList(list.split(Pattern.quote(delimiter)));
        subject.setValue(resultList);
    }
  
}
