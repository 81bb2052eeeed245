package com.ti.eps.awt.imageFilters;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

/**
 * A <code>CropFilter</code> removes pixels from the edges of the image.
 * The transform between cropped and uncropped images is a translation
 */
public class CropFilter implements FilterOp 
{	
	int m_minX, m_minY, m_maxX, m_maxY;
	
	public CropFilter(int minX, int minY, int maxX, int maxY)
	{
		m_minX = minX;
		m_minY = minY;
		m_maxX = maxX;
		m_maxY = maxY;
	}
	
	public BufferedImage filter(BufferedImage src, BufferedImage dst)
	{
		
		// The output size is the crop window clamped to the source size, but it is not reduced
		// when minX or minY is greater than 0, so part of the output can fall past the source and
		// stay black.
		int destWidth = (src.getWidth() < m_maxX - m_minX ? 
				src.getWidth() : m_maxX - m_minX);
		int destHeight =  (src.getHeight() < m_maxY - m_minY ?
				src.getHeight() : m_maxY - m_minY);
	
		BufferedImage dest = new BufferedImage(destWidth, destHeight, 
				BufferedImage.TYPE_3BYTE_BGR);
		Graphics2D g2d = dest.createGraphics();
		// The source is drawn at a negative offset so that the crop origin lands at (0,0).
		g2d.drawImage(src, -m_minX, -m_minY, null);
		
		return dest;
	}

	public AffineTransform getPointTransform()
	{
		return AffineTransform.getTranslateInstance(-m_minX, -m_minY);
		
	}

}//~End class CropFilter
