package com.ti.eps.awt.imageFilters;

import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;

/** Scale the image so that it isn't larger than the dimensions set in the constructor.
  * The image is resized by powers of 2 */
public class PowerScaleFilter extends ResizeFilter {

	double m_scaleFactorX = 0.0;
	double m_scaleFactorY = 0.0;
	int m_maxWidth;
	int m_maxHeight;

	/** The width and the height arguments specify the maximum width and
	 * height to which this filter will rescale the image.  No resizing will
	 * be done if the source image is already smaller than  width x
	 * height.  The images aspect ratio is preserved, too.
	 *
	 */
	public PowerScaleFilter(int width, int height) {
		super(width, height);
		// The limits are twice the requested size, so the result can be up to, but not including,
		// twice the width and height.
		m_maxWidth = 2 * width;
		m_maxHeight = 2 * height;
	}

	@Override
	protected BufferedImageOp setup(BufferedImage source) {


		double xScaleFactor = 1;
		double w = source.getWidth();
		double h = source.getHeight();
		double width = w;
		double height = h;

		// Halve both dimensions until one of them drops below its maximum
		while( width >= m_maxWidth && m_maxWidth > 0 && height >= m_maxHeight && m_maxHeight > 0)
		{
			// This value is never used; the scale comes from the halved dimensions. For example,
			// 1000x800 with limits 400x400 halves twice to 250x200, a scale of 0.25.
			xScaleFactor = xScaleFactor * 0.5 * 0.5;
			width *= 0.5;
			height *= 0.5;
		}

		m_scaleFactorX = width / w;
		m_scaleFactorY = height / h;

		m_transform = AffineTransform.getScaleInstance(m_scaleFactorX,
				m_scaleFactorY);
		return new AffineTransformOp(m_transform, null);
	}
}
