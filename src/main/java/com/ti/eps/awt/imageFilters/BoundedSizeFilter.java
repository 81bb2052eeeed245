package com.ti.eps.awt.imageFilters;

import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;

/** Scale the image so that it isn't larger than the bounds set in the constructor. */
public class BoundedSizeFilter extends ResizeFilter {

	double m_scaleFactorX = 0.0;
	double m_scaleFactorY = 0.0;

	/** The width and the height arguments specify the maximum width and
	 * height to which this filter will rescale the image.  No resizing will
	 * be done if the source image is already smaller than  width x
	 * height.  The images aspect ratio is preserved, too.
	 *
	 */
	public BoundedSizeFilter(int width, int height) {
		super(width, height);
	}

	@Override
	protected BufferedImageOp setup(BufferedImage source) {
		double w = source.getWidth();
		double h = source.getHeight();

		double maxW = (double) m_destWidth;
		double maxH = (double) m_destHeight;

		if (maxW < 0){
			maxW = 10000; // Sure that the image will be smaller
		}
		if (maxH < 0){
			maxH = 10000;
		}

		int destWidth = source.getWidth();
		int destHeight = source.getHeight();


		// When both sides are too large, the side that overshoots more decides the scale. For
		// example, 2000x1000 with bounds 500x500 gives ratios 4 and 2, so the scale is 0.25 and
		// the output is 500x250.
		if (w > maxW && h > maxH){
			double sX = w/maxW;
			double sH = h/maxH;
			if (sX > sH){
				m_scaleFactorX = maxW/w;
				// The scaled height is truncated to a whole pixel first, so this factor can be
				// slightly below the X factor.
				m_scaleFactorY = (int)(m_scaleFactorX * source.getHeight())/h;
			}else{
				m_scaleFactorY = maxH/h;
				m_scaleFactorX = (int)(m_scaleFactorY * source.getWidth())/w;
			}
		}else{
			if (w > maxW){
				m_scaleFactorX = maxW/w;
				m_scaleFactorY = (int)(m_scaleFactorX * source.getHeight())/h;
			}else{
				if (h > maxH){
					m_scaleFactorY = maxH/h;
					m_scaleFactorX = (int)(m_scaleFactorY * source.getWidth())/w;
				}else{
					// An image already inside the bounds is left at its original size.
					m_scaleFactorX = 1;
					m_scaleFactorY = 1;
					destHeight = source.getHeight();
					destWidth =  source.getWidth();
				}
			}
		}


		// m_transform is kept so that getPointTransform can map points back to the source image.
		m_transform = AffineTransform.getScaleInstance(m_scaleFactorX,
				m_scaleFactorY);

		return new AffineTransformOp(m_transform, null);
		
	}

}
