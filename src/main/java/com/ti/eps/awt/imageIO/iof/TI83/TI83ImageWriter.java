/*
 * Encodes an image as a one-bit-per-pixel bitmap inside a TI83 data file and writes it to an
 * ImageOutputStream. write crops the image to at most 96 by 63 pixels and applies the param's
 * region, subsampling and bands. It then packs the low bit of each kept pixel's first sample into
 * a fixed buffer of 12 bytes per row. DataName and Comment pairs from TI83Metadata name the datum
 * and set the file comment. setOutput must receive an ImageOutputStream before write is called,
 * because write casts getOutput().
 */
package com.ti.eps.awt.imageIO.iof.TI83;

import com.ti.eps.awt.imageIO.iof.util.ImageOutputStreamOutputStream;

import java.awt.Rectangle;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.io.IOException;
import java.util.Iterator;

import javax.imageio.IIOException;
import javax.imageio.IIOImage;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.spi.ImageWriterSpi;
import javax.imageio.stream.ImageOutputStream;

/**
 * Performs image writing for the TI 83+ Image File Writer.
 * 
 */
public class TI83ImageWriter extends ImageWriter {
	
	protected TI83ImageWriter(ImageWriterSpi originatingProvider) {
		super(originatingProvider);
	}
	
	
	/**
	 * Sets the destination to the given <code>ImageOutputStream</code> or
	 * other <code>Object</code>.
	 */
	public void setOutput(Object output) {
		// The superclass checks output against the provider's output types; this narrower check
		// lets write cast getOutput() without failing, and null still clears the output.
		super.setOutput(output); // validates output
		if (output != null) {
			// output has been validated by super.setOutput!
			if (!(output instanceof ImageOutputStream)) {
				throw new IllegalArgumentException("output not an ImageOutputStream!"); //$NON-NLS-1$
			}
		}
	}
	
	
	public ImageWriteParam getDefaultWriteParam() {
		return new ImageWriteParam(getLocale());
	}
	

	public IIOMetadata convertStreamMetadata(
		IIOMetadata inData,
		ImageWriteParam param
	) {
		// don't use stream metadata at all
		return null;
	}
	
	
	static final int DATA_LENGTH_OFFSET = 0;
	static final int IMAGE_DATA_OFFSET = 2;
	static final int NON_SAMPLE_BYTES = 2;

