/*
 * Holds one numeric fill-in answer, described either by a single number with a tolerance or by a
 * minimum and maximum with an inclusive flag for each end, alongside the position, field length
 * and max characters kept by the superclass. Every setter stores the new value and then calls
 * firePropertyChange with the property key, the old value and the new one. Each constructor chains
 * to the ten-argument one, which runs the superclass constructor first and then the seven setters,
 * so construction goes through the same notification path as later edits.
 */
package com.ti.eps.content.dataModel;

import com.ti.eps.content.dataModel.adapters.DataModelAdapter;

public class FIBNumberAnswer extends FIBAnswer {
	private static final long serialVersionUID = 1L;
	public static final String PROP_ISRANGE = "isRange";
	public static final String PROP_NUMBER = "number";
	public static final String PROP_TOLERANCE = "tolerance";
	public static final String PROP_RANGEMIN = "rangeMin";
	public static final String PROP_RANGEMAX = "rangeMax";
	public static final String PROP_MININCLUSIVE = "minInclusive";
	public static final String PROP_MAXINCLUSIVE = "maxInclusive";
	private boolean m_isRange;
	private boolean m_maxInclusive;
	private boolean m_minInclusive;
	private double m_number;
	private double m_rangeMax;
	private double m_rangeMin;
	private double m_tolerance;
	
	public FIBNumberAnswer() {
		// Defaults: position, length and max characters are 0, it is not a range, every number is
		// 0, and both range ends are inclusive.
		this(0,0,0,false,0,0,0,0,true,true);
	}
	
	public FIBNumberAnswer(FIBNumberAnswer x) {
		// Copies the three inherited layout values and the seven answer fields; the ID is not
		// passed on, and equals does compare it.
		this(x.getCharPosition(),
				x.getFieldLength(),
				x.getMaxChars(),
				x.getIsRange(),
				x.getNumber(),
				x.getTolerance(),
				x.getRangeMin(),
				x.getRangeMax(),
				x.getMinInclusive(),
				x.getMaxInclusive());
	}

	public FIBNumberAnswer(int charPosition, int fieldLength, int maxChars,
			boolean isRange, double number, double tolerance, double rangeMin,
			double rangeMax) {
		// Both range ends default to inclusive.
		this(charPosition, fieldLength, maxChars, isRange, number, tolerance,rangeMin,rangeMax,true,true);

	}
	
	public FIBNumberAnswer(int charPosition, int fieldLength, int maxChars,
			boolean isRange, double number, double tolerance, double rangeMin,
			double rangeMax, boolean minInclusive, boolean maxInclusive) {
		super(charPosition, fieldLength, maxChars);
		setIsRange(isRange);
		setNumber(number);
		setTolerance(tolerance);
		setRangeMin(rangeMin);
		setRangeMax(rangeMax);
		setMinInclusive(minInclusive);
		setMaxInclusive(maxInclusive);
	}

	/**
	 * NOTE: Subclasses must override this method if they have any 
	 * non-primitive data. Make sure that any non-primitive data is 
	 * cloned before assignment.
	 * 
	 * @see DataModel#clone()
	 */
	public Object clone() throws CloneNotSupportedException {
		// Every field added here is a primitive, so the shallow copy from super.clone already
		// duplicates them.
		return super.clone();
	}

	/**
	 * Override the Object.equals(Object) method, so that comparisons of two 
	 * FIBNumberAnswers compares their member data instead of their physical 
	 * address in heap memory. 
	 * 
	 * @param   obj   the reference object with which to compare.
     * @return  <code>true</code> if this object is the same as the obj
     *          argument; <code>false</code> otherwise.
     * @see Object#equals(java.lang.Object)
	 */
	public boolean equals(Object obj) {
		if (null == obj) {
			return false;
		}
		if (!(obj instanceof FIBNumberAnswer)) {
			return false;
		}
		FIBNumberAnswer n = (FIBNumberAnswer) obj;
		if (getCharPosition() != n.getCharPosition()) {
			return false;
		}
		if (getMaxChars() != n.getMaxChars()) {
			return false;
		}
		if (getFieldLength() != n.getFieldLength()) {
			return false;
		}
		if (getIsRange() != n.getIsRange()) {
			return false;
		}
		if (getMaxInclusive() != n.getMaxInclusive()) {
			return false;
		}
		if (getMinInclusive() != n.getMinInclusive()) {
			return false;
		}
		// Doubles are compared with !=, so NaN never matches itself and 0.0 matches -0.0.
		if (getNumber() != n.getNumber()) {
			return false;
		}
		if (getRangeMax() != n.getRangeMax()) {
			return false;
		}
		if (getRangeMin() != n.getRangeMin()) {
			return false;
		}
		if (getTolerance() != n.getTolerance()) {
			return false;
		}
		// The ID check comes last, through DataModelAdapter.equals, after every primitive field
		// has matched.
		if (!DataModelAdapter.equals(getID(),n.getID())) { 
			return false;
		}
		return true;
	}
	
	public boolean getIsRange() {
		return m_isRange;
	}
	
	public boolean getMaxInclusive() {
		return m_maxInclusive;
	}
	
	public boolean getMinInclusive() {
		return m_minInclusive;
	}

	public double getNumber() {
		return m_number;
	}
	
	public double getRangeMax() {
		return m_rangeMax;
	}
	
	public double getRangeMin() {
		return m_rangeMin;
	}

	public double getTolerance() {
		return m_tolerance;
	}

	public void setIsRange(boolean isRange) {
		// The old value is captured before assignment so listeners receive both values; the other
		// setters follow the same pattern.
		boolean old = m_isRange;
		m_isRange = isRange;
		firePropertyChange(PROP_ISRANGE,old,m_isRange);
	}

	public void setMaxInclusive(boolean maxInclusive) {
		boolean old = m_maxInclusive;
		m_maxInclusive = maxInclusive;
		firePropertyChange(PROP_MAXINCLUSIVE,old,m_maxInclusive);
	}

	public void setMinInclusive(boolean minInclusive) {
		boolean old = m_minInclusive;
		m_minInclusive = minInclusive;
		firePropertyChange(PROP_MININCLUSIVE,old,m_minInclusive);
	}
	
	/**
	 * Number and tolerance are stored independently of the range fields; nothing here checks
	 * isRange or that rangeMin does not exceed rangeMax.
	 */
	public void setNumber(double number) {
		double old = m_number;
		m_number = number;
		firePropertyChange(PROP_NUMBER,old,m_number);
	}
	
	public void setRangeMax(double rangeMax) {
		double old = m_rangeMax;
		m_rangeMax = rangeMax;
		firePropertyChange(PROP_RANGEMAX,old,m_rangeMax);
	}
	
	public void setRangeMin(double rangeMin) {
		double old = m_rangeMin;
		m_rangeMin = rangeMin;
		firePropertyChange(PROP_RANGEMIN,old,m_rangeMin);
	}

	public void setTolerance(double tolerance) {
		double old = m_tolerance;
		m_tolerance = tolerance;
		firePropertyChange(PROP_TOLERANCE,old,m_tolerance);
	}
}
