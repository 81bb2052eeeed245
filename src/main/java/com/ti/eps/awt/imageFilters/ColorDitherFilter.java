/*
 * Turns an image into a two-color image by error-diffusion dithering. filter feeds the source
 * through an AWT producer-consumer chain with a DitherFilter, waits for the result with a
 * MediaTracker and draws it into a new 3-byte BGR image. DitherFilter buffers every incoming pixel
 * as a default-RGB int and only dithers once imageComplete arrives, then sends the consumer one
 * finished row at a time. Each output pixel is the grey average of its color plus the diffused
 * error from earlier pixels, thresholded to pick one of the two level colors.
 */
package com.ti.eps.awt.imageFilters;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageFilter;

import javax.swing.JComponent;

/** Change from a true color (24 bit) image to a group of colors */
public class ColorDitherFilter extends ColorFilter {

	/**
	 * Selects the diffusion kernel; DitherFilter treats any value other than the next two like
	 * this one.
	 */
	public static final int FLOYD_STEINBERG_DIFFUSION = 0;
	public static final int JARVIS_JUDICE_NINKE_DIFFUSION = 1;
	public static final int STUCKI_DIFFUSION = 2;

	/**
	 * Shared default ARGB model: declared to every consumer for the output rows, and compared by
	 * identity in setPixels to allow a plain array copy.
	 */
	private static ColorModel m_colorModel = ColorModel.getRGBdefault();

	/**
	 * Needs at least two entries: index 0 is drawn where the grey average is 127 or less, index 1
	 * where it is above.
	 */
	protected Color[] m_levelColors;
	int m_numGreyLevels;
	int m_diffusionType; // FLOYD_STEINBERG_DIFFUSION, JARVIS_JUDICE_NINKE_DIFFUSION or
	//STUCKI_DIFFUSION 

	/** The arguments specify the number of grey levels (only two
	 * levels are currently supported) and the colors to be used
	 * for each level.  
	 */
	public ColorDitherFilter(int numGreyLevels, Color[] levelColors) {
		this(numGreyLevels, levelColors, FLOYD_STEINBERG_DIFFUSION);

	}

	public ColorDitherFilter(int numGreyLevels, Color[] levelColors,
			int diffusionType) {

		// The diffusion type is not checked here; unknown values fall through to Floyd-Steinberg
		// in DitherFilter.
		if (numGreyLevels != 2){
			throw new IllegalArgumentException(
					"Currently, only 2 grey levels are supported");
		}

		m_numGreyLevels = numGreyLevels;
		m_levelColors = levelColors;
		m_diffusionType = diffusionType;
	}

	public BufferedImage filter(BufferedImage src, BufferedImage dst) {
		// Serves only as the image observer for the MediaTracker and for reading the result's
		// width and height.
		JComponent tracker = new JComponent() {		
			private static final long serialVersionUID = 1L;
		};
		DitherFilter df = new DitherFilter(m_numGreyLevels, m_diffusionType);

		FilteredImageSource fis = new FilteredImageSource(src.getSource(),df);
		Image dest = null;
		// createImage returns at once and the pixels are produced asynchronously, which is why the
		// tracker wait follows.
		dest = Toolkit.getDefaultToolkit().createImage(fis);

		MediaTracker mTracker = new MediaTracker(tracker);
		mTracker.addImage(dest, 1);
		try {

			// Blocks for at most 10000 ms.
			mTracker.waitForAll(10000);
		} catch (InterruptedException ex) {
			// An interrupted wait returns null instead of an image.
			return null;
		}

		// The dst argument is not used; a new image is allocated on every call.
		BufferedImage destBi = new 
		BufferedImage(dest.getWidth(tracker),dest.getHeight(tracker), 
				BufferedImage.TYPE_3BYTE_BGR);
		Graphics2D g2d = destBi.createGraphics();
		g2d.drawImage(dest, 0, 0, null);
		return destBi;
	}


	/**
	 * Non-static inner class, so it reads m_levelColors from the enclosing filter.
	 */
	class DitherFilter extends ImageFilter {

		private int srcW;

		private int srcH;

		private int dstW;

		private int dstH;

		private int [] raster;