	public void write(
		IIOMetadata inStreamMetadata, // isn't used...
		IIOImage image,
		ImageWriteParam param
	) throws IOException {
		RenderedImage renderedImage = image.getRenderedImage();
		// Larger images are cut to their top-left corner, not scaled, so 120x80 becomes 96x63.
		int imageWidth = (renderedImage.getWidth() > 96) ? 96 : renderedImage.getWidth();
		int imageHeight = (renderedImage.getHeight() > 63) ? 63 : renderedImage.getHeight();
		Rectangle sourceRegion = new Rectangle( 0, 0, imageWidth, imageHeight );
		int sourceXSubsampling = 1;
		int sourceYSubsampling = 1;
		int[] sourceBands = null;
		if (param != null) {
			if (param.getSourceRegion() != null) {
				sourceRegion = sourceRegion.intersection(param.getSourceRegion());
			}
			sourceXSubsampling = param.getSourceXSubsampling();
			sourceYSubsampling = param.getSourceYSubsampling();
			sourceBands = param.getSourceBands();
			
			int xo = param.getSubsamplingXOffset();
			int yo = param.getSubsamplingYOffset();
		
			// The offsets move the start and shrink the size by the same amount, so the far edge
			// stays fixed; x offset 1 on width 96 gives x 1, width 95.
			sourceRegion.x += xo;
			sourceRegion.y += yo;
			sourceRegion.width -= xo;
			sourceRegion.height -= yo;
		}
		int sourceWidth = sourceRegion.width;
		int sourceHeight = sourceRegion.height;
				
		Raster renderedRaster = renderedImage.getData(sourceRegion);
		int renderedBands = renderedRaster.getNumBands();
		int destBands = 1;
		if (sourceBands != null) {
			for (int s : sourceBands) {
				if (s >= renderedBands) {
					throw new IllegalArgumentException("bad band!");
				}
			}
		}
		
		// The child is translated so the region's corner reads as (0,0); a non-null sourceBands
		// keeps only those bands, in that order.
		Raster raster = renderedRaster.createChild(
			sourceRegion.x,
			sourceRegion.y,
			sourceWidth,
			sourceHeight,
			0,		// destination upper left X 
			0,		// destination upper left Y
			sourceBands
		);
		
		// Ceiling division counts the first pixel of each step, so width 95 with subsampling 2
		// gives (95+1)/2 = 48 columns.
		int destWidth = (sourceWidth + sourceXSubsampling - 1)/sourceXSubsampling;
		int destHeight = (sourceHeight + sourceYSubsampling - 1)/sourceYSubsampling;
				
		if (destBands != 1) {
			throw new IIOException("Image must have 1 band!");
		}
		
		TI83DataFile df = new TI83DataFile();
		int calcType = df.getCalcType();
		
		try {
			byte[] dataName = null;
			String comment = null;

			IIOMetadata imageMetadata = image.getMetadata(); 
			if (imageMetadata != null) {
				// only TI83Metadata survives the conversion; anything else
				// comes back as null
				TI83Metadata m = 
					(TI83Metadata)convertImageMetadata(
						imageMetadata,
						ImageTypeSpecifier.createFromRenderedImage(renderedImage),
						null
					);
				
				if (m != null) {				
					// The lists are parallel, so both iterators advance together, and a later
					// DataName or Comment overwrites an earlier one.
					Iterator keywords = m.keywords.iterator();
					Iterator values = m.values.iterator();
					String k;
					Object v;
					while (keywords.hasNext()) {
						k = (String)keywords.next();
						v = values.next();
						if (k.equals("DataName")) { //$NON-NLS-1$
							String name = (String)v;
							dataName = name.getBytes();
						} else if (k.equals("Comment")) { //$NON-NLS-1$
							comment = (String)v;
						}
					}
				}
			}
			
			//
			// Now we massage the pixel data so that it's appropriate for the
			// TI83+ data format
			//
			
			int scanStride = destWidth*destBands;
			// getPixels interleaves all bands of a pixel, so this is the step between the first
			// samples of kept pixels; only that first sample is read.
			int readStride = sourceXSubsampling*raster.getNumBands();
			int[] pixelRow = raster.getPixels(
				0,
				0,
				sourceWidth,
				1,
				(int[])null
			);

			// The two header bytes are followed by a fixed 96 by 63 bitmap, one bit per pixel
			// and 12 bytes per row, so 2 + 12*63 = 758 bytes. A smaller image fills the top-left.
			byte[] imageData = 
				new byte[2 + 12 * 63 ];
			imageData[0] = (byte)0xf4;
			imageData[1] = (byte)0x02;
							 
			int i = 0;
			for (int scan = 0; scan < sourceHeight; scan += sourceYSubsampling) {
				raster.getPixels(0, scan, sourceWidth, 1, pixelRow);	
				// Each output row starts on a 12-byte boundary whatever the width; scan 4 with
				// subsampling 2 is row 2, so its first byte goes to imageData[26].
				i = scan/sourceYSubsampling*12;
				for (int pixel = 0; pixel < destWidth*readStride; pixel += 8*readStride) {
					// Bits start set, and a pixel whose sample has its low bit set clears its bit,
					// leftmost pixel in bit 7; samples 1,0,0,0,0,0,0,1 give 0xff-0x80-0x01 = 0x7e.
					// In a 90-wide row the last byte keeps its six unused bits set, while bytes
					// and rows the loops never reach stay 0.
					int nibble = 0xff;
					if (pixel < destWidth*readStride) nibble -= (1 & pixelRow[pixel + 0*readStride])*8*16;
					if (pixel + 1*readStride < destWidth*readStride) nibble -= (1 & pixelRow[pixel + 1*readStride])*4*16;
					if (pixel + 2*readStride < destWidth*readStride) nibble -= (1 & pixelRow[pixel + 2*readStride])*2*16;
					if (pixel + 3*readStride < destWidth*readStride) nibble -= (1 & pixelRow[pixel + 3*readStride])*1*16;
					if (pixel + 4*readStride < destWidth*readStride) nibble -= (1 & pixelRow[pixel + 4*readStride])*8;
					if (pixel + 5*readStride < destWidth*readStride) nibble -= (1 & pixelRow[pixel + 5*readStride])*4;
					if (pixel + 6*readStride < destWidth*readStride) nibble -= (1 & pixelRow[pixel + 6*readStride])*2;					
					if (pixel + 7*readStride < destWidth*readStride) nibble -= (1 & pixelRow[pixel + 7*readStride]);
					imageData[2+i] = (byte)nibble;
					i += 1;
				}
			}
			
			TI83Datum datum = new TI83Datum(
				calcType,
				dataName,
				7,
				imageData
			);
			
			// Comment and datum must be set before store, which serializes the file through an
			// OutputStream adapter over the destination.
			df.setComment(comment);
			df.add(datum);
			
			ImageOutputStream ios = (ImageOutputStream)getOutput();
			df.store(new ImageOutputStreamOutputStream(ios));
			
		} catch (IOException e) {
			throw new IIOException("I/O error!", e); //$NON-NLS-1$
		}
	}
	
	
	public IIOMetadata getDefaultImageMetadata(
		ImageTypeSpecifier imageType,
		ImageWriteParam param
	) {
		return new TI83Metadata();
	}

	
	public IIOMetadata getDefaultStreamMetadata(
		ImageWriteParam param
	) {
		return null; // we don't do stream metadata
	}
	

	public IIOMetadata convertImageMetadata(
		IIOMetadata inData,
		ImageTypeSpecifier imageType,
		ImageWriteParam param
	) {
		// This returns the caller's own object, not a copy, and drops any other metadata type, so
		// write sees only TI83Metadata pairs.
		if (inData instanceof TI83Metadata) {
			return inData;
		}
		return null;
	}
	
	
}
