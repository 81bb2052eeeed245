package com.ti.eps.awt.imageIO.iof.share;

/** 
 * Provides useful methods for working with arrays
 */
final public class ArrayUtil
{
	/**
	 * Compares length elements of the two given arrays starting
	 * at the given offsets.
	 * 
	 * @param  a arroray containing src
	 * @param  aOffset beginning of src in a
	 * @param  b arroray containing dest
	 * @param  bOffset beginning of dest in b
	 * @param length length of src
	 * 
	 * @return true if and only if all length element of src and
	 * dest match
	 * 
	 */
	public static boolean equals(byte[] a, int aOffset,
								 byte[] b, int bOffset, int length)
	{
		// No bounds or null checks are made; any range past either array's end throws
		// ArrayIndexOutOfBoundsException, and a length of zero or less returns true without
		// touching the arrays.
		for (int k = 0; k < length; k++)
		{
			// Stops at the first mismatch, so elements past it are never read and an out-of-range
			// tail goes unnoticed when an earlier element differs.
			if (a[aOffset + k] != b[bOffset + k])
				return false;
		}
		
		return true;
	}
	
	/**
	 * Compares length elements of the two given arrays starting
	 * at the given offsets.
	 * 
	 * @param  a arroray containing src
	 * @param  aOffset beginning of src in a
	 * @param  b arroray containing dest
	 * @param  bOffset beginning of dest in b
	 * @param length length of src
	 * 
	 * @return true if and only if all length element of src and
	 * dest match
	 * 
	 */
	public static boolean equals(char[] a, int aOffset,
								 char[] b, int bOffset, int length)
	{
		// Same contract as the byte version: no bounds or null checks, and a length of zero or
		// less compares nothing and returns true.
		for (int k = 0; k < length; k++)
		{
			if (a[aOffset + k] != b[bOffset + k])
				return false;
		}
		
		return true;
	}
	
	/**
	 * Compares length elements of the two given arrays starting
	 * at the given offsets.
	 * 
	 * @param  a arroray containing src
	 * @param  aOffset beginning of src in a
	 * @param  b arroray containing dest
	 * @param  bOffset beginning of dest in b
	 * @param length length of src
	 * 
	 * @return true if and only if all length element of src and
	 * dest match
	 * 
	 */
	public static boolean equals(short[] a, int aOffset,
								 short[] b, int bOffset, int length)
	{
		// Same contract as the byte version: no bounds or null checks, and a length of zero or
		// less compares nothing and returns true.
		for (int k = 0; k < length; k++)
		{
			if (a[aOffset + k] != b[bOffset + k])
				return false;
		}
		
		return true;
	}
	
	/**
	 * Compares length elements of the two given arrays starting
	 * at the given offsets.
	 * 
	 * @param  a arroray containing src
	 * @param  aOffset beginning of src in a
	 * @param  b arroray containing dest
	 * @param  bOffset beginning of dest in b
	 * @param length length of src
	 * 
	 * @return true if and only if all length element of src and
	 * dest match
	 * 
	 */
	public static boolean equals(int[] a, int aOffset,
								 int[] b, int bOffset, int length)
	{
		// Same contract as the byte version: no bounds or null checks, and a length of zero or
		// less compares nothing and returns true.
		for (int k = 0; k < length; k++)
		{
			if (a[aOffset + k] != b[bOffset + k])
				return false;
		}
		
		return true;
	}
	
	/**
	 * Compares length elements of the two given arrays starting
	 * at the given offsets.
	 * 
	 * @param  a arroray containing src
	 * @param  aOffset beginning of src in a
	 * @param  b arroray containing dest
	 * @param  bOffset beginning of dest in b
	 * @param length length of src
	 * 
	 * @return true if and only if all length element of src and
	 * dest match
	 * 
	 */
	public static boolean equals(long[] a, int aOffset,
								 long[] b, int bOffset, int length)
	{
		// Same contract as the byte version: no bounds or null checks, and a length of zero or
		// less compares nothing and returns true.
		for (int k = 0; k < length; k++)
		{
			if (a[aOffset + k] != b[bOffset + k])
				return false;
		}
		
		return true;
	}
	
	/**
	 * Compares length elements of the two given arrays starting
	 * at the given offsets.
	 * 
	 * @param  a arroray containing src
	 * @param  aOffset beginning of src in a
	 * @param  b arroray containing dest
	 * @param  bOffset beginning of dest in b
	 * @param length length of src
	 * 
	 * @return true if and only if all length element of src and
	 * dest match
	 * 
	 */
	public static boolean equals(float[] a, int aOffset,
								 float[] b, int bOffset, int length)
	{
		for (int k = 0; k < length; k++)
		{
			// Uses primitive !=, so NaN never equals NaN and 0.0f equals -0.0f, unlike
			// Arrays.equals which compares bit patterns.
			if (a[aOffset + k] != b[bOffset + k])
				return false;
		}
		
		return true;
	}
	
	/**
	 * Compares length elements of the two given arrays starting
	 * at the given offsets.
	 * 
	 * @param  a arroray containing src
	 * @param  aOffset beginning of src in a
	 * @param  b arroray containing dest
	 * @param  bOffset beginning of dest in b
	 * @param length length of src
	 * 
	 * @return true if and only if all length element of src and
	 * dest match
	 * 
	 */
	public static boolean equals(double[] a, int aOffset,
								 double[] b, int bOffset, int length)
	{
		for (int k = 0; k < length; k++)
		{
			// Uses primitive !=, so NaN never equals NaN and 0.0 equals -0.0, unlike Arrays.equals
			// which compares bit patterns.
			if (a[aOffset + k] != b[bOffset + k])
				return false;
		}
		
		return true;
	}
	
	/**
	 * Compares length elements of the two given arrays starting
	 * at the given offsets.
	 * 
	 * @param  a arroray containing src
	 * @param  aOffset beginning of src in a
	 * @param  b arroray containing dest
	 * @param  bOffset beginning of dest in b
	 * @param length length of src
	 * 
	 * @return true if and only if all length element of src and
	 * dest match
	 * 
	 */
	public static boolean equals(Object[] a, int aOffset,
								 Object[] b, int bOffset, int length)
	{
		for (int k = 0; k < length; k++)
		{
			// Calls equals on the element from a, so a null there throws NullPointerException; a
			// null in b only makes the result false.
			if (!a[aOffset + k].equals(b[bOffset + k]))
				return false;
		}
		
		return true;
	}
	
	// Can never instanciate this class
	private ArrayUtil() { }
}
