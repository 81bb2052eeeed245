package com.ti.eps.awt.imageFilters;

import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.ColorConvertOp;

/**
* Converts to RGB color space.  Built using the ColorConvertOp.
*/
public class RGBColorFilter extends ColorFilter
{
    /**
    * Converts to RGB color space.
    *   
    * @param src     an object containing data which describes the image to 
    *                be filtered.
    * @param dest    destination image buffer
    * @return        an image buffer which is a filtered version of the src image.
    */
    public BufferedImage filter(BufferedImage src, BufferedImage dest)
    {
        // A new ColorConvertOp is built on every call, so the filter keeps no state between
        // images.
        return setup(src).filter(src, dest);
    }

    /**
     * Converts a RGB color image.
     * 
     * @param src               source image
     * @return BufferedImageOp  operator instance
     */
     protected BufferedImageOp setup(BufferedImage src)
     {
        // A null RenderingHints argument leaves rendering choices to the platform defaults.
        return new ColorConvertOp(
                         ColorSpace.getInstance(
                                    ColorSpace.CS_sRGB), 
                                    null);
     }

}
