/*
 * Applies FilterOps to AWT images and packages the source, the result and the source-to-result
 * point transform as ImageData. The single-filter path makes sure it has a BufferedImage, runs the
 * filter and reads its transform under one lock, then waits on a MediaTracker. The array overloads
 * first make a pass with a null filter to get a BufferedImage with an identity transform, then
 * feed each result into the next filter and compose the transforms. Chaining stops early once a
 * step yields no destination image.
 */
package com.ti.eps.awt.imageFilters;

import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.lang.reflect.Array;

/**
 * Helper methods for applying filters to images
 * 
 */
public class FilterUtilities
{

    private FilterUtilities()
    {

    }

    public static ImageData applyFilter(Image img, FilterOp filter)
    {
        // Throwaway component used only as the image observer for the MediaTracker and for width
        // and height queries.
        Component tracker = new Component(){
				private static final long serialVersionUID = 1L;
        };
        return applyFilter(tracker, img, filter);
    }

    public static ImageData applyFilter(Image img, FilterOp[] filters)
    {
        // The null-filter pass converts the input and supplies the identity transform the loop
        // builds on.
        ImageData res = applyFilter(img, (FilterOp) null);
        AffineTransform at = res.getTransform();
        for (int i = 0; i < Array.getLength(filters) && res.getDestinationImage() != null; i++)
        {
            res = applyFilter(res.getDestinationImage(), filters[i]);
            // preConcatenate applies this step after the earlier ones: crop translate(-10,-10)
            // then scale 0.5 maps (30,30) to (20,20) and then to (10,10).
            at.preConcatenate(res.getTransform());
        }
        res.setTransform(at);
        return res;
    }

    public static ImageData applyFilter(Component tracker, Image img, FilterOp filter)
    {
        try
        {
            // The first try uses a BufferedImage source as it is; if anything is thrown, the retry
            // works on a 3-byte BGR copy.
            return applyFilter(tracker, img, filter, false);
        }catch (Exception e){
            return applyFilter(tracker, img, filter, true);
        }
    }

    public static ImageData applyFilter(Component tracker, Image img, FilterOp[] filters)

    {
        ImageData res = applyFilter(tracker, img, (FilterOp) null);
        AffineTransform at = res.getTransform();
        for (int i = 0; i < Array.getLength(filters) && res.getDestinationImage() != null; i++)
        {
            res = applyFilter(tracker, res.getDestinationImage(), filters[i]);
            at.preConcatenate(res.getTransform());
        }
        res.setTransform(at);
        return res;
    }

    public static ImageData applyFilter(Component tracker, Image img, FilterOp[] filters, boolean b)

    {
        ImageData res = applyFilter(tracker, img, (FilterOp) null, b);
        AffineTransform at = res.getTransform();
        for (int i = 0; i < Array.getLength(filters) && res.getDestinationImage() != null; i++)
        {
            // Later steps pass false because their input is already a BufferedImage; unlike the
            // three-argument overload, no retry happens here.
            res = applyFilter(tracker, res.getDestinationImage(), filters[i], false);
            at.preConcatenate(res.getTransform());
        }
        res.setTransform(at);
        return res;
    }

    public static ImageData applyFilter(Component tracker, Image src, FilterOp filter, boolean b)
    {
    	BufferedImage srcBI = null;
    	BufferedImage dstBI = null;
    	// A BufferedImage is reused directly only when b is false; otherwise it is also copied.
    	if (!b && src instanceof BufferedImage){
    		srcBI = (BufferedImage) src;
    	}else{
			int width = src.getWidth(tracker);
			int height = src.getHeight(tracker);
	
			// Copy the source into a new TYPE_3BYTE_BGR image
			srcBI = new BufferedImage(width, height,
					BufferedImage.TYPE_3BYTE_BGR);
			Graphics2D g2d = srcBI.createGraphics();
			g2d.drawImage(src, 0, 0, null);
    	}
		if (filter == null){
			// With no filter the converted image is returned under an identity transform, which is
			// the starting point for the array overloads.
			return new ImageData(src,srcBI, new AffineTransform());
		}
		
        AffineTransform at = null;
		// Filters such as the resize filters store the transform they compute while filtering, so
		// filtering and reading the transform share one lock to keep the pair consistent across
		// threads.
		synchronized(filter){
			dstBI = filter.filter(srcBI, null);
			at = filter.getPointTransform();
        }
        MediaTracker mTracker = new MediaTracker(tracker);
        mTracker.addImage(dstBI, 1);
        try
        {
            mTracker.waitForAll(10000);
        }catch (InterruptedException e)
        {
            e.printStackTrace();
            // A null destination here ends the loops of the array overloads.
            return new ImageData(src, null, null);
        }
        return new ImageData(src, dstBI, at);
    }

}
