/*
 * Holds a hot spot's target point and an optional text label. Ordering is by the string form:
 * label, a space, then the point. Two hot spots compare as equal only when both the label text and
 * the point text match.
 */
package com.ti.eps.awt.imageEditor;

import java.awt.Point;

public class HotSpotAnnotation implements Comparable
{
	Point m_targetPoint = null;
	String m_label = null;
	
	public HotSpotAnnotation(Point targetPoint)
	{
		setTargetPoint(targetPoint);
		
	}
	
	/**
	 * An empty string counts as no label, the same as null.
	 */
	public boolean isShowingLabel()
	{
		// Show the label if it is non-null and the label length is > 0.
		return (m_label != null) && (m_label.length() > 0);
	}
	
	public void setLabel(String value)
	{
		m_label = value;
	}
	
	public String getLabel()
	{
		return m_label;
	}
	
	public void setTargetPoint( Point targetPoint )
	{
		m_targetPoint = targetPoint;
	}
	
	public Point getTargetPoint()
	{
		return m_targetPoint;
	}

	/**
	 * For example, label "A" at (3,4) gives "A java.awt.Point[x=3,y=4]", and with no label the
	 * text starts with a space.
	 */
	public String toString(){
		// label followed by a space and the target point
		String s = "";
		String label = null;
		s += (label = this.getLabel()) == null ? "" : label;
		s += " ";
		Point tp = null;
		s += (tp = this.getTargetPoint()) == null ? "" : tp.toString();
		return s;
	}

	/**
	 * Gives -1 when the argument is not a hot spot or this one has no point. Otherwise it compares
	 * the toString texts, so a labelled and an unlabelled hot spot at the same point differ.
	 */
	public int compareTo(Object o){
		if(!(o instanceof HotSpotAnnotation)) return -1;
		if(this.m_targetPoint == null) return -1;

		HotSpotAnnotation hsa = (HotSpotAnnotation) o;
		String input = this.toString();
		String target = hsa.toString();
		return input.compareTo(target);
	}
}
