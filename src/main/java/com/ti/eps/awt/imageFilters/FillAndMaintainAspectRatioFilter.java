package com.ti.eps.awt.imageFilters;

import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;

/** Scale the image so that it isn't larger than the bounds set in the
 * constructor while maintaining the image's aspect ratio. */
public class FillAndMaintainAspectRatioFilter  
extends BoundedSizeFilter
{
	/** The width and the height arguments specify the maximum width and
	 * height to which this filter will rescale the image.  The images
	 * aspect ratio is preserved and the final image will take the maximum
	 * room available without forcing the actual image to be larger than the
	 * width and height specified in the constructor
	 */
	public FillAndMaintainAspectRatioFilter(int width, int height) 
	{
		super(width, height);
	}

	public AffineTransform getPointTransform()
	{
		return m_transform;
	}
	
	@Override
	protected BufferedImageOp setup(BufferedImage source) 
	{
		double w = source.getWidth();
		double h = source.getHeight();
		
		// An image larger than the bounds is handled by the parent's shrink logic; a smaller one
		// is enlarged here.
		if (w > super.getWidth() || h > super.getHeight()){
			return super.setup(source);
		} 
		
		double rx = super.getWidth()/w;
		double ry = super.getHeight()/h;
		
		// The smaller ratio is used so that both sides fit. For example, 100x50 in 400x400 gives
		// ratios 4 and 8, so r=4 and the result is 400x200.
		double r = rx < ry ? rx : ry;
		
		m_transform = AffineTransform.getScaleInstance(r, r);
		
		return new AffineTransformOp(m_transform, null);
		
	} 
	
}
