package com.ti.eps.awt.imageIO.iof.TI83;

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
 * Reads one fixed 96x63 1-bit picture, from a file whose only object has type 7.
 */
public class TI83ImageReader extends ImageReader {
	// Length prefix ahead of the picture data
	static final int DATA_LENGTH_OFFSET = 0;
	/**
	 * Pixel rows start 2 bytes into the object data, after its length prefix.
	 */
	static final int IMAGE_DATA_OFFSET = 2;
	static final int NON_SAMPLE_BYTES = IMAGE_DATA_OFFSET - DATA_LENGTH_OFFSET;

	boolean m_gotHeader = false;
	TI83DataFile m_datafile = null;
	TI83Metadata m_metadata = null;

	int m_width;
	int m_height;

	protected TI83ImageReader(ImageReaderSpi originatingProvider) {
		super(originatingProvider);
	}

	@Override
	public void setInput(Object input, boolean seekForwardOnly,
			boolean ignoreMetadata) {
		super.setInput(input, seekForwardOnly, ignoreMetadata);
		// Cached parse results are cleared so the next query re-reads the new input.
		m_gotHeader = false;
		m_datafile = null;
		m_metadata = null;
		if (input != null && !(input instanceof ImageInputStream))
			throw new IllegalArgumentException(
					"Input is not an ImageInputStream");
	}

	@Override
	public int getNumImages(boolean allowSearch) throws IOException {
		return 1;
	}

	@Override
	public Iterator<ImageTypeSpecifier> getImageTypes(int imageIndex)
			throws IOException {
		checkIndex(imageIndex);
		List list = new ArrayList<ImageTypeSpecifier>();

		// 1-bit grayscale, byte data type
		int dataType = 0;

		// One band with one bit per pixel, where 0 is black and 1 is white.
		list.add(ImageTypeSpecifier.createGrayscale(1, dataType, false));
		return list.iterator();
	}

	@Override
	public IIOMetadata getStreamMetadata() throws IOException {
		return null;
	}

	@Override
	public IIOMetadata getImageMetadata(int imageIndex) throws IOException {
		checkIndex(imageIndex);
		readMetadata();
		return m_metadata;
	}

	@Override
	public int getHeight(int imageIndex) throws IOException {
		checkIndex(imageIndex);
		readHeader();
		return m_height;
	}

	@Override
	public int getWidth(int imageIndex) throws IOException {
		checkIndex(imageIndex);
		readHeader();
		return m_width;
	}

	private void checkIndex(int imageIndex) {
		if (imageIndex != 0) {
			throw new IndexOutOfBoundsException("bad index");
		}
	}

	// This does the minimum amount of work to read the width and
	// height of the image. It will thrown an IllegalStateException
	// if the input is not a TI image file. It may not leave the
	// ImageInputStream in a usable state.
	public void readHeader() {
		if (m_gotHeader)
			return;

		// This is set before parsing, so a failed parse is not retried. Later calls return without
		// throwing and leave width and height at 0.
		m_gotHeader = true;

		ImageInputStream input = (ImageInputStream) this.getInput();
		if (input == null)
			throw new IllegalStateException("No input stream");

		try {
			ImageInputStreamInputStream stream = new ImageInputStreamInputStream(
					input);
			m_datafile = new TI83DataFile(stream);
		} catch (Exception e) {
			throw new IllegalStateException("Bad image file", e);
		}

		// getDataType returns -1 when there are several objects, so only a file holding a single
		// type 7 object passes.
		if (m_datafile.getDataType() != 7)
			throw new IllegalStateException("Not an image file");

		// Width and height are fixed.
		m_width = 96;
		m_height = 63;
	}

	public void readMetadata() {
		if (m_metadata != null)
			return;
		readHeader();

		m_metadata = new TI83Metadata();
		CalcDatum var = m_datafile.get(0);
		if (var.getName() != null) {
			m_metadata.keywords.add("DataName");
			// The name bytes are decoded with the platform default charset.
			m_metadata.values.add(new String(var.getName()));
		}
		if (m_datafile.getComment() != null) {
			m_metadata.keywords.add("Comment");
			m_metadata.values.add(m_datafile.getComment());
		}
	}

