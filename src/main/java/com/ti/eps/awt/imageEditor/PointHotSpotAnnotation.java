/*
 * Marks a point as a HotSpotAnnotation subtype, adding no behavior.
 */
package com.ti.eps.awt.imageEditor;

import java.awt.Point;

public class PointHotSpotAnnotation extends HotSpotAnnotation {
	
	public PointHotSpotAnnotation(Point point) {
		super(point);
	}
}
