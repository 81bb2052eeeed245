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
	 * Returns true whenever this label's text or the other object is null.
	 */
	public boolean equals(Object o) {
		// With null text or a null argument this returns true, so equality here is not symmetric.
		if (null == m_text || null == o) {
			return true;
		}
		
		if (o instanceof ImageLabel) {
			ImageLabel label = (ImageLabel) o; 
			if (!m_text.equals(label.getText())) {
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
