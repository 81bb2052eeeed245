package com.ti.eps.awt.imageIO.iof.TI92;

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
 * This class encodes the data to write out the monochrome image in
 * the TI-92 format. This writes to a <code>Ti92DataFile</code> to an
 * ImageOutputStream.<br><br>
 * <b>details below</b><br>
 * The imageIO framework takes image data via a WritableRaster
 * <br>but this defines no colorspace
 * <br>in any sense. more specifically, it is a 1-bit sample, so it does't matter
 * <br><br>current implementation assumes it comes from a bi-level raster
 */
public class TI92ImageWriter extends ImageWriter {

	/**
	 * Constructs a TI92ImageWriter.
	 */
	protected TI92ImageWriter(ImageWriterSpi originator) {
		super(originator);
	}

	public void setOutput(Object output) {
		super.setOutput(output);
		// Null is allowed to clear the output; any other non-ImageOutputStream is rejected.
		if (output != null) {
			if ( !(output instanceof ImageOutputStream)) {
				throw new IllegalArgumentException("output not an ImageOutputStream!");
			}
		}
	}

	public ImageWriteParam getDefaultWriteParam() {
		return new ImageWriteParam(getLocale());
	}

	public IIOMetadata convertStreamMetadata(IIOMetadata inData, ImageWriteParam param) {
		return null;
	}

	/*
	 * Each TI-92 1-bit monochrome picture file contains one data
	 * element. The data contains:
	 *
	 * length of the data for this element: 2 bytes
	 * number of rows in the image: 2 bytes
	 * number of columns in the image: 2 bytes
	 * 1-bit pixels for the image
	 * Bogus last byte: 1 byte
	 *
	 * The 2-byte length includes all of the above--the 5 non-image
	 * data bytes like the bogus last byte and row and column counts.
	 * This word is in big-endian order.
	 *
	 * The rows and columns each are 2-byte values, also in big-endian
	 * order.
	 *
	 * The pixels for the image take ((columns + 7) / 8) * rows bytes,
	 * as each row pads columns up to a byte boundary.
	 *
	 * The bogus last byte is always $DF.
	 */

	/** the length of the image's data field */
	static final int DATA_LENGTH_OFFSET = 0;

	/** offset of the number of image rows */
	static final int NUM_ROWS_OFFSET = 2;

	/** offset of the number of image columns */
	static final int NUM_COLS_OFFSET = 4;

	/** image data */
	static final int IMAGE_DATA_OFFSET = 6;

	/** the non-sample bytes in the record */
	static final int NON_SAMPLE_BYTES = 7;

	/** the number of non image data bytes in the record */
	static final int NUM_NON_IMAGE_DATA_BYTES = 5;

