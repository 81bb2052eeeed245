/*
 * Image I/O reader that presents a TI-83 Plus picture variable as a single 96x63, 1-bit grayscale
 * image. readHeader parses the whole input once through TI83PlusDataFile and caches the result,
 * readMetadata builds name and comment entries from it, and read unpacks the picture bytes row by
 * row into the destination, applying the source region, subsampling, bands and offset from
 * ImageReadParam. setInput clears the cached state, and every image index other than 0 is
 * rejected.
 */
package com.ti.eps.awt.imageIO.iof.TI83Plus;

import com.ti.eps.awt.imageIO.iof.share.TIGenericDevice.CalcDatum;
import com.ti.eps.awt.imageIO.iof.util.ImageInputStreamInputStream;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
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

public class TI83PlusImageReader extends ImageReader {

    /**
     * The picture data opens with a two-byte length word; NON_SAMPLE_BYTES (2 - 0 = 2) is how many
     * bytes read skips before the first pixel row.
     */
    static final int DATA_LENGTH_OFFSET = 0;
    static final int IMAGE_DATA_OFFSET = 2;
    static final int NON_SAMPLE_BYTES = IMAGE_DATA_OFFSET - DATA_LENGTH_OFFSET;

    int m_width;
    int m_height;
    /**
     * Set before parsing begins, so the body of readHeader runs at most once per input.
     */
    boolean m_gotHeader = false;
    TI83PlusDataFile m_datafile = null;
    TI83PlusMetadata m_metadata = null;

    protected TI83PlusImageReader(final ImageReaderSpi originatingProvider) {
        super(originatingProvider);
    }

    @Override
    public void setInput(final Object input, final boolean seekForwardOnly,
            final boolean ignoreMetadata) {
        super.setInput(input, seekForwardOnly, ignoreMetadata);
        // Clears the cached file and metadata so the next query parses the new input.
        m_gotHeader = false;
        m_datafile = null;
        m_metadata = null;
        if (input != null && !(input instanceof ImageInputStream)) {
            throw new IllegalArgumentException("Input is not an ImageInputStream");
        }
    }

    @Override
    public int getNumImages(final boolean allowSearch) throws IOException {
        return 1;
    }

    @Override
    public Iterator<ImageTypeSpecifier> getImageTypes(final int imageIndex)
            throws IOException {
        checkIndex(imageIndex);

        final List<ImageTypeSpecifier> l =
                new ArrayList<ImageTypeSpecifier>();
        l.add(ImageTypeSpecifier.createGrayscale(1, DataBuffer.TYPE_BYTE,
                false));
        return l.iterator();
    }

    @Override
    public IIOMetadata getStreamMetadata() throws IOException {
        return null;
    }

    @Override
    public IIOMetadata getImageMetadata(final int imageIndex)
            throws IOException {
        checkIndex(imageIndex);

        readMetadata();
        return m_metadata;
    }

    @Override
    public int getHeight(final int imageIndex) throws IOException {
        checkIndex(imageIndex);

        readHeader();

        return m_height;
    }

    @Override
    public int getWidth(final int imageIndex) throws IOException {
        checkIndex(imageIndex);

        readHeader();

        return m_width;
    }

    public void readHeader() {

        if (m_gotHeader) {
            return;
        }

        m_gotHeader = true;

        // The whole stream is parsed here through an adapter to InputStream, and the parsed file
        // is kept for read and readMetadata.
        final ImageInputStream stream = (ImageInputStream) getInput();
        if (stream == null) {
            throw new IllegalStateException("No input stream");
        }

        try {

            final ImageInputStreamInputStream inputStream =
                    new ImageInputStreamInputStream(stream);
            m_datafile = new TI83PlusDataFile(inputStream);

        } catch (final Exception e) {
            throw new IllegalStateException("Bad image file", e);
        }

        // data type 7 is a picture
        if (m_datafile.getDataType() != 7) {
            throw new IllegalStateException("Not an image file");
        }

        // Dimensions are fixed rather than read from the file.
        m_width = 96;
        m_height = 63;
    }

    public void readMetadata() {

        if (m_metadata != null) {
            return;
        }

        readHeader();

        m_metadata = new TI83PlusMetadata();

        // The picture object is the first and only datum, as readHeader requires exactly one; its
        // name bytes become a string in the default charset.
        final CalcDatum d = m_datafile.get(0);
        if (d.getName() != null) {
            m_metadata.keywords.add("DataName");
            m_metadata.values.add(new String(d.getName()));
        }

        if (m_datafile.getComment() != null) {
            m_metadata.keywords.add("Comment");
            m_metadata.values.add(m_datafile.getComment());
        }
    }

