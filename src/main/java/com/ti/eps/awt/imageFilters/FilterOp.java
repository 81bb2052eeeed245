package com.ti.eps.awt.imageFilters;

import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

/**
 * An image filter that also tells how it moved the pixels, so that points placed on the
 * source image can be mapped onto the filtered image.
 */
public interface FilterOp
{
	/**
	 * Filters the source image.
	 * 
	 * @param src   the image to filter
	 * @param dst   an image to write into, or null to have one created
	 * @return the filtered image
	 */
	BufferedImage filter(BufferedImage src, BufferedImage dst);

	/**
	 * @return the transform that maps a point of the last source image to the filtered image
	 */
	AffineTransform getPointTransform();
}
