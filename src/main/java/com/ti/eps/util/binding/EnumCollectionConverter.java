package com.ti.eps.util.binding;

import com.jgoodies.binding.value.ValueHolder;
import com.jgoodies.binding.value.ValueModel;

import java.util.Map;

/**
 * Uses the {@link AbstractCollectionConverter} to 
 * provide a Enum - Bean property - converter.
 * 
 * Each element is converted with a single {@link EnumConverter}.
 */
public class EnumCollectionConverter<SUBJECTTYPE,REALTYPE> extends AbstractCollectionConverter<SUBJECTTYPE,REALTYPE> {
    private static final long serialVersionUID = 1L;
    
    /**
     * Holds the lookup maps; its own ValueHolder is only a placeholder and never the real subject.
     */
    EnumConverter<SUBJECTTYPE, REALTYPE> singleConverter;

    /**
     * Constructs a new EnumCollectionConverter. The Map provided to the converter keys the real type (the property) by 
     * the subject type (the Bean)
     *
     * @param subject   the ValueModel to buffer
     * @param map   the map from subject values to real values
     */
    public EnumCollectionConverter(ValueModel subject, Map<SUBJECTTYPE, REALTYPE> map) {
        super(subject);
        // Each element goes through the same map; elements with no entry become null in the
        // result.
        singleConverter = new EnumConverter<SUBJECTTYPE, REALTYPE>(new ValueHolder(),map);
    }
    

    /**
     * Constructs an EnumCollectionConverter from two parallel arrays.
     *
     * @param subject   the ValueModel to buffer
     * @param subjectArray   the subject values
     * @param realArray   the real values, in the same order as the subject values
     */
    public EnumCollectionConverter(
        ValueModel subject,
        SUBJECTTYPE[] subjectArray,
        REALTYPE[] realArray) {
        super(subject);
        // The two arrays are paired by position, e.g. {A,B} with {"a","b"} maps A to "a".
        singleConverter = new EnumConverter<SUBJECTTYPE, REALTYPE>(new ValueHolder(), subjectArray,realArray);
    }

	@Override
	public REALTYPE convertFromSingleSubject(int index, SUBJECTTYPE subjectObject) {
		// The index is ignored; conversion depends on the element alone.
		return (REALTYPE) singleConverter.convertFromSubject(subjectObject);
	}

	@Override
	public SUBJECTTYPE convertToSingleSubject(int index, REALTYPE subjectObject) {
		return singleConverter.convertToSubject(subjectObject);
	}
	
}