		protected int m_filterType = FLOYD_STEINBERG_DIFFUSION;
		/**
		 * Each denominator is the sum of its kernel's weights: 7+5+3+5+7+5+3+1+3+5+3+1 = 48,
		 * 7+5+2+4+8+4+2+1+2+4+2+1 = 42, and 7+3+5+1 = 16.
		 */
		protected int m_diffusionDenom = 0;

		public DitherFilter(int numGreyLevels) {
			this(numGreyLevels, FLOYD_STEINBERG_DIFFUSION);
		}

		public DitherFilter(int numGreyLevels, int diffusionType) {
			m_filterType = diffusionType;
			if (m_filterType == JARVIS_JUDICE_NINKE_DIFFUSION){
				m_diffusionDenom = 48;
			}else if(m_filterType == STUCKI_DIFFUSION){
				m_diffusionDenom = 42;
			}else{
				m_diffusionDenom = 16;
			}
		}

		@Override
		public void setDimensions(int width, int height) {
			srcW = width;
			srcH = height;
			dstW = width;
			dstH = height;
			// Holds the whole source image, width*height pixels, until imageComplete; output size
			// equals input size.
			raster = new int[srcW*srcH];
			consumer.setDimensions(dstW, dstH);
		}

		@Override
		public void setColorModel(ColorModel model) {
			// The incoming model is ignored because every row sent on is already converted to
			// default ARGB ints.
			consumer.setColorModel(m_colorModel);
		}

		@Override
		public void setHints(int hints) {
			// These hints hold whatever order the source used, since rows are emitted top-down and
			// complete in one pass from imageComplete; only SINGLEFRAME is passed through.
			consumer.setHints(TOPDOWNLEFTRIGHT | COMPLETESCANLINES 
					| SINGLEPASS
					| (hints & SINGLEFRAME));
		}

		@Override
		public void setPixels(int x, int y, int w, int h, ColorModel model,
				byte[] pixels, int off, int scansize) {

			int srcOff = off;
			// Example with srcW 100, a block at x 10, y 2, width 5: dstOff starts at 210, ends the
			// row at 215, and adding 95 lands on 310, the same column one row down.
			int dstOff = (y*srcW)+x;
			for (int yd=0; yd<h; yd++) {
				for (int xd=0; xd<w; xd++) {
					// Masking with 0xff turns the signed byte into a 0 to 255 color-model index.
					raster[dstOff++] = model.getRGB(pixels[srcOff++]&0xff);
				}
				srcOff += (scansize-w);
				dstOff += (srcW-w);
			}
		}

		@Override
		public void setPixels(int x, int y, int w, int h, ColorModel model,
				int[] pixels, int off, int scansize) {

			int srcOff = off;
			int dstOff = (y*srcW)+x;
			if (model == m_colorModel) {
				for (int yd=0; yd<h; yd++) {
					System.arraycopy(pixels, srcOff, raster, dstOff, w);
					srcOff += scansize;
					dstOff += srcW;
				}
			} else {
				for (int yd=0; yd<h; yd++) {
					for (int xd=0; xd<w; xd++) {
						raster[dstOff++] = model.getRGB(pixels[srcOff++]);
					}
					srcOff += (scansize-w);
					dstOff += (srcW-w);
				}
			}
		}

		@Override
		public void imageComplete(int status) {
			if (status == IMAGEABORTED || status == IMAGEERROR) {
				consumer.imageComplete(status);
				return;
			}
			// Dithering runs only here, once all pixels are buffered, through the four-argument
			// overload below.
			setPixels(dstW, dstH, m_colorModel, raster);
			consumer.imageComplete(status);
		}

		/**
		 * Dithers the collected pixels row by row and passes each
		 * resulting row on to the consumer.
		 */
		protected void setPixels(int width, int height, ColorModel colorModel, 
				int[] inPixels){
			// Holds the weighted error numerators still to be divided by m_diffusionDenom; new
			// Java int arrays are already zero-filled, so the loop that follows leaves them
			// unchanged.
			int[] pixels = new int[width*height];
			int[] scaleRow = new int[width];

			/* Initialize 1D error array pixels */
			for (int x = 0; x < width; x++){
				for (int y = 0; y < height; y++){
					int xy = x + y * width; 

					pixels[xy] = 0;
				}
			}

			/* Do the filter */
			for (int y = 0; y < height; y++){
				// Pixels are visited left to right and rows top-down; every kernel pushes error
				// only to later pixels in the row or to rows below, so a pixel's error total is
				// complete when it is read.
				for (int x = 0; x < width; x++){
					scaleRow[x]=filter(x, y, width, height, 
							colorModel, inPixels, pixels);
				}

				/* Copy the row out to the image */

				consumer.setPixels(0, y, width, 1, m_colorModel, scaleRow, 0, width);
			}

		}

