package com.ti.eps.util.binding;

import com.jgoodies.binding.value.AbstractConverter;
import com.jgoodies.binding.value.ValueModel;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

/**
 * Base class for converters that convert whole collections.
 * 
 * Each element of a provided collection is converted on the fly with the
 * single-element conversion methods, following the collection's iterator.
 */
public abstract class AbstractCollectionConverter<SUBJECTTYPE,REALTYPE> extends AbstractConverter {

	private static final long serialVersionUID = -7186041291311838734L;

    public AbstractCollectionConverter(ValueModel subject) {
        super(subject);
    }

    /**
     * Implement this method to convert a single subject element.
     * @param index index in the collection
     * @param subjectObject actual object to be converted
     * @return converted object
     */
    public abstract REALTYPE convertFromSingleSubject(int index,SUBJECTTYPE subjectObject);
    
    /**
     * Implements algorithm: iterates over collection and calls convertFromSingleSubject() for 
     * each element and aggregates the result into a new collection
     * @param subject the collection to convert
     * @return the converted elements
     */
	@SuppressWarnings("unchecked")
	public Collection<REALTYPE> convertFromSubject(Collection<SUBJECTTYPE> subject) {
		Vector<REALTYPE> result = new Vector<REALTYPE>();
		int i = 0;
		// Indices passed on are zero-based, in iterator order; an empty input gives an empty
		// Vector, a null one throws.
		for (Iterator iterator = subject.iterator(); iterator.hasNext();) {
			SUBJECTTYPE subjectObject = (SUBJECTTYPE) iterator.next();
			result.add(convertFromSingleSubject(i++,subjectObject));
		}
		return result;
	}
	
	/**
	 * The Object overload used by the value model; a non-Collection subject throws
	 * ClassCastException.
	 */
	public Object convertFromSubject(Object subject) {
		return convertFromSubject((Collection<SUBJECTTYPE>)subject);
	} 

    public abstract SUBJECTTYPE convertToSingleSubject(int index, REALTYPE subjectObject);

    /**
     * Convert a {@link Collection} of 
     * objects and put the result into a {@link Collection} 
     * @param value the collection to convert
     * @return the converted elements
     */
	public Collection<SUBJECTTYPE> convertToSubject(Collection<REALTYPE> value) {
		// The reverse pass of convertFromSubject, with the same zero-based indexing.
		Vector<SUBJECTTYPE> result = new Vector<SUBJECTTYPE>();
		int i = 0;
		for (Iterator iterator = value.iterator(); iterator.hasNext();) {
			REALTYPE subjectObject = (REALTYPE) iterator.next();
			result.add(convertToSingleSubject(i++,subjectObject));
		}
		return result;
	}
	

    /**
     * Does nothing but forwards the converted value to the 
     * subject ValueModel.
     *
     * @param newValue   the new value to set
     */
    public void setValue(Object newValue) {
        // Writes a new Vector to the subject, never the caller's collection; newValue must be a
        // Collection.
        subject.setValue(convertToSubject((Collection<REALTYPE>)newValue));
    }

}
