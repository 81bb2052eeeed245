/*
 * A hot spot type that adds nothing beyond its class.
 */
package com.ti.eps.awt.imageEditor;

import java.awt.Point;

public class CorrectHotSpotAnnotation extends HotSpotAnnotation
{
	public CorrectHotSpotAnnotation(Point targetPoint)
	{
		super(targetPoint);
	}
}
