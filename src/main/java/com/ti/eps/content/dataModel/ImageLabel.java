package com.ti.eps.content.dataModel;

import java.awt.Point;
import java.io.Serializable;

/**
 * A text label placed at a point, for example on an image.
 */
public class ImageLabel implements Serializable, Cloneable {
	private static final long serialVersionUID = 1L;
	private String m_text;
	private Point m_coordinate;
	
	public ImageLabel() {
		this("",new Point(0,0));
	}
	
	public ImageLabel(String text, Point coordinate) {
		setText(text);
		// The Point is stored as given, not copied; a caller mutating it later moves the label.
		setCoordinate(coordinate);
	}
	
	/**
	 * @see Object#clone()
	 */
	public Object clone() throws CloneNotSupportedException {
		ImageLabel res = (ImageLabel)super.clone();
		// The Point is mutable, so the clone gets its own copy; this throws NullPointerException
		// if the coordinate is null.
		res.m_coordinate = (Point)m_coordinate.clone();
		return res;
	}

	/**
	 * Returns true when the other object is a label with equal text and coordinate.
	 */
	public boolean equals(Object o) {
		// A null argument is never equal; null text equals only null text.
		if (null == o) {
			return false;
		}
		
		if (o instanceof ImageLabel) {
			ImageLabel label = (ImageLabel) o; 
			if (null == m_text ? null != label.getText() : !m_text.equals(label.getText())) {
				return false;
			}
			
			Point coordinate = label.getCoordinate();
			// If either coordinate is null only the text is compared.
			if (null != m_coordinate && null != coordinate) {
				return m_coordinate.equals(coordinate);
			}
			
			return true;
		}
		return false;
	}

	/**
	 * Based on the text only, since a null coordinate matches any coordinate in equals.
	 */
	public int hashCode() {
		return null == m_text ? 0 : m_text.hashCode();
	}

	public Point getCoordinate() {
		return m_coordinate;
	}

	public String getText() {
		return m_text;
	}

	public void setCoordinate(Point coordinate) {
		m_coordinate = coordinate;
	}

	public void setText(String label) {
		m_text = label;
	}
}
