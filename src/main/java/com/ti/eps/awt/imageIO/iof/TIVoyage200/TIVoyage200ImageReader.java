/*
 * Decodes the single monochrome picture in a Voyage 200 variable file into a 1-bit grayscale
 * BufferedImage through the ImageIO reader interface. setInput clears the cached header, data file
 * and metadata. readHeader parses the stream once into a TiVoyage200DataFile and takes the row and
 * column counts from its first entry, and readMetadata builds keyword/value pairs on top of that.
 * read walks the entry's packed rows, inverts every byte, and copies the chosen pixels into the
 * destination, honouring the source region, subsampling, bands and destination offset.
 */
package com.ti.eps.awt.imageIO.iof.TIVoyage200;

import com.ti.eps.awt.imageIO.iof.share.TIGenericDevice.CalcDatum;
import com.ti.eps.awt.imageIO.iof.util.ImageInputStreamInputStream;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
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

public class TIVoyage200ImageReader
    extends ImageReader
{
    /**
     * Byte offsets within the entry's data: a two-byte length, big-endian row and column counts,
     * then the packed rows.
     */
    static final int DATA_LENGTH_OFFSET = 0;
    static final int NUM_ROWS_OFFSET = 2;
    static final int NUM_COLS_OFFSET = 4;
    static final int IMAGE_DATA_OFFSET = 6;

    int m_width, m_height;
    boolean m_gotHeader = false;
    TiVoyage200DataFile m_datafile = null;
    TIVoyage200Metadata m_metadata = null;

    protected TIVoyage200ImageReader(ImageReaderSpi originatingProvider) {
        super(originatingProvider);
    }

    @Override
    public void setInput(Object input,
                         boolean seekForwardOnly,
                         boolean ignoreMetadata)
    {
        super.setInput(input, seekForwardOnly, ignoreMetadata);
        // Clear the cache so a new input is parsed again instead of reusing the previous stream's
        // size, data file or metadata.
        m_gotHeader = false;
        m_datafile = null;
        m_metadata = null;
        if (input != null && ! (input instanceof ImageInputStream))
        {
            throw new IllegalArgumentException("Input is not an ImageInputStream");
        }
    }

    @Override
    public int getNumImages(boolean allowSearch) throws IOException
    {
        // The format holds one picture, so no search is needed; the accessors reject other indices
        // through checkIndex.
        return 1;
    }

    @Override
    public Iterator<ImageTypeSpecifier> getImageTypes(int imageIndex) throws IOException
    {
        checkIndex(imageIndex);
        List<ImageTypeSpecifier> list;
        list = new ArrayList<ImageTypeSpecifier>();
        int bits = 1;
        ColorSpace space = null;
        boolean alpha = false;
        // The single offered type holds 0/1 samples in a byte buffer with no alpha, matching what
        // read stores into the destination.
        list.add(ImageTypeSpecifier.createGrayscale(bits, DataBuffer.TYPE_BYTE, alpha));
        return list.iterator();
    }

    @Override
    public IIOMetadata getStreamMetadata() throws IOException
    {
        return null;
    }

    @Override
    public IIOMetadata getImageMetadata(int imageIndex) throws IOException
    {
        checkIndex(imageIndex);
        readMetadata();
        return m_metadata;
    }

    @Override
    public int getHeight(int imageIndex) throws IOException
    {
        checkIndex(imageIndex);
        readHeader();
        return m_height;
    }

    @Override
    public int getWidth(int imageIndex) throws IOException
    {
        checkIndex(imageIndex);
        readHeader();
        return m_width;
    }

    /**
     * Parses the input once and caches the size; later calls return at once until setInput resets
     * m_gotHeader. Any parse failure is rethrown as IllegalStateException, and data types other
     * than 16 are refused.
     */
    public void readHeader()
    {
        if (m_gotHeader)
        {
            return;
        }

        ImageInputStream iis = (ImageInputStream) getInput();
        if (iis == null)
        {
            throw new IllegalStateException("No input stream");
        }

        try {
            InputStream in = new ImageInputStreamInputStream(iis);
            m_datafile = new TiVoyage200DataFile(in);
        } catch (Exception t) {
            throw new IllegalStateException("Bad image file", t);
        }
        if (m_datafile.getDataType() != 16)
            throw new IllegalStateException("Not an image file");
        // Only the first entry is used. Both counts are big-endian: row bytes 0x00 0x80 give
        // m_height 128, and column bytes 0x00 0xF0 give m_width 240.
        CalcDatum datum = m_datafile.get(0);
        byte[] tmp = new byte[2];
        tmp = datum.getData(NUM_ROWS_OFFSET, 2);
        byte[] tmpb = new byte[2];
        tmpb = datum.getData(NUM_COLS_OFFSET, 2);
        m_height = 0;
        m_height |= (((int)tmp[0]) & 0xFF) << 8;
        m_height |= (((int)tmp[1]) & 0xFF);
        m_width = 0;
        m_width |= (((int)tmpb[0]) & 0xFF) << 8;
        m_width |= (((int)tmpb[1]) & 0xFF);
        m_gotHeader = true;
    }

    /**
     * Builds the metadata once, adding a value at the same index as each keyword. The order is
     * DataName, Comment, then Flags and Version only when the entry has them, then Folder. The
     * writer walks the two lists in step, so they must stay the same length.
     */
    public void readMetadata()
    {
        if (m_metadata != null)
            return;
        readHeader();
        m_metadata = new TIVoyage200Metadata();
        CalcDatum datum = m_datafile.get(0);
        m_metadata.keywords.add("DataName");
        m_metadata.values.add(new String(datum.getName()));
        m_metadata.keywords.add("Comment");
        m_metadata.values.add(m_datafile.getComment());
        if (datum.hasFlags())
        {
            m_metadata.keywords.add("Flags");
            m_metadata.values.add(new Integer(datum.getFlags()));
        }
        if (datum.hasVersion())
        {
            m_metadata.keywords.add("Version");
            m_metadata.values.add(new Integer(datum.getVersion()));
        }
        m_metadata.keywords.add("Folder");
        m_metadata.values.add(m_datafile.getFolderName());
    }

    @Override
    public BufferedImage read(int imageIndex, ImageReadParam param)
        throws IOException
    {
        // readMetadata already calls readHeader, so the second call returns from the cache.
        // getSourceRegion clips the requested region to the image size.
        readMetadata();
        readHeader();
        Rectangle sourceRegion = getSourceRegion(param, m_width, m_height);

        CalcDatum datum = m_datafile.get(0);
        ByteArrayInputStream bais;
        bais = new ByteArrayInputStream(datum.getData());
        ImageInputStream imageInput;
        imageInput = new MemoryCacheImageInputStream(bais);

        // Skip the six header bytes so the stream stands at the first packed row.
        for (int i = 0; i < 6; i++)
            imageInput.read();

        int xSub = 1, ySub = 1;
        int[] sourceBands = null, destBands = null;
        Point destOffset = new Point(0, 0);
        if (param != null) {
            xSub = param.getSourceXSubsampling();
            ySub = param.getSourceYSubsampling();
            sourceBands = param.getSourceBands();
            destBands = param.getDestinationBands();
            destOffset = param.getDestinationOffset();
        }

        BufferedImage image = getDestination(param,
                                             getImageTypes(0),
                                             m_width,
                                             m_height);
        int readerBands = 1;
        checkReadParamBandSettings(param,
                                   readerBands,
                                   image.getSampleModel().getNumBands());

        // Set up data structures needed to read
        // data and then set it in the image destination
        int[] readerSrcBands = new int[readerBands];
        for (int j = 0; j < readerBands; j++)
            readerSrcBands[j] = j;
        // Rows are packed eight pixels per byte, rounded up: width 240 gives 30 bytes and width 10
        // gives 2. readFully fills this buffer one row at a time.
        int lineStride = (m_width * readerBands + 7) /8;
        DataBufferByte dbb = new DataBufferByte(lineStride);
        WritableRaster imageLine;
        // This packed raster shares the row buffer, so each row read into imageData can be
        // unpacked through imageLine without copying.
        imageLine = Raster.createPackedRaster(dbb,
                                              m_width, 1,
                                              1, new Point(0, 0));
        byte imageData[] = dbb.getData();
        int[] pixelData = imageLine.getPixel(0, 0, (int[])null);
        WritableRaster tile;
        // Only tile (0,0) is written, and its bounds decide which destination rows and columns
        // receive pixels.
        tile = image.getWritableTile(0, 0);
        int minDstX = tile.getMinX();
        int maxDstX = minDstX + tile.getWidth() - 1;
        int minDstY = tile.getMinY();
        int maxDstY = minDstY + tile.getHeight() - 1;
        if (sourceBands != null)
            imageLine = imageLine.createWritableChild(0, 0,
                                                      m_width, 1,
                                                      0, 0,
                                                      sourceBands);
        if (destBands != null)
            tile = tile.createWritableChild(0, 0,
                                            tile.getWidth(), tile.getHeight(),
                                            0, 0,
                                            destBands);
        // Every row is read, even outside the source region, because the stream must move past it.
        // The loop ends early only when destination rows run out.
        for (int j = 0; j < m_height; j++) {
            try {
                imageInput.readFully(imageData);
                // Invert every bit of the line
                for (int k = 0; k < imageData.length; k++)
                    imageData[k] ^= ~0; 
            } catch (IOException ioe) {
                // Close the in-memory stream before reporting which row failed.
                imageInput.close();
                throw new IIOException("Error reading line " + j, ioe);
            }
            if (j < sourceRegion.y ||
                j >= sourceRegion.y + sourceRegion.height)
                continue;
            // Only every ySub-th row from the region's top is kept: with y 4 and ySub 2, rows 4, 6
            // and 8 map to dstY 0, 1 and 2 plus the destination offset.
            if (((j - sourceRegion.y) % ySub) != 0)
                continue;
            int dstY = destOffset.y + (j - sourceRegion.y) / ySub;
            if (dstY < minDstY)
                continue;
            if (dstY > maxDstY)
                break;
            // Copy the data
            for (int i = sourceRegion.x;
                 i < sourceRegion.x + sourceRegion.width;
                 i++) {
                // Skip if not a desired sample
                if (((i - sourceRegion.x) % xSub) != 0)
                    continue;
                // Columns map the same way: with x 0 and xSub 3, columns 0, 3 and 6 land at dstX
                // 0, 1 and 2 plus the offset.
                int dstX = destOffset.x + (i - sourceRegion.x) / xSub;
                // Skip to next sample if not within dest raster
                if (dstX < minDstX)
                    continue;
                if (dstX > maxDstX)
                    break;
                // When band lists were given, the child rasters make these calls read and write
                // only the selected bands.
                imageLine.getPixel(i, 0, pixelData);
                tile.setPixel(dstX, dstY, pixelData);
            }
        }
        imageInput.close();

        return image;
    }

    private void checkIndex(int imageIndex)
    {
        if (imageIndex != 0)
            throw new IndexOutOfBoundsException("bad index");
    }
}
