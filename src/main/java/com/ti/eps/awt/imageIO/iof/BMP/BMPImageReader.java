package com.ti.eps.awt.imageIO.iof.BMP;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.io.IOException;
import java.nio.ByteOrder;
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

/**
 * Reads BMP Images.
 * It is far from complete.
 */
public class BMPImageReader extends ImageReader {
    /**
     * m_colorType fixes the band count in read: 3 bytes per pixel for COLOR_TYPE_RGB, 1 for any
     * other type.
     */
    static final int COLOR_TYPE_GRAY = 0;
    static final int COLOR_TYPE_RGB = 1;
    static final int COLOR_TYPE_PALETTE = 2;

    // The offsets of important parts of the header
    // These are the same as the "BMPImageWriter" class
    static final int DATA_LENGTH_OFFSET = 0;
    static final int NUM_ROWS_OFFSET = 2;
    static final int NUM_COLS_OFFSET = 4;
    static final int IMAGE_DATA_OFFSET = 6;


    /**
     * The header is parsed once per input. setInput clears this flag, and readHeader sets it only
     * after every field below has been filled.
     */
    boolean m_gotHeader = false;
    int m_width;
    int m_height;
    int m_colorType;

    BMPDataFile m_datafile = null;
    BMPMetadata m_metadata = null;

    /**
     * Constructs
     *
     * @param originatingProvider
     */
    protected BMPImageReader(ImageReaderSpi originatingProvider) {
        super(originatingProvider);
    }//constructor

/**
     * Sets the input for the reader.
     * The input must be an instance of <code>ImageInputStream</code>.
     *
     * @param in An input to read from
     * @param seekForwardOnly If true then we don't have to keep old data around.
     *                        Not used here.
     * @param ignoreMetaData If true then just ignore meta data and don't store it
     *                       or parse it.
     *                       Not used here.
     *
     * @throws IllegalArgumentException Thrown if the input is not an instance
     *                                  of <code>ImageInputStream</code>
     */
    @Override
    public void setInput(Object in, boolean seekForwardOnly,
                         boolean ignoreMetaData) {
        super.setInput(in, seekForwardOnly, ignoreMetaData);
        // The cached header, data file and metadata belong to the previous input. Clearing them
        // makes readHeader and readMetadata parse the new one.
        m_gotHeader = false;
        m_datafile = null;
        m_metadata = null;

        // A null input is allowed and just clears the reader. Any other non-stream object is
        // rejected.
        if (in != null && in instanceof ImageInputStream == false) {
            throw new IllegalArgumentException("Input is not an ImageInputStream");
        }//if

    }//setInput

    /**
     * Returns the number of images available from the current input source.
     * Always returns 1.
     *
     * @param allowSearch Not used here.
     *
     * @return 1.
     */
    @Override
    public int getNumImages(boolean allowSearch) throws IOException {
        return 1;
    }//getNumImages()

    /**
     * Returns an iterator of <code>ImageTypeSpecifiers</code>.
     *
     * @param imageIndex The image index to get the type speciers for. Must be 0.
     *
     * @return an iterator of <code>ImageTypeSpecifiers</code>
     *
     * @throws IndexOutOfBoundsException is imageIndex is not 0.
     */
    @Override
    public Iterator<ImageTypeSpecifier> getImageTypes(int imageIndex) throws IIOException {
        checkIndex(imageIndex);

        // m_colorType and m_datafile are valid only after readHeader has run.
        readHeader();           //make sure we got all the goodies

        ImageTypeSpecifier imageTypeSpecifier = null;
        List types = new ArrayList();

        switch (m_colorType) {
            case BMPImageReader.COLOR_TYPE_RGB:
                imageTypeSpecifier = ImageTypeSpecifier.createInterleaved(
                        ColorSpace.getInstance(ColorSpace.CS_sRGB),
                        new int[]{0, 1, 2},
                        DataBuffer.TYPE_BYTE,
                        false, false);
                break;

            case BMPImageReader.COLOR_TYPE_PALETTE:
                // The palette arrays and the bits per pixel come from the parsed file. The bits
                // per pixel sets how many bits each index uses.
                imageTypeSpecifier = ImageTypeSpecifier.createIndexed(
                        m_datafile.getRedPalette(),
                        m_datafile.getGreenPalette(),
                        m_datafile.getBluePalette(),
                        m_datafile.getAlphaPalette(),
                        m_datafile.getBitsPerPixel(),
                        DataBuffer.TYPE_BYTE
                );
                break;

            case BMPImageReader.COLOR_TYPE_GRAY:
                break;

        }//switch

        // The list always holds exactly one specifier, built from the colour type.
        types.add(imageTypeSpecifier);
        return types.iterator();
    }//getImageTypes

