package com.ti.eps.awt.imageFilters;

import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;

/***
 * Simple resize filter.
 */
public abstract class ResizeFilter implements FilterOp
{

    /**
     * No range check is made here; setup() divides these by the source size, so zero gives a zero
     * scale.
     */
    int       m_destWidth;
    int       m_destHeight;

    /** Affine transform used by filter(). */
    AffineTransform m_transform = null;
        
    /***
     * Default Constructor
     * 
     * @param dx    destination width in pixels
     * @param dy    destination height in pixels
     */
    public ResizeFilter(int dx, int dy)
    {
        m_destWidth  = dx;
        m_destHeight = dy;
    }
    
    
    /**
     * Null until filter() or setup() has run once; after that it holds the scale for the last
     * source image.
     */
    public AffineTransform getPointTransform()
    {
        return m_transform;
    }
    
    
    /***
     * Get the image width.
     * 
     * @return int    pixels
     */
    public int getWidth()
    {
        return m_destWidth;
    }
    
    
    /***
     * Set the image width.
     * 
     * @param value   pixels
     */
    public void setWidth(int value)
    {
        m_destWidth = value;
    }
    
    
    /***
     * Get the image height.
     * 
     * @return int    pixels
     */
    public int getHeight()
    {
        return m_destHeight;
    }
    
    
    /***
     * Set the image height.
     * 
     * @param value   pixels
     */
    public void setHeight(int value)
    {
        m_destHeight = value;
    }

    /***
     * Filter the image.
     * 
     * @param src     source image buffer
     * @param dest    dest image buffer
     * @return BufferedImage    reference to dest
     */
    public BufferedImage filter(BufferedImage src, BufferedImage dest)
    {
        // The transform is recomputed from this source's size on each call, so the same filter
        // fits images of any size.
        return setup(src).filter(src, dest);
    }
    
    
    /***
      * Scales the image to the destination width and height.
      * 
      * @param src     source image buffer
      * @return BufferedImageOp    operator
      */
    protected BufferedImageOp setup(BufferedImage src)
    {
        // Calculate the zoom
        double sx = ((double)m_destWidth)/((double)src.getWidth());
        // Example: a 200x100 source resized to 50x50 gives sx 0.25 and sy 0.5. A zero-sized source
        // yields an infinite or NaN scale.
        double sy = ((double)m_destHeight)/((double)src.getHeight());
        
        // Stored before use so getPointTransform() can map points from source to destination
        // afterwards.
        m_transform = AffineTransform.getScaleInstance(sx, sy);
        
        return new AffineTransformOp(m_transform, null);
    }
}