    @Override
    public BufferedImage read(final int imageIndex, final ImageReadParam param)
            throws IOException {

        // readMetadata already calls readHeader, so this second call returns at once.
        readMetadata();
        readHeader();

        final Rectangle sRegion =
                getSourceRegion(param, m_width, m_height);

        final CalcDatum cd1 = m_datafile.get(0);
        final ByteArrayInputStream bais =
                new ByteArrayInputStream(cd1.getData());

        final ImageInputStream iis = new MemoryCacheImageInputStream(bais);

        // Skips the data length word so the stream starts at the first row.
        for (int i = 0; i < NON_SAMPLE_BYTES; i++) {
            iis.read();
        }

        int sX = 1;
        int sY = 1;
        int[] sourceBands = null;
        int[] destinationBands = null;
        Point destinationOffset = new Point(0, 0);

        if (param != null) {
            sX = param.getSourceXSubsampling();
            sY = param.getSourceYSubsampling();
            sourceBands = param.getSourceBands();
            destinationBands = param.getDestinationBands();
            destinationOffset = param.getDestinationOffset();
        }

        final BufferedImage dest =
                getDestination(param, getImageTypes(0), m_width, m_height);
        final int nBands = 1;
        final int nBits = 1;

        checkReadParamBandSettings(param, nBands,
                dest.getSampleModel().getNumBands());

        final int[] bands = new int[nBands];
        for (int numb = 0; numb < bands.length; numb++) {
            bands[numb] = numb;
        }

        final int offset = 0;

        // Bits per row are 96 x 1 bit x 1 band = 96, so the row buffer holds 12 bytes, and the 63
        // rows take 756 bytes after the two skipped ones.
        final int bPL = m_width * nBits * bands.length;
        final DataBufferByte buffer16 = new DataBufferByte(bPL / 8);

        // A one-row packed raster wraps rasterBytes and is reused for every row, so each readFully
        // refills what getPixel reads.
        WritableRaster raster =
                Raster.createPackedRaster(buffer16, m_width, 1, nBits, new Point(0, 0));

        final byte[] rasterBytes = buffer16.getData();

        final int[] pixel = raster.getPixel(0, 0, (int[]) null);

        WritableRaster destRaster = dest.getWritableTile(0, 0);
        final int dstMinX = destRaster.getMinX();
        final int dstMaxX = dstMinX + destRaster.getWidth() - 1;
        final int dstMinY = destRaster.getMinY();
        final int dstMaxY = dstMinY + destRaster.getHeight() - 1;

        if (sourceBands != null) {
            raster =
                raster.createWritableChild(0, 0, m_width, 1, 0, 0, sourceBands);
        }

        if (destinationBands != null) {
            destRaster = destRaster.createWritableChild(0, 0,
                    destRaster.getWidth(), destRaster.getHeight(), 0, 0,
                    destinationBands);
        }

        // Every row is read even when it is then skipped, which keeps the stream positioned at the
        // start of the next row.
        for (int y = 0; y < m_height; y++) {
            try {
                iis.readFully(rasterBytes);

                // Bits are inverted so that a set bit in the file becomes sample 0 in the
                // grayscale image.
                for (int b = 0; b < rasterBytes.length; b++) {
                    rasterBytes[b] = (byte) (~rasterBytes[b]);
                }

            } catch (final IOException e) {
                iis.close();
                throw new IIOException("Error reading line " + y, e);
            }

            // Example: with sRegion.y 0 and sY 2, rows 0, 2 and 4 are kept and map to dstY 0, 1
            // and 2 plus the offset; rows 1 and 3 are dropped.
            if (y < sRegion.y || y >= sRegion.y + sRegion.height
                    || ((y - sRegion.y) % sY != 0)) {
                continue;
            }

            final int dstY = destinationOffset.y + (y - sRegion.y) / sY;

            if (dstY < dstMinY) {
                continue;
            }

            // Once the destination is full, the remaining rows are not read at all.
            if (dstY > dstMaxY) {
                break;
            }

            for (int x = sRegion.x; x < sRegion.x + sRegion.width; x++) {

                if ((x - sRegion.x) % sX != 0) {
                    continue;
                }

                final int dstX = destinationOffset.x + (x - sRegion.x) / sX;
                if (dstX < dstMinX) {
                    continue;
                }

                if (dstX > dstMaxX) {
                    break;
                }

                // The row raster is one line high, so the pixel is always fetched at row 0.
                raster.getPixel(x, offset, pixel);
                destRaster.setPixel(dstX, dstY, pixel);
            }
        }

        iis.close();

        return dest;
    }

    private void checkIndex(final int imageIndex) {
        if (imageIndex != 0) {
            throw new IndexOutOfBoundsException("bad index");
        }
    }
}
