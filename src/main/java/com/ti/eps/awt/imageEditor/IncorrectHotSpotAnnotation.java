/*
 * Marks a point as a HotSpotAnnotation subtype, adding no behavior.
 */
package com.ti.eps.awt.imageEditor;

import java.awt.Point;

public class IncorrectHotSpotAnnotation extends HotSpotAnnotation {
	
	public IncorrectHotSpotAnnotation(Point point) {
		super(point);
	}
}
