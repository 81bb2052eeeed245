package com.ti.eps.util.binding;

import com.jgoodies.binding.value.AbstractConverter;
import com.jgoodies.binding.value.ValueModel;

import java.util.HashMap;
import java.util.Map;

/**
 * Converts between arbitrary types. Especially useful to convert Java enumerations 
 * to simple types such String or Int.
 * 
 * The class takes a mapping and provides two methods for converting 
 * objects from one domain to another.
 */
public class EnumConverter<T1,T2> extends AbstractConverter {

    private static final long serialVersionUID = 1L;

    /**
     * values must be at least as long as keys; extra values are ignored, and a repeated key keeps
     * the last value.
     */
    private static <T1,T2> Map<T1, T2> createMapFromArrays(T1[] keys, T2[] values) {
        Map<T1, T2> map = new HashMap<T1,T2>();
        for (int i=0; i<keys.length; i++) {
          map.put(keys[i], values[i]);
        }
        return map;
    }

    /**
     * When two keys share a value, which key survives depends on HashMap order.
     */
    private static <T1,T2> Map<T2, T1> flipMap(Map<T1,T2> input) {
        Map<T2, T1> map1 = new HashMap<T2, T1>();
        for (T1 key : input.keySet()) {
          map1.put(input.get(key), key);
        }
        return map1;
    }

    /*
     * The mappings in both directions between subject and real values.
     */
    private final Map<T1,T2> mapFromSubject;
    private final Map<T2,T1> mapToSubject;

    /**
     * Constructs a new EnumConverter. The Map provided to the converter keys the real type (the property) by 
     * the subject type (the Bean)
     *
     * @param subject   the ValueModel to buffer
     * @param map   the map from subject values to real values
     */
    public EnumConverter(ValueModel subject, Map<T1,T2> map) {
        super(subject);
        mapFromSubject = map;
        // The reverse map is built once; later changes to the given map show up in only one
        // direction.
        mapToSubject = flipMap(map); 
    }

    /**
     * Constructs an EnumConverter from two parallel arrays.
     *
     * @param subject   the ValueModel to buffer
     * @param subjectArray   the subject values
     * @param realArray   the real values, in the same order as the subject values
     */
    public EnumConverter(
        ValueModel subject,
        T1[] subjectArray,
        T2[] realArray) {
        super(subject);
        mapFromSubject = createMapFromArrays(subjectArray,realArray);
        // Built straight from the arrays, so with repeated real values the last subject value
        // wins.
        mapToSubject = createMapFromArrays(realArray,subjectArray);
    }

    /**
     * Converts an object from the Subject domain to the Real domain.
     *
     * @param subjectObject the object to convert
     * @return the converted object
     */
    public Object convertFromSubject(Object subjectObject) {
        // Values not in the map convert to null.
        return mapFromSubject.get(subjectObject); 
    }

    /**
     * Converts an object from the Real domain to the Subject domain.
     * @return the converted object
     */
    public T1 convertToSubject(T2 realObject) {
        return mapToSubject.get(realObject);
    }

    /**
     * Does nothing but forwards the converted value to the 
     * subject ValueModel.
     *
     * @param newValue   the new value to set
     */
    public void setValue(Object newValue) {
        // newValue must be a real-domain value; unknown values write null to the subject.
        subject.setValue(convertToSubject((T2)newValue));
    }

}
