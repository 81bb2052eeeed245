package com.ti.eps.awt.imageFilters;

import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;

/***
 * Simple scale filter.
 */
public class ScaleFilter implements FilterOp
{
    /** Width multiple.  */
    double m_sw;
    
    /** Height multiple.  */
    double m_sh;
    
    /** Affine transform used by filter(). */
    AffineTransform m_transform = null;
    
    
    /***
     * Default Constructor 
     * 
     * @param sx      width multiple
     * @param sy      height multiple
     */
    public ScaleFilter(double sx, double sy)
    {
        // The multiples are kept as given; 2.0 doubles a side, 0.5 halves it, and a negative value
        // mirrors the image.
        m_sw = sx;
        m_sh = sy;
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
        return setup(src).filter(src, dest);
    }
    
    /**
     * Null until filter() or setup() has run once.
     */
    public AffineTransform getPointTransform()
    {
        return m_transform;
    }

    /***
      * Scales the image by the (sw, sh) multiple.
      * 
      * @param src     source image buffer
      * @return BufferedImageOp    operator
      */
    protected BufferedImageOp setup(BufferedImage src)
    {
        // Calculate the zoom
        m_transform = AffineTransform.getScaleInstance(m_sw, m_sh);
        
        // A null RenderingHints argument lets AffineTransformOp pick its default interpolation.
        return new AffineTransformOp(m_transform, null);
    }

}