		/** Returns color of resultant pixel */
		protected int filter(int x, int y, int width, int height, 
				ColorModel colorModel, int[] inPixels, int[] pixels){ 
			int avg;
			int colorGrey = colorModel.getRGB(getValue(x,y,width,height,inPixels));
			// Integer division, so the sum is truncated toward zero before it is added to each
			// channel.
			int thisVal = getValue(x, y, width, height, pixels)/m_diffusionDenom;
			avg =  Math.round((((colorGrey & 0x00ff0000)>>16) + thisVal + 
					((colorGrey & 0x0000ff00)>>8)+thisVal + 
					(colorGrey & 0x000000ff)+thisVal)/ 3);
			
			// Example: RGB (200, 100, 60) with no error averages 120, picks index 0 and leaves
			// error +120; with Floyd-Steinberg the right neighbour receives 840, read later as
			// 840/16 = 52. An average of 200 picks index 1 and leaves error -55.
			int greyLevelIndex = avg > 127 ? 1 : 0;
			int quantError = avg - (255 * greyLevelIndex);

			if (m_filterType == JARVIS_JUDICE_NINKE_DIFFUSION){
				addValue(x + 1, y, width, height, pixels, quantError * 7);
				addValue(x + 2, y, width, height, pixels, quantError * 5);
				addValue(x - 2, y + 1, width, height, pixels, quantError * 3);
				addValue(x - 1, y + 1, width, height, pixels, quantError * 5);
				addValue(x    , y + 1, width, height, pixels, quantError * 7);
				addValue(x + 1, y + 1, width, height, pixels, quantError * 5);
				addValue(x + 2, y + 1, width, height, pixels, quantError * 3);
				addValue(x - 2, y + 2, width, height, pixels, quantError * 1);
				addValue(x - 1, y + 2, width, height, pixels, quantError * 3);
				addValue(x    , y + 2, width, height, pixels, quantError * 5);
				addValue(x + 1, y + 2, width, height, pixels, quantError * 3);
				addValue(x + 2, y + 2, width, height, pixels, quantError * 1);
			}else if (m_filterType == STUCKI_DIFFUSION){
				addValue(x + 1, y, width, height, pixels, quantError * 7);
				addValue(x + 2, y, width, height, pixels, quantError * 5);
				addValue(x - 2, y + 1, width, height, pixels, quantError * 2);
				addValue(x - 1, y + 1, width, height, pixels, quantError * 4);
				addValue(x    , y + 1, width, height, pixels, quantError * 8);
				addValue(x + 1, y + 1, width, height, pixels, quantError * 4);
				addValue(x + 2, y + 1, width, height, pixels, quantError * 2);
				addValue(x - 2, y + 2, width, height, pixels, quantError * 1);
				addValue(x - 1, y + 2, width, height, pixels, quantError * 2);
				addValue(x    , y + 2, width, height, pixels, quantError * 4);
				addValue(x + 1, y + 2, width, height, pixels, quantError * 2);
				addValue(x + 2, y + 2, width, height, pixels, quantError * 1);
			}else{
				addValue(x + 1, y, width, height, pixels, quantError * 7);
				addValue(x - 1, y + 1, width, height, pixels, quantError * 3);
				addValue(x    , y + 1, width, height, pixels, quantError * 5);
				addValue(x + 1, y + 1, width, height, pixels, quantError * 1);
			}

			return m_levelColors[greyLevelIndex].getRGB();
		}

		/** Read the value stored in the 1D pixel array */
		protected int getValue(int x, int y, int width, int height, 
				int[] pixels){
			return (pixels[x + y * width]);
		}
		/** Add to the value stored in the 1D pixel array, ignoring positions outside the image */
		protected void addValue(int x, int y, int width, int height, 
				int[] pixels, int val){
			// Error aimed outside the image is dropped, not wrapped to another row.
			if (x < 0 || x >= width || y < 0 || y >= height){
				return;
			}
			pixels[x + y * width] = pixels[x + y * width] + val;
		}

	}//~End class DitherFilter

}//~End class ColorDitherFilter
