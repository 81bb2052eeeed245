package com.ti.eps.awt.imageFilters;

import java.awt.geom.AffineTransform;

/**
 * A Class implementing <code>ColorFilter</code> alters the color values
 * of an image. The rgb values of an image change, but none of the pixels
 * move. Thus, the default implementation of getPointTransform is correct:
 * any rectangle  on the filtered image gets mapped to a similar rectangle
 * on the unfiltered image. You may need to allocate a new sRGB image, depending on
 * what type of color changing you are doing.
 */
public abstract class ColorFilter implements FilterOp 
{
	/**
	 * A color change moves no pixels, so the point mapping is the identity.
	 */
	public AffineTransform getPointTransform(){return new AffineTransform();}

}//~End class ColorFilter
