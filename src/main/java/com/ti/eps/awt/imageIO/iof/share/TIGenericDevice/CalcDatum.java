package com.ti.eps.awt.imageIO.iof.share.TIGenericDevice;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Locale;

/** 
 * A object to be used when storing generic data to a TI calculator.
 *
 * For backing up data, etc, the type of the calculator from which the data came
 * is important.
 * 
 * This class makes no assumptions about its contents or equality. The name and
 * data arrays are stored by reference, but deep copied when cloning.
 *
 * @see com.ti.eps.awt.imageIO.iof.share.TIGenericDevice.TiGLDataFile
 */
public class CalcDatum implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	// These fields must be returned by the corresponding methods. If 
	// the fields returned by the methods and the corresponding
	// fields do not match, all hell will break lose.
	
	/**
	 * The datum
	 * 
	 * Returned by "getData"
	 */
	private byte[] data;
	
	/**
	 * The name of this datum
	 * 
	 * Returned by "getName"
	 */
	private byte[] name;
	
	/**
	 * The type of the datum
	 * 
	 * Returned by "getType"
	 */
	private int type;
	
	/**
	 * The type of this calculator
	 * 
	 * Returned by "getCalcType"
	 */
	private int calcType;
	
	/**
	 * The version of the datum
	 * 
	 * Returned by "getVersion"
	 */
	private int version;
	
	/**
	 * The flags of the datum
	 * 
	 * Returned by "getFlags"
	 */
	private int flags;
	
	/**
	 * The locale of the datum
	 * 
	 * Returned by "getLocale"
	 */
	private Locale locale;
	
	/**
	 * Indicates if the version is set
	 * 
	 * Returned by "hasVersion"
	 */
	private boolean hasVersion;
	
	/**
	 * Indicates is the data flags is set
	 * 
	 * Returned by "hasFlags"
	 */
	private boolean hasFlags;
	
	/**
	 * Creates an empty datum.
	 */
	public CalcDatum()
	{
	}
	
	/**
	 * Main constructor.
	 *
	 * @param dataType the type of the data
	 * @param name the name of the data
	 * @param type the type of the datum
	 * @param data that datum itself
	 */
	public CalcDatum(int dataType, byte[] name, int type, byte[] data)
	{
		setCalcType(dataType);
		setName(name);
		setData(type, data);
	}
	
	/**
	 * Convenience constructor, for TI-92 vars, etc
	 * 
	 * The data is left unset.
	 *
	 * @param dataType the type of the data
	 * @param name the name of the data
	 * @param type the type of the datum
	 * @param version the version of the datum
	 */
	public CalcDatum(int dataType, byte[] name, int type, int version)
	{
		setCalcType(dataType);
		setName(name);
		// Leaves data null, so size() reports 0 until setData is called.
		setData(type, null);
		setVersion(version);
	}
	
	/**
	 * Convenience constructor
	 *
	 * @param dataType the type of the data
	 * @param name the name of the data
	 * @param type the type of the datum
	 * @param data that datum itself
	 * @param version the version of the datum
	 * @param flags any relavent flags
	 */
	public CalcDatum(int dataType, byte[] name, int type, byte[] data,
					 int version, int flags)
	{
		setCalcType(dataType);
		setName(name);
		setData(type, data);
		setVersion(version);
		setFlags(flags);
	}
	
	/**
	 * Returns the datum data. 
	 *
	 * @return the datum data.
	 */
	public byte[] getData( )
	{
		return data;
	}
	
	/**
	 * Returns the datum data. 
	 *
	 * @param offset the offset in the returned data to start
	 * @param len the number of bytes to return
	 * @return the datum data.
	 */
	public byte[] getData(int offset, int len)
	{
		// Copies out a new array; a negative len throws NegativeArraySizeException, and a range
		// past the data's end throws ArrayIndexOutOfBoundsException.
		byte[] r = new byte[len];
		
		for(int i=0; i<len; ++i)
			r[i] = data[offset+i];
		
		return r;
	}
	
	/**
	 * Returns the datum name.  
	 *
	 * @return the datum name.
	 */
	public byte[] getName()
	{
		return name;
	}
	
	/**
	 * Returns the datum type.  
	 *
	 * @return the datum type.
	 */
	public int getType()
	{
		return type;
	}
	
	/**
	 * Returns the datum calcType.  
	 *
	 * @return the datum calcType.
	 */
	public int getCalcType()
	{
		return calcType;
	}
	
	/**
	 * Returns the datum version.
	 * 
	 * @return the datum version
	 */
	public int getVersion( )
	{
		// Guards against returning the default 0 as if it had been set explicitly.
		if(!hasVersion)
			throw new IllegalStateException("Version has not been set");
		
		return version;
	}
	
	/**
	 * Indicates if the version has been set
	 *
	 * @return true if the version has been set
	 */
	public boolean hasVersion( )
	{
		return hasVersion;
	}

	/**
	 * Returns the datum flags.
	 * 
	 * @return the datum flags
	 */
	public int getFlags( )
	{
		// Guards against returning the default 0 as if it had been set explicitly.
		if(!hasFlags)
			throw new IllegalStateException("Data flags has not been set");
		
		return flags;
	}
	
	/**
	 * Indicates if the data flags has been set
	 *
	 * @return true if the data flags has been set
	 */
	public boolean hasFlags( )
	{
		return hasFlags;
	}

	/**
	 * Returns the datum locale
	 * 
	 * @return the datum locale
	 */
	public Locale getLocale( )
	{
		return locale;
	}

	/**
	 * Sets the datum type and data.
	 * 
	 * @param type the data type
	 * @param data the data
	 * @return a reference to this object
	 */
	public CalcDatum setData(int type, byte[] data)
	{
		this.type = type;
		// Stores the caller's array by reference, so later changes to that array show through this
		// datum.
		this.data = data;
		
		
		return this;
	}

	/**
	 * Sets the datum name.
	 * 
	 * @param name the data name
	 * @return a reference to this object
	 */
	public CalcDatum setName(byte[] name)
	{	
		// Stores the caller's array by reference, so later changes to that array show through this
		// datum.
		this.name = name;

		return this;
	}

	/**
	 * Sets the data version.
	 * 
	 * @param version the data version
	 * @return a reference to this object
	 */
	public CalcDatum setVersion(int version)
	{
		hasVersion = true;
		this.version = version;

		return this;
	}

	/**
	 * Sets the data flags.
	 * 
	 * @param flags the data flags
	 * @return a reference to this object
	 */
	public CalcDatum setFlags(int flags)
	{		
		hasFlags = true;
		this.flags = flags;

		return this;
	}

	/**
	 * Sets the calculator type which created this datum.
	 * 
	 * @param calcType the type
	 * @return a reference to this object
	 */
	public CalcDatum setCalcType(int calcType)
	{
		this.calcType = calcType;
		
		return this;
	}

	/**
	 * Sets the datum locale.
	 * 
	 * @param locale
	 * @return a reference to this object
	 */
	public CalcDatum setLocale(Locale locale)
	{
		this.locale = locale;
		
		return this;
	}

	/**
	 * Returns the size of the datum data.
	 * 
	 * @return the size of the datum data.
	 */
	public int size( )
	{
		// A datum with no data reports a size of 0 instead of throwing.
		if(data == null) return 0;
		return data.length;
	}
	
	/**
	 * Compares this object to another for equality.
	 * 
	 * The calculator type, type, version, flags, name and data must match
	 * for objects to be considered equal.
	 * 
	 * @return if two objects are equal
	 */
	@Override
	public boolean equals(Object that)
	{
		if(this == that) return true;
		if(!(that instanceof CalcDatum)) return false;
		CalcDatum typedDatum = (CalcDatum) that;
		// Locale and the hasVersion and hasFlags markers are not compared, so an unset version
		// equals one set to 0. hashCode uses the same fields.
		return
			// primitives
			calcType == typedDatum.calcType &&
			type == typedDatum.type &&
			version == typedDatum.version &&
			flags  == typedDatum.flags &&
			// arrays
			(name == null ? typedDatum.name == null :
					Arrays.equals(name, typedDatum.name)) &&
			(data == null ? typedDatum.data == null :
					Arrays.equals(data, typedDatum.data));
	}
	
	/**
	 * Returns a hash code consistent with equals.
	 * 
	 * @return the hash code of this object
	 */
	@Override
	public int hashCode()
	{
		int h = calcType;
		h = 31 * h + type;
		h = 31 * h + version;
		h = 31 * h + flags;
		h = 31 * h + Arrays.hashCode(name);
		h = 31 * h + Arrays.hashCode(data);
		return h;
	}
	
	/**
	 * Clones this object.
	 * 
	 * The name and data arrays are deep copied.
	 * 
	 * @return a clone of this object.
	 */
	 @Override
	 public Object clone()
	 {
		 try 
		 {
			 // The shallow clone shares the arrays; the copies below keep the clone independent,
			 // while locale stays shared.
			 CalcDatum o = (CalcDatum)super.clone();
			 if(name != null)
			 {
				 o.name = new byte[name.length];
				 System.arraycopy(name,0,o.name,0,name.length);
			 }
			 
			if(data != null)
			{
				o.data = new byte[data.length];
				System.arraycopy(data,0,o.data,0,data.length);
			}
				 
			 return o;
		 } catch (CloneNotSupportedException e) { throw new InternalError(); } }
	
	/**
	 * Clears this object, resetting all fields.
	 *
	 */
	public void clear( )
	{
		// Also resets the has-flags, so getVersion and getFlags throw again until they are set
		// anew.
		data= null;
		name = null;
		
		type = 0;
		calcType = 0;
		version = 0;
		flags = 0;
		locale = null;
		hasVersion = false;
		hasFlags = false;
	}
}
