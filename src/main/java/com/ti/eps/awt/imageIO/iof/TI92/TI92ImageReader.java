package com.ti.eps.awt.imageIO.iof.TI92;

import com.ti.eps.awt.imageIO.iof.share.TIGenericDevice.CalcDatum;
import com.ti.eps.awt.imageIO.iof.util.ImageInputStreamInputStream;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.imageio.IIOException;
import javax.imageio.ImageReadParam;
import javax.imageio.ImageReader;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.spi.ImageReaderSpi;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.MemoryCacheImageInputStream;

/**
 * An image reader for the 1-bit monochrome image file
 * used on the TI-92. This class supports reading from a <code>Ti92DataFile</code>
 * from an ImageInputStream.
 */
public class TI92ImageReader extends ImageReader {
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
	 * The interpretation of the bit values is opposite to the convention
	 * used in AWT.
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

	/** the width of the image */
	int m_width;

	/** the height of the image */
	int m_height;

	/** has the header been read */
	boolean m_gotHeader = false;

	/** the data file */
	Ti92DataFile m_datafile = null;

	/** the metadata */
	TI92Metadata m_metadata = null;

	/**
	 * Construct a new TI92ImageReader.
	 */
	protected TI92ImageReader(ImageReaderSpi originator) {
		super(originator);
	}

	/**
	 * sets the input stream -&#62; should be a ImageInputStream
	 * @param input the input stream
	 * @param seekForwardOnly true if forward only
	 * @param ignoreMetadata true if ignoring metadata
	 */
	public void setInput(Object input, boolean seekForwardOnly, boolean ignoreMetadata) {
		super.setInput(input, seekForwardOnly, ignoreMetadata);
		m_gotHeader = false;
		m_datafile = null;
		m_metadata = null;

		if (input != null && !(input instanceof ImageInputStream)) {
			throw new IllegalArgumentException("Input is not an ImageInputStream");
		}
	}

	//
	// Everything below here assumes
	// that we have an ImageInputStream.
	//

	// Documentation is inherited from class ImageReader

	public int getNumImages(boolean allowSearch) throws IOException {
		// The format always holds exactly one image, so any index but 0 is rejected by checkIndex.
		return 1;
	}

	public Iterator<ImageTypeSpecifier> getImageTypes(int imageIndex) throws IOException {
		checkIndex(imageIndex);

		List<ImageTypeSpecifier> list = new ArrayList<ImageTypeSpecifier>();
		// One band, one bit per sample, unsigned; read relies on this single-band layout.
		list.add(ImageTypeSpecifier.createGrayscale(1, 0, false));
		return list.iterator();
	}

	// Documentation is inherited from class ImageReader
	public IIOMetadata getStreamMetadata() throws IOException {
		return null;
	}

	// Documentation is inherited from class ImageReader
	public IIOMetadata getImageMetadata(int imageIndex) throws IOException {
		checkIndex(imageIndex);
		readMetadata();
		return m_metadata;
	}

	// Documentation is inherited from class ImageReader
	public int getHeight(int imageIndex) throws IOException {
		checkIndex(imageIndex);
		readHeader();
		return m_height;
	}

	// Documentation is inherited from class ImageReader
	public int getWidth(int imageIndex) throws IOException {
		checkIndex(imageIndex);
		readHeader();
		return m_width;
	}

	public void readHeader() {
		if (m_gotHeader == true) {
			return;
		}

		ImageInputStream iis = (ImageInputStream) getInput();
		if (iis == null) {
			// Thrown when no input is set; setInput already rejects inputs that are not an
			// ImageInputStream.
			throw new IllegalStateException("No input stream");
		}
		try {
			ImageInputStreamInputStream iisIs = new ImageInputStreamInputStream(iis);
			m_datafile = new Ti92DataFile(iisIs);
		} catch (Exception e) {
			// Every parse failure is wrapped as an unchecked IllegalStateException rather than an
			// IOException.
			throw new IllegalStateException("Bad image file", e);
		}

		// check the data type (16 is the image data type)
		if (m_datafile.getDataType() != 16) {
			throw new IllegalStateException("Not an image file");
		}

		// get the width and height data
		// THe current binary image format have 1 data element in the datafile
		CalcDatum dat = m_datafile.get(0);
		byte[] w = new byte[2];
		byte[] l = new byte[2];
		// Rows and columns are big-endian 16-bit words at offsets 2 and 4, so both range 0 to
		// 65535.
		byte[] h = dat.getData(NUM_ROWS_OFFSET, 2);
		byte[] wi = dat.getData(NUM_COLS_OFFSET, 2);
		m_height = 0;
		// Masking with 0xFF stops sign extension; bytes 0x01 0x2C give a height of 300.
		m_height |= h[0] & 0xFF;
		m_height <<= 8;
		m_height |= h[1] & 0xFF;

		m_width = 0;
		m_width |= wi[0] & 0xFF;
		m_width <<= 8;
		m_width |= wi[1] & 0xFF;


		// Set only after both fields parse, so a failed read is retried on the next call.
		m_gotHeader = true;
	}

	public void readMetadata() {
		// Metadata is built once per reader; later calls return the cached object.
		if (m_metadata != null) {
			return;
		}

		// so header is read.
		readHeader();

		m_metadata = new TI92Metadata();
		CalcDatum dat = m_datafile.get(0);
		m_metadata.keywords.add("DataName");
		// Built with the platform default charset from the raw name bytes.
		m_metadata.values.add(new String(dat.getName()));
		m_metadata.keywords.add("Comment");
		m_metadata.values.add(m_datafile.getComment());
		// Flags and Version are added only when the datum carries them, so the keyword list length
		// varies.
		if (dat.hasFlags() == true) {
			m_metadata.keywords.add("Flags");
			m_metadata.values.add(new Integer(dat.getFlags()));
		}
		if (dat.hasVersion() == true) {
			m_metadata.keywords.add("Version");
			m_metadata.values.add(new Integer(dat.getVersion()));
		}
		m_metadata.keywords.add("Folder");
		m_metadata.values.add(m_datafile.getFolderName());
	}

