package com.ti.eps.awt.imageFilters;

import java.awt.Image;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

/**
 * Stores the source and destination images of the application of
 * a filter, along with the affine transform the represents the 
 * transform from source to destination 
 */
public class ImageData {
    /**
     * m_xform maps points in the source image to points in the destination image.
     */
    Image m_src;
    BufferedImage m_dst;
    AffineTransform m_xform;
    
    public ImageData(Image src, BufferedImage dst, AffineTransform xform)
    {
        m_src = src;
        m_dst = dst;
        m_xform = xform;
    }
    
    public Image getSourceImage()
    {
        return m_src;
    }
    
    public BufferedImage getDestinationImage()
    {
        return m_dst;
    }

    public AffineTransform getTransform()
    {
        return m_xform;
    }

    void setTransform(AffineTransform xform)
    {
        m_xform = xform;
    }
    	
}