	public void write(IIOMetadata md, IIOImage iioimage, ImageWriteParam param) throws IOException {

		RenderedImage image = iioimage.getRenderedImage();

		// get default settings

		Rectangle sourceRegion = new Rectangle(0, 0,
				image.getWidth(),
				image.getHeight());

		int srcOffsetX = 0;
		int srcOffsetY = 0;
		int sampleX = 1;
		int sampleY = 1;
		int[] sourceBands = null;
		if (param != null) {
			// honor source region. Don't clip to destination.
			sourceRegion = param.getSourceRegion() == null ? sourceRegion : sourceRegion.intersection(param.getSourceRegion());
			sampleX = param.getSourceXSubsampling();
			sampleY = param.getSourceYSubsampling();
			sourceBands = param.getSourceBands();
			srcOffsetX = param.getSubsamplingXOffset();
			srcOffsetY = param.getSubsamplingYOffset();
			// The subsampling offsets move the region origin and shrink it by the same amount.
			sourceRegion.x += srcOffsetX;
			sourceRegion.y += srcOffsetY;
			sourceRegion.width -= srcOffsetX;
			sourceRegion.height -= srcOffsetY;
		}

		int sourceWidth = sourceRegion.width;
		int sourceHeight = sourceRegion.height;

		// read all image data
		Raster raster = image.getData(sourceRegion);

		int numBands = raster.getNumBands();
		int outNumBands = 1;

		if (sourceBands != null) {
			int[] sBands = sourceBands;
			for (int i : sBands) {
				if (i >= numBands) {
					throw new IllegalArgumentException("bad band!");
				}
			}
		}
		raster = raster.createChild(sourceRegion.x,
				sourceRegion.y,
				sourceWidth, sourceHeight,
				0, 0, sourceBands);

		// up to width and height, up to number of bands
		int outWidth = (sourceWidth + sampleX - 1) / sampleX;
		int outHeight = (sourceHeight + sampleY - 1) / sampleY;

		if (outNumBands != 1) {
			throw new IIOException("Image must have 1 band!");
		}

		// ok, lets avoid reuse
		Ti92DataFile datafile = new Ti92DataFile();
		try {
			IIOMetadata imageMetadata = iioimage.getMetadata();
			TI92Metadata ti92Metadata = null;
			if (imageMetadata != null) {
				ti92Metadata =
						(TI92Metadata)convertImageMetadata(imageMetadata,
								ImageTypeSpecifier.createFromRenderedImage(image), null);
			}

			String comment = null;
			String folderName = null;
			byte[] dataname = null;
			Integer flags = null;
			Integer version = null;

			if (ti92Metadata != null) {
				Iterator<String> keywords = ti92Metadata.keywords.iterator();
				Iterator<?> values = ti92Metadata.values.iterator();
				while (keywords.hasNext()) {
					String keyword = keywords.next();
					// Keywords and values are parallel lists and are read in step, one value per
					// keyword.
					Object value = values.next();
					if (keyword.equals("DataName")) {
						String s = (String)value;
						// Encoded with the platform default charset.
						dataname = s.getBytes();
					} else if (keyword.equals("Comment")) {
						comment = (String)value;
					} else if (keyword.equals("Flags")) {
						flags = Integer.valueOf(value.toString());
					} else if (keyword.equals("Version")) {
						version = Integer.valueOf(value.toString());
					} else if (keyword.equals("Folder")) {
						folderName = (String)value;
					}
				}
			}

			int inNumBands = raster.getNumBands();


			int rawBytesPerRow = (outWidth * outNumBands);
			int htSkip = sampleX * inNumBands;
			int[] bandHolder = raster.getPixels(0, 0, sourceWidth, 1, (int[])null);

			// This is the length of the data field in the record
			int imageDataLength = (rawBytesPerRow + 7) / 8 * outHeight;
			// The length field counts the image bytes plus the 5 other non-image bytes: 40 image
			// bytes give 45.
			int dataFieldLength = imageDataLength + NUM_NON_IMAGE_DATA_BYTES;
			// The array holds 7 bytes more than the image data, the 6 header bytes and the
			// trailing byte.
			byte[] outPixels = new byte[imageDataLength + NON_SAMPLE_BYTES];


			// Each 16-bit field is written big-endian, high byte first, so values above 65535 are
			// truncated.
			outPixels[DATA_LENGTH_OFFSET]     = (byte)((dataFieldLength >> 8) & 0xFF);
			outPixels[DATA_LENGTH_OFFSET + 1] = (byte)(dataFieldLength & 0xFF);
			outPixels[NUM_ROWS_OFFSET]        = (byte)((outHeight >> 8) & 0xFF);
			outPixels[NUM_ROWS_OFFSET + 1]    = (byte)(outHeight & 0xFF);
			outPixels[NUM_COLS_OFFSET]        = (byte)((outWidth >> 8) & 0xFF);
			outPixels[NUM_COLS_OFFSET + 1]    = (byte)(outWidth & 0xFF);
			// set these bogus bytes.
			outPixels[outPixels.length - 1]   = (byte)0xDF;

			byte b;
			int destDataIndex = 0;
			for (int y = 0; y < outHeight; y++) {
				raster.getPixels(0, y * sampleY, sourceWidth, 1, bandHolder);	// get the bytes for this row

				int rawX = 0;

				while (rawX < (outWidth * htSkip)) {
					// We are packing into 1 bit form here.
					b = (byte)0xFF;

					if (rawX < (outWidth * htSkip)) {
						// Bit 7 holds the leftmost pixel; only the low bit of each sample is used.
						b -= 128 * (bandHolder[rawX] & 1);
					}
					if ((rawX + 1 * htSkip) < (outWidth * htSkip)) {
						b -= 64 * (bandHolder[rawX + 1 * htSkip] & 1);
					}
					if ((rawX + 2 * htSkip) < (outWidth * htSkip)) {
						b -= 32 * (bandHolder[rawX + 2 * htSkip] & 1);
					}
					if ((rawX + 3 * htSkip) < (outWidth * htSkip)) {
						b -= 16 * (bandHolder[rawX + 3 * htSkip] & 1);
					}
					if ((rawX + 4 * htSkip) < (outWidth * htSkip)) {
						b -= 8 * (bandHolder[rawX + 4 * htSkip] & 1);
					}
					if ((rawX + 5 * htSkip) < (outWidth * htSkip)) {
						b -= 4 * (bandHolder[rawX + 5 * htSkip] & 1);
					}
					if ((rawX + 6 * htSkip) < (outWidth * htSkip)) {
						b -= 2 * (bandHolder[rawX + 6 * htSkip] & 1);
					}
					if ((rawX + 7 * htSkip) < (outWidth * htSkip)) {
						b -= 1 * (bandHolder[rawX + 7 * htSkip] & 1);
					}
					outPixels[IMAGE_DATA_OFFSET + destDataIndex] = b;

					destDataIndex++;
					// One output byte holds 8 pixels, so the index advances 8 pixels' worth of
					// samples.
					rawX += 8 * htSkip;
				}
			}

			TI92Datum datum;
			// Data type 16 marks the datum as an image, the type the reader requires.
			datum = new TI92Datum(datafile.getCalcType(),
					dataname,
					16,
					outPixels,
					version,
					flags);
			datafile.setComment(comment);
			datafile.add(datum);

			ImageOutputStream iios = (ImageOutputStream)getOutput();
			datafile.store(new ImageOutputStreamOutputStream(iios));

		} catch (IOException e) {
			// I/O failures are rethrown as IIOException with the cause kept.
			throw new IIOException("I/O error!", e);
		}
	}

	// inherit from class ImageWriter
	public IIOMetadata getDefaultImageMetadata(ImageTypeSpecifier imageType, ImageWriteParam param) {
        return new TI92Metadata();
    }
	// inherit from class ImageWriter
    public IIOMetadata getDefaultStreamMetadata(ImageWriteParam iwp) {
        return null;
    }
    // inherit from class ImageWriter
    public IIOMetadata convertImageMetadata(IIOMetadata inData,
                                            ImageTypeSpecifier imageType,
                                            ImageWriteParam param) {
    	if (inData instanceof TI92Metadata) {
    		// Only this format's own metadata class is passed through; anything else converts to
    		// null and is ignored.
    		return inData;
    	}
        return null;
    }
}