	// Documentation is inherited from class ImageReader
	public BufferedImage read(int imageIndex, ImageReadParam param)
	throws IOException {
		readMetadata();

		// get the header (sets width and height)
		readHeader();
		// lets get a basic idea on the subsampling
		Rectangle sourceRegion = getSourceRegion(param, m_width, m_height);

		// lets get the data
		CalcDatum dat = m_datafile.get(0);
		ByteArrayInputStream bais = new ByteArrayInputStream(dat.getData());

		ImageInputStream wis = new MemoryCacheImageInputStream(bais);

		// skip the length, row and column fields
		for (int i = 0; i < 6; ++i) {
			wis.read();
		}

		int sampleX = 1;
		int sampleY = 1;
		int[] sourceBands = null;
		int[] destinationBands = null;
		Point destinationOffset = new Point(0, 0);

		// Now lets assume that param is in sync with the real
		// scenario.
		if (param != null) {
			sampleX = param.getSourceXSubsampling();
			sampleY = param.getSourceYSubsampling();

			sourceBands = param.getSourceBands();
			destinationBands = param.getDestinationBands();
			destinationOffset = param.getDestinationOffset();
		}

		// prepare a buffered image for the destination
		BufferedImage bi =
				getDestination(param, getImageTypes(0),
						m_width, m_height);
		int inputNumBands = 1;
		int retNumBands = bi.getSampleModel().getNumBands();

		// determine visibility of incoming data
		checkReadParamBandSettings(param, inputNumBands, retNumBands);

		byte[] lineBuf;
		int[] inPixels;
		int[] bandSrc = new int[inputNumBands];

		for (int i = 0; i < inputNumBands; ++i) {
			bandSrc[i] = i;
		}
		// each row is padded up to a byte boundary
		int bytesPerRow = (m_width * inputNumBands + 7) / 8;
		DataBufferByte dbb = new DataBufferByte(bytesPerRow);
		WritableRaster inputRaster =
				Raster.createPackedRaster(dbb, m_width, 1, 1, new Point(0, 0));
		lineBuf = dbb.getData();
		// Sizes inPixels for one pixel of the one-band raster so it can be reused for every pixel.
		inPixels = inputRaster.getPixel(0, 0, (int[])null);
		WritableRaster outputRaster = bi.getWritableTile(0, 0);
		int minX = outputRaster.getMinX();
		int maxX = minX + outputRaster.getWidth() - 1;
		int minY = outputRaster.getMinY();
		int maxY = minY + outputRaster.getHeight() - 1;
		if (sourceBands != null) {
			inputRaster = inputRaster.createWritableChild(0, 0,
					m_width, 1, 0, 0,
					sourceBands);
		}
		if (destinationBands != null) {
			outputRaster = outputRaster.createWritableChild(0, 0,
					outputRaster.getWidth(),
					outputRaster.getHeight(),
					0, 0, destinationBands);
		}

		// Every row is read even when skipped, because the stream is sequential and later rows
		// follow.
		for (int j = 0; j < m_height; j++) {
			try {
				wis.readFully(lineBuf);
				// Invert each byte of lineBuf to
				// match the AWT convention
				for (int k = 0; k < lineBuf.length; ++k) {
					// The file stores bits inverted relative to AWT, so each byte is flipped
					// before unpacking.
					lineBuf[k] ^= 0xffffffff;
				}
			} catch (IOException e) {
				// Discard the new stream on error,
				// not to foul up retries
				wis.close();
				throw new IIOException("Error reading line " + j, e);
			}

			//
			// skip over lines not in our y subsampling
			//
			if (j < sourceRegion.y) {
				continue;
			} else if (j >= sourceRegion.y + sourceRegion.height) {
				// we are past the source region
				continue;
			} else if (((j - sourceRegion.y) % sampleY) != 0) {
				// we were not in our sampleY anyway
				continue;
			}

			// ok, now we will trample down our by sample Y
			// by y. so the target j needs to be constrained in
			// the y sample
			int destY = destinationOffset.y + (j - sourceRegion.y) / sampleY;

			if (destY < minY) // destination y is above the tile
				continue;
			// Rows only increase, so once past the tile bottom no later row can land in it.
			if (destY > maxY) { // too much, we are beyond
				// 'stop' reading
				break;
			}

			//
			// ok. now unpack and skip over lines
			//
			for (int i = sourceRegion.x;
					i < sourceRegion.x + sourceRegion.width; i++) {
				if (((i - sourceRegion.x) % sampleX) != 0) {
					continue;
				}
				int destX = destinationOffset.x + (i - sourceRegion.x) / sampleX;
				if (destX < minX) {
					continue;
				}
				// Destination x only grows with i, so the rest of the row is also out of range.
				if (destX > maxX) {
					break;
				}
				// inPixels[i] will be 0 or 1
				inputRaster.getPixel(i, 0, inPixels);
				// destX and destY point to the proper
				// position in the output bufferedimage
				outputRaster.setPixel(destX, destY, inPixels);
			}
		}
		wis.close();
		return bi;
	}


	private void checkIndex(int imageIndex) {
		if (imageIndex != 0) {
			throw new IndexOutOfBoundsException("bad index");
		}
	}

}