    /**
     * Gets the stream meta data from the input.
     *
     * @return null
     *
     * @throws IOException If there is a problem reading from the input.
     */
    @Override
    public IIOMetadata getStreamMetadata()
            throws IOException {
        return null;
    }//getStreamMetadata()

    /**
     * Gets the image meta data for the given image index.
     *
     * @param imageIndex The image index to get the meta date for. Must be 0.
     *
     * @return the image meta data
     *
     * @throws IndexOutOfBoundsException is imageIndex is not 0.
     * @throws IOException If there is a problem reading from the input.
     */
    @Override
    public IIOMetadata getImageMetadata(int imageIndex)
            throws IOException {
        checkIndex(imageIndex);
        readMetadata();

        return m_metadata;
    }//getImageMetadata()

    /**
     * Gets the height in pixels of the given image.
     *
     * @param imageIndex The image index to get the height for. Must be 0.
     *
     * @throws IndexOutOfBoundsException is imageIndex is not 0.
     * @throws IOException If there is a problem reading from the input.
     */
    @Override
    public int getHeight(int imageIndex) throws IOException {
        checkIndex(imageIndex);
        readHeader();

        return m_height;
    }//getHeight()

    /**
     * Gets the width in pixels of the given image.
     *
     * @param imageIndex The image index to get the width for. Must be 0.
     *
     * @throws IndexOutOfBoundsException is imageIndex is not 0.
     * @throws IOException If there is a problem reading from the input.
     */
    @Override
    public int getWidth(int imageIndex) throws IOException {
        checkIndex(imageIndex);
        readHeader();

        return m_width;
    }//getWidth()


    //---------------------
    // Private/Internal Methods
    //---------------------


    /**
     * Parses the images header and gets all the information.
     *
     * @throws IllegalStateException if the input stream is null.
     */
    public void readHeader() {
        // Repeated calls return at once until setInput resets the flag.
        if (m_gotHeader) return;

        ImageInputStream iis = (ImageInputStream) getInput();
        if (iis == null) {
            throw new IllegalStateException("No input stream");
        }//if

        try {
            // BMP multi-byte fields are little-endian. The byte order has to be set before
            // BMPDataFile reads anything from the stream.
            iis.setByteOrder(ByteOrder.LITTLE_ENDIAN);
            m_datafile = new BMPDataFile(iis);
        } catch (Exception exception) {
            // Any parse failure surfaces as an unchecked IllegalStateException wrapping the cause,
            // not as an IOException.
            throw new IllegalStateException("Bad image file", exception);
        }//catch

        m_height = m_datafile.getHeight();
        m_width = m_datafile.getWidth();
        // readHeader only ever assigns PALETTE or RGB here.
        m_colorType = (m_datafile.usesPalette() ? COLOR_TYPE_PALETTE : COLOR_TYPE_RGB);

        // The flag is set last, so a parse that throws leaves it false and the next call parses
        // again.
        m_gotHeader = true;
        return;
    }//readHeader

    /**
     * Reads the header and just puts in default meta data.
     */
    public void readMetadata() {
        // The metadata is a default, empty BMPMetadata created once per input. Nothing in it is
        // read from the file.
        if (m_metadata != null) return;

        readHeader();

        m_metadata = new BMPMetadata();
    }//readMetadata