	//
	// Do the actual reading
	//
	@Override
	public BufferedImage read(int imageIndex, ImageReadParam param)
			throws IOException {
		readMetadata();
		readHeader();

		// Check for subsampling.
		int xSub = 1;
		int ySub = 1;
		int[] inBands = null;
		int[] outBands = null;
		Point outOffset = new Point(0,0);

		// Check for getting part of the image
		Rectangle wantedregion = getSourceRegion(param, m_width, m_height);

		CalcDatum var = m_datafile.get(0);
		byte[] data = var.getData();
		// The object data is a 2-byte prefix followed by 63 rows of 12 bytes, 756 pixel bytes in
		// all. Shorter data fails in readFully.
		ByteArrayInputStream ba_in = new ByteArrayInputStream(data);
		ImageInputStream inputStream = new MemoryCacheImageInputStream(ba_in);

		// Read in header
		for (int n=0; n<NON_SAMPLE_BYTES; n++) {
		    // Skips the prefix so the stream sits at the first row.
		    inputStream.read();
		}

		if (param != null) {
		    xSub = param.getSourceXSubsampling();
			ySub = param.getSourceYSubsampling();
		    inBands = param.getSourceBands();
		    outBands = param.getDestinationBands();
		    outOffset = param.getDestinationOffset();
		}

		//
		// The destination is an image of the right size.
		//
		BufferedImage image = getDestination(param, getImageTypes(0), m_width, m_height);
		int bandCount = 1;
		// Check that the right number of bands were supplied
		this.checkReadParamBandSettings(
				param,
				bandCount,
				image.getSampleModel().getNumBands());

		int[] bandNums = new int[bandCount];
		for (int i = 0; i < bandNums.length; i++)
			bandNums[i] = i;

		// Create the line buffer and both Rasters that wrap it.
		// bufferRaster starts as a 1-line high, full-width raster;
		// it then gets wrapped by a child raster that has all the
		// wanted bands, but only one line high.
		int lineSize = (m_width * bandCount) / 8;
		// 96 pixels at one bit each give 12 bytes per row.
		DataBufferByte dbuf = new DataBufferByte(lineSize);
		WritableRaster bufferRaster = Raster.createPackedRaster(dbuf,
				m_width, 1, 1, new Point(0, 0));
		byte[] lineBuffer = dbuf.getData();

		int[] pixbuf = bufferRaster.getPixel(0, 0, (int[]) null);

		// outTile is the destination tile to write into.
		WritableRaster outTile = image.getWritableTile(0, 0);
		// tileMinX, tileMaxX, tileMinY, tileMaxY are the real pixel
		// ranges in the image that 'outTile' maps to.
		int tileMinX = outTile.getMinX();
		int tileMaxX = tileMinX + outTile.getWidth() - 1;
		int tileMinY = outTile.getMinY();
		int tileMaxY = tileMinY + outTile.getHeight() - 1;

		// Drop in the source Rasters
		if (inBands != null)
			bufferRaster = bufferRaster.createWritableChild(0, 0, m_width, 1,
					0, 0, inBands);
		if (outBands != null)
			outTile = outTile.createWritableChild(0, 0, outTile.getWidth(),
					outTile.getHeight(), 0, 0, outBands);

		// Read in pixel data.
		for (int y = 0; y < m_height; y++) {
			// Read one line
			try {
				// Every row is read even when it is skipped below, which keeps the stream aligned
				// with the next row.
				inputStream.readFully(lineBuffer);
				// Inverts every bit, so a set bit in the file becomes sample 0 and is drawn black.
				for (int i = 0; i < lineBuffer.length; i++)
				    lineBuffer[i] ^= 0xFFFFFFFF;
			} catch (IOException e) {
				inputStream.close();
				throw new IIOException("Error reading line " + y, e);
			}

			// If we haven't got out of the y region we care about yet, skip.
			if (y < wantedregion.y
					|| y >= wantedregion.y + wantedregion.height)
				continue;
			// If subsampling says we don't care about this line, skip.
			if ((y - wantedregion.y) % ySub != 0)
				continue;
			// We care.
			int dsty = outOffset.y + (y - wantedregion.y) / ySub;
			// Rows that map above the tile are skipped. Once a row maps below it, no later row can
			// land in the tile, so the loop ends.
			if (dsty < tileMinY)
				continue;
			if (dsty > tileMaxY)
				break;

			for (int x = wantedregion.x; x < wantedregion.x
					+ wantedregion.width; x++) {
				if ((x - wantedregion.x) % xSub != 0)
					continue;
				int dstx = outOffset.x + (x - wantedregion.x) / xSub;
				if (dstx < tileMinX)
					continue;
				if (dstx > tileMaxX)
					break;
				// Reads from the raster that wraps lineBuffer, so it sees the inverted bits.
				bufferRaster.getPixel(x, 0, pixbuf);
				outTile.setPixel(dstx, dsty, pixbuf);
			}
		}
		inputStream.close();

		return image;
	}
}
