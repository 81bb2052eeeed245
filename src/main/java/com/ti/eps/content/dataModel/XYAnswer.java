package com.ti.eps.content.dataModel;

import com.ti.eps.content.dataModel.adapters.DataModelAdapter;

import java.awt.Point;

/**
 * A ChoiceAnswer that, in addition to the inherited text and correct flag,
 * has a Point coordinate.
 */
public class XYAnswer extends ChoiceAnswer implements Comparable<Object> {
	/**
	 * A ChoiceAnswer that also has a Point coordinate.
	 */
	private static final long serialVersionUID = 1L;
	private Point m_coordinate;

	public XYAnswer() {
		this("",false,new Point(0,0));
	}
	
	public XYAnswer(String text, boolean correct, Point coordinate) {
		super(text,correct);
		setCoordinate(coordinate);
	}
	
	public Object clone() throws CloneNotSupportedException {
		XYAnswer c = (XYAnswer) super.clone();
		// Point is mutable, so the clone gets its own copy; a null coordinate throws
		// NullPointerException.
		c.m_coordinate = (Point) m_coordinate.clone();
		return c;
	}
	
	public int compareTo(Object obj) {
		// Throws ClassCastException for anything not an XYAnswer.
		return compareTo((XYAnswer) obj);
	}
	
	/**
	 * Compares by text, then x, then y, then ID.
	 */
	public int compareTo(XYAnswer a) {
		String astr = "";
		String bstr = "";
		// If either text is null both compare as empty, so ordering falls through to the
		// coordinates.
		if ((getText() != null) && (a.getText() != null)) {
			astr = getText();
			bstr = a.getText();
		}
		
		int res = astr.compareTo(bstr);
		if (0 == res)
			res = new Integer((int) getCoordinate().getX()).compareTo(
					new Integer((int) a.getCoordinate().getX()));
		if (0 == res)
			res = new Integer((int) getCoordinate().getY()).compareTo(
					new Integer((int) a.getCoordinate().getY()));
		if (0 == res)
			res = getID().compareTo(a.getID());
		
		return res;
	}
	
	/**
	 * Override the Object.equals(Object) method, so that comparisons of two 
	 * XYAnswers compares their member data instead of their physical 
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
		if (!(obj instanceof XYAnswer)) {
			return false;
		}
		XYAnswer xy = (XYAnswer) obj;
		
		if (getCorrect() != xy.getCorrect()) {
			return false;
		}
		if (!DataModelAdapter.equals(getID(),xy.getID())) {
			return false;
		}
		if (!DataModelAdapter.equals(getText(), xy.getText())) {
			return false;
		}
		if (!DataModelAdapter.equals(getCoordinate(),xy.getCoordinate())) {
			return false;
		}
		return true;
	}

	public Point getCoordinate() {
		return m_coordinate;
	}

	public void setCoordinate(Point coordinate) {
		m_coordinate = coordinate;
	}
	
	/**
	 * @see Object#toString()
	 */
	public String toString() {
		String s1 = super.toString();
		String s2 = " ";
		String lParen = "(";
		String com = ",";
		String rParen = ")";
		
		// Throws NullPointerException when the coordinate is null.
		String m_x = "" + m_coordinate.x, m_y = "" + m_coordinate.y;
		return s1 + s2 + lParen + m_x + com + m_y + rParen;
	}
}