    /**
     * Reads in a images image with the given parameters.
     *
     * @param imageIndex The index of the image.
     * @param param Parameter block. May be null
     *
     * @throws IOException If there is a problem reading from the input stream
     */
    @Override
    public BufferedImage read(int imageIndex, ImageReadParam param)
            throws IOException {

        readMetadata();
        // readMetadata has already parsed the header, so this call returns at once.
        readHeader();

        // The requested source region is clipped to the image bounds.
        Rectangle sourceRegion = getSourceRegion(param, m_width, m_height);

        int xSubsampling = 1;
        int ySubsampling = 1;
        int[] srcBands = null;
        int[] dstBands = null;
        Point dstOffset = new Point(0, 0);

        if (param != null) {
            xSubsampling = param.getSourceXSubsampling();
            ySubsampling = param.getSourceYSubsampling();
            srcBands = param.getSourceBands();
            dstBands = param.getDestinationBands();
            dstOffset = param.getDestinationOffset();
        }//if

        BufferedImage destination = getDestination(param, getImageTypes(0), m_width, m_height);
        // One band for palette indices, three for RGB.
        int numBands = (m_colorType == COLOR_TYPE_RGB ? 3 : 1);
        checkReadParamBandSettings(param, numBands, destination.getSampleModel().getNumBands());

        int[] bandOffsets = new int[numBands];
        for (int i = 0; i < numBands; i++)
            bandOffsets[i] = i;

        // This is a one-row scratch raster whose scanline stride is the whole row. A 100-pixel RGB
        // row gives 300 bytes.
        int dataLength = m_width * numBands;
        DataBufferByte dataBuffer = new DataBufferByte(dataLength);
        WritableRaster rawRaster = Raster.createInterleavedRaster(dataBuffer, m_width, 1, dataLength, numBands, bandOffsets, new Point(0, 0));

        byte[] buffer = dataBuffer.getData();
        // The transfer buffer holds numBands samples and is reused for every pixel copied below.
        int[] transferBuffer = rawRaster.getPixel(0, 0, (int[]) null);

        // Only tile (0,0) is written. The tile bounds computed here clip every target pixel.
        WritableRaster tileRaster = destination.getWritableTile(0, 0);
        int tileMinX = tileRaster.getMinX();
        int tileMaxX = tileMinX + tileRaster.getWidth() - 1;
        int tileMinY = tileRaster.getMinY();
        int tileMaxY = tileMinY + tileRaster.getHeight() - 1;

        if (srcBands != null) {
            // With source bands set, getPixel returns only the selected bands, in the order the
            // param gives them.
            rawRaster = rawRaster.createWritableChild(0, 0, m_width, 1, 0, 0, srcBands);
        }//if

        if (dstBands != null) {
            // With destination bands set, setPixel writes only those bands of the tile.
            tileRaster = tileRaster.createWritableChild(0, 0, tileRaster.getWidth(), tileRaster.getHeight(), 0, 0, dstBands);
        }//if

        // Each packed int is split into bytes with the highest byte first. For RGB, 0x00112233
        // fills bands 0, 1 and 2 with 0x11, 0x22 and 0x33. A palette pixel of 8 bits or fewer
        // keeps only its low byte.
        int[][] img = m_datafile.getData();
        for (int row = 0; row < m_height; row++) {
            int k = 0;
            for (int col = 0; col < m_width; col++) {
                if (numBands == 3) buffer[k++] = (byte)((img[row][col] >> 16) & 0xFF);
                if (m_datafile.getBitsPerPixel() > 8) buffer[k++] = (byte)((img[row][col] >> 8) & 0xFF);
                if (m_datafile.getBitsPerPixel() > 0) buffer[k++] = (byte)(img[row][col] & 0xFF);
            }//for

            // Every row is unpacked, but rows outside the region or skipped by subsampling are
            // dropped here.
            if (row < sourceRegion.y) continue;
            if (row >= sourceRegion.y + sourceRegion.height) continue;
            // With region y 10 and ySubsampling 3, rows 10, 13 and 16 are kept. They map to
            // targetY dstOffset.y plus 0, 1 and 2.
            if ((row - sourceRegion.y) % ySubsampling != 0) continue;

            int targetY = dstOffset.y + (row - sourceRegion.y) / ySubsampling;
            if (targetY < tileMinY) continue;
            // targetY only grows with row, so once it passes the tile no later row can land in it.
            if (targetY > tileMaxY) break;

            for (int col = sourceRegion.x; col < sourceRegion.x + sourceRegion.width; col++) {
                if ((col - sourceRegion.x) % xSubsampling != 0) continue;

                int targetX = dstOffset.x + (col - sourceRegion.x) / xSubsampling;
                if (targetX < tileMinX) continue;
                // targetX grows with col in the same way, so the rest of the row lies past the
                // tile.
                if (targetX > tileMaxX) break;

                rawRaster.getPixel(col, 0, transferBuffer);

                tileRaster.setPixel(targetX, targetY, transferBuffer);
            }

        }//for

        return destination;
    }//read


    /**
     * Checks the image index.
     *
     * @param imageIndex This must be 0.
     *
     * @throws IndexOutOfBoundsException if imageIndex is not 0.
     */
    private void checkIndex(int imageIndex) {
        // A BMP holds a single image, so 0 is the only valid index.
        if (imageIndex != 0) {
            throw new IndexOutOfBoundsException("bad index");
        }//if

    }//checkIndex()

}//class BMPImageReader
