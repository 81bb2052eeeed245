package com.ti.eps.awt.imageIO.iof.TI92;

import com.ti.eps.awt.imageIO.iof.share.TIGenericDevice.CalcDatum;

/**
 * Represents one data element in a TI-92/-II/-Plus file.
 * This class extends CalcDatum.
 * 
 */
public class TI92Datum extends CalcDatum {

	/**
	 * Fixed serial version; changing it breaks deserialization of previously serialized instances.
	 */
	private static final long serialVersionUID = 1L;

	/** the object count for type string (for type string only)
	 */
	private int m_objectCount;

	/**
	 * Constructs a data element with the default version
	 * and no flags.
	 *
	 * @param calcType one of the values CalcType.XXX
	 * @param name the name of the data element
	 * @param dataType the type of this data element.
	 * @param data the deta for this data element. The caller may
	 *        modify the contents of this array after the call. The array
	 *        will not be aliased, rather, a copy is made.
	 *
	 * @see DataType
	 */
	public TI92Datum(int calcType, byte name[], int dataType, byte data[]) {
		super(calcType, name, dataType, data);
		// The two-argument-data constructor always ends with version 1, matching the default the
		// nullable-version constructor applies.
		setVersion(1);		
	}

	/**
	 * Constructs a data element with version and flags.
	 *
	 * @param calcType one of the values CalcType.XXX
	 * @param name the name of the data element
	 * @param dataType the type of this data element.
	 * @param data the deta for this data element. The caller may
	 *        modify the contents of this array after the call. The array
	 *        will not be aliased, rather, a copy is made.
	 * @param version the version for this data element.
	 * @param flags the flags for this data element.
	 *
	 * @see DataType
	 * @see Version
	 * @see Flags
	 */
	public TI92Datum(int calcType, byte name[], int dataType, byte data[],
			int version, int flags) {
		super(calcType, name, dataType, data, version, flags);
	}

	/**
	 * Constructs a data element and allows specifying
	 * which optional header fields should be present.
	 * 
	 * @param calcType one of the values CalcType.XXX
	 * @param name the name of the data element
	 * @param dataType the type of this data element.
	 * @param data the deta for this data element. The caller may
	 *        modify the contents of this array after the call. The array
	 *        will not be aliased, rather, a copy is made.
	 * @param version the version for this data element. Set to null
	 *        to use the default value of 1.
	 * @param flags the flags for this data element. Set to null
	 *        not to have a flags field in the output file.
	 *
	 * @see DataType
	 * @see #setFlags(int)
	 * @see #setVersion(int)
	 */
	public TI92Datum(int calcType, byte name[], int dataType, byte data[],
			Integer version, Integer flags) {
		// Uses the plain super constructor so the optional version and flags can be applied one by
		// one below.
		super(calcType, name, dataType, data);

		if (version != null) {
			setVersion(version.intValue());
		} else {
			// A null version falls back to 1, so every datum built here has a version set.
			setVersion(1);
		}
		// A null flags argument leaves flags unset, so no flags field is written for this datum.
		if (flags != null) {
			setFlags(flags.intValue());
		}

	}
	
	/**
	 * Constructs a data element of the given size with flags.
	 *
	 * @param calcType one of the values CalcType.XXX
	 * @param name the name of the data element
	 * @param dataType the type of this data element.
	 * @param dataSize the size of the data for this data element.
	 * @param flags the flags for this data element.
	 */
	public TI92Datum (int calcType, byte[] name, int dataType, int dataSize, int flags) {
		// Only the size is given here, so the data contents come from the superclass, not from a
		// caller array.
		super(calcType, name, dataType, dataSize);
		setFlags(flags);
	}
	
	/**
	 * sets the number of objects for a type string
	 * @param count the object count
	 */
	public void setObjectCount(int count) {
		// Stored as given, with no range check; it only has meaning for string-type data.
		m_objectCount = count;
	}
	
	/** gets the object count for type string
	 * @return the object count for the type string
	 */
	public int getObjectCount () {
		return m_objectCount;
	}

}
