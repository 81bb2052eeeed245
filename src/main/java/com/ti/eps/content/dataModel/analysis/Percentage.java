package com.ti.eps.content.dataModel.analysis;

import java.text.NumberFormat;

/**
 * This class represents a double value that is meant to be used as a percent.
 * This value is publicly immutable. It can be used in place of a primitive
 * double and will act as a double.
 */
public class Percentage extends Number implements Comparable<Object> {
	private static final long serialVersionUID = 1L;

	/**
	 * Constant NaN to be used with times when the actual value of percentage is
	 * undefine or unknown.
	 */
	public static final double NaN = Double.NaN;

	/**
	 * Constant holding the minimum value a percentage element may have.
	 */
	public static final double MIN_VALUE = Double.MIN_VALUE;

	/**
	 * Constant holding the maximum value a percentage element may have.
	 */
	public static final double MAX_VALUE = Double.MAX_VALUE;

	/**
	 * Constant holding the positive infinity value of a percentage element.
	 */
	public static final double POSITIVE_INFINITY = Double.POSITIVE_INFINITY;

	/**
	 * Constant holding the negative infinity value of a percentage element.
	 */
	public static final double NEGATIVE_INFINITY = Double.NEGATIVE_INFINITY;

	/**
	 * Immutable value of this percentage.
	 */
	private final double value;

	/**
	 * Formatter created on first use by toString.
	 */
	private NumberFormat formatter;

	/**
	 * This creates a percentage object using the specified value.
	 * 
	 * @param value
	 *            the value for the percentage.
	 */
	public Percentage(double value) {
		this.value = value;
	}

	/**
	 * This creates a percentage object with the string representation of a
	 * double value.
	 * 
	 * @param string
	 *            the string containing a double value
	 */
	public Percentage(String string) {
		value = Double.parseDouble(string);
	}

	/**
	 * Clones this percentage object.
	 * 
	 * @return a copy of this percentage object with the same values.
	 */
	@Override
	protected Object clone() throws CloneNotSupportedException {
		return (new Percentage(value));
	}

	/**
	 * Allows this percentage object to be compared to another object.
	 * 
	 * @param rhs
	 *            the other object, which is really a Percentage object.
	 * @return -1, 0, or 1.
	 */
	@Override
	public int compareTo(Object rhs) {
		return (compareTo((Percentage) rhs));
	}

	/**
	 * Compares this percentage object to the other percentage object.
	 * 
	 * @param rhs
	 *            the other percentage.
	 * @return -1, 0, or 1.
	 */
	public int compareTo(Percentage rhs) {
		// Double.compare orders NaN above every other value and puts -0.0 below 0.0, while equals
		// uses == and treats NaN as unequal to itself; the two orderings disagree on those values.
		return (Double.compare(value, rhs.doubleValue()));
	}

	/**
	 * This gets the double associated with this percentage.
	 * 
	 * @return the double value of this percentage.
	 */
	@Override
	public double doubleValue() {
		return (value);
	}

	/**
	 * This compares the values of two percentage objects.
	 * 
	 * @param rhs
	 *            the Percentage object.
	 * @return True if the specified object is equal to this object, and false
	 *         otherwise.
	 */
	@Override
	public boolean equals(Object rhs) {
		boolean isEqual = false;
		if (rhs instanceof Percentage) {
			Percentage rhsPercent = (Percentage) rhs;
			if (rhsPercent.doubleValue() == this.doubleValue()) {
				isEqual = true;
			}
		}
		return (isEqual);
	}

	/**
	 * This gets this percentage as a float value.
	 * 
	 * @return the float value of this percentage.
	 */
	@Override
	public float floatValue() {
		return ((float) value);
	}

	/**
	 * This gets the hash value of this percentage object.
	 * 
	 * @return the hash value.
	 */
	@Override
	public int hashCode() {
		// The hash is that of a Double, so -0.0 and 0.0 hash differently although equals calls
		// them equal.
		return ((new Double(value)).hashCode());
	}

	/**
	 * This returns the int value of this percentage object.
	 * 
	 * @return the int value of this percentage.
	 */
	@Override
	public int intValue() {
		return ((int) value);
	}

	/**
	 * This test to see if this percentage object has an infinite value.
	 * 
	 * @return True if the value of this percentage is infinite, and false
	 *         otherwise.
	 */
	public boolean isInfinite() {
		return (Double.isInfinite(value));
	}

	/**
	 * This test to see if this percentage object represent a non existent
	 * number.
	 * 
	 * @return True if this percentage object is not a number, and false
	 *         otherwise.
	 */
	public boolean isNan() {
		return (Double.isNaN(value));
	}

	/**
	 * This returns the long value of this percentage object.
	 * 
	 * @return the long value of this percentage.
	 */
	@Override
	public long longValue() {
		return ((long) value);
	}

	/**
	 * This returns the string representation of this percentage object.
	 * 
	 * @return the string form of this percentage.
	 */
	@Override
	public String toString() {
		if (formatter == null) {
			// The formatter is built lazily with the default locale and kept per instance; it is
			// not shared between threads.
			formatter = NumberFormat.getPercentInstance();
		}
		// The percent format multiplies by 100, so a stored 0.75 prints as "75%"; values are
		// fractions, not whole percents.
		return (formatter.format(value));
	}
}
