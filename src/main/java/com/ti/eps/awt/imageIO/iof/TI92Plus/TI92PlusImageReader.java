package com.ti.eps.awt.imageIO.iof.TI92Plus;

import com.ti.eps.awt.imageIO.iof.share.TIGenericDevice.CalcDatum;
import com.ti.eps.awt.imageIO.iof.util.ImageInputStreamInputStream;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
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

/**
 * Reads a single monochrome picture datum from a TI-92 Plus data file; the header is parsed once
 * and cached, and getInput must be an ImageInputStream.
 */
public class TI92PlusImageReader extends ImageReader
{
    /** The data length. */
    static final int DATA_LENGTH_OFFSET= 0;

    /** The number of rows. */
    static final int NUM_ROWS_OFFSET= 2;

    /** The number of columns. */
    static final int NUM_COLS_OFFSET= 4;

    /** The image data. */
    static final int IMAGE_DATA_OFFSET= 6;

    /** The width. */
    int m_width;

    /** The height. */
    int m_height;

    /** The status of the header. */
    boolean m_gotHeader= false;

    /** The datafile. */
    Ti92PlusDataFile m_datafile = null;

    /** The metadata. */
    TI92PlusMetadata m_metadata = null;

    /**
     * Creates a reader for the given provider.
     * 
     * @param originatingProvider ImageReaderSpi originating provider.
     */
    protected TI92PlusImageReader(ImageReaderSpi originatingProvider)
    {
        super(originatingProvider);
    }

    /**
     * Sets the input for this ImageReader.
     * 
     * @param input the input.
     * @param seekForwardOnly seek forward only status.
     * @param ignoreMetadata ignore metadata status.
     */
    @Override
    public void setInput(Object input, boolean seekForwardOnly, boolean ignoreMetadata)
    {
        super.setInput(input, seekForwardOnly, ignoreMetadata);
        m_gotHeader= false;
        m_datafile = null;
        m_metadata = null;
        // The base class stores the input before this check runs, so a rejected input is still
        // left set on the reader.
        if (input != null && !(input instanceof ImageInputStream))
        {
            throw new IllegalArgumentException("Input is not an ImageInputStream");
        }
    }

    /**
     * Gets the number of images for this ImageReader.
     * 
     * @param allowSearch allow search.
     * @return this reader's number of images.
     */
    @Override
    public int getNumImages(boolean allowSearch) throws IOException
    {
        // A file holds one picture, so only index 0 is valid, matching checkIndex.
        return 1;
    }

    /**
     * Gets the image types for this ImageReader.
     * 
     * @param imageIndex the image index.
     * @return this reader's image types.
     */
    @Override
    public Iterator<ImageTypeSpecifier> getImageTypes(int imageIndex) throws IOException
    {
        checkIndex(imageIndex);
        List<ImageTypeSpecifier> l= new ArrayList<ImageTypeSpecifier>();
        int numBits= 1;
        ColorModel cm= null;
        // One bit per pixel grayscale is the only type offered, so getDestination always builds a
        // binary image.
        l.add(ImageTypeSpecifier.createGrayscale(numBits, DataBuffer.TYPE_BYTE, false));
        return l.iterator();
    }

    /**
     * Gets the stream metadata for this ImageReader.
     * 
     * @return null, there is no stream metadata.
     */
    @Override
    public IIOMetadata getStreamMetadata() throws IOException
    {
        return null;
    }

    /**
     * Gets the image metadata for this ImageReader.
     * 
     * @param imageIndex the image index.
     * @return this reader's image metadata.
     */
    @Override
    public IIOMetadata getImageMetadata(int imageIndex) throws IOException
    {
        checkIndex(imageIndex);
        readMetadata();
        return m_metadata;
    }

    /**
     * Read the header for this image and get its height.
     * 
     * @param imageIndex The image index to inspect.
     * @return The image height.
     */
    @Override
    public int getHeight(int imageIndex) throws IOException
    {
        checkIndex(imageIndex);
        readHeader();
        return m_height;
    }

    /**
     * Read the header for this image and get its width.
     * 
     * @param imageIndex The image index to inspect.
     * @return The image width.
     */
    @Override
    public int getWidth(int imageIndex) throws IOException
    {
        checkIndex(imageIndex);
        readHeader();
        return m_width;
    }

    /**
     * Read the header for this image.
     */
    public void readHeader()
    {
        // Caches the parse; a second call does not reread the stream, which may already have been
        // consumed.
        if (m_gotHeader == true)
        {
            return;
        }

        ImageInputStream stream= (ImageInputStream)getInput();
        if (stream == null)
        {
            throw new IllegalStateException("No input stream");
        }

        try
        {
            ImageInputStreamInputStream wrapped = new ImageInputStreamInputStream(stream);
            // Any failure while parsing becomes IllegalStateException, so callers see a runtime
            // exception rather than IOException.
            m_datafile = new Ti92PlusDataFile(wrapped);
        }
        catch (Exception e)
        {
            throw new IllegalStateException("Bad image file", e);
        }
        
        // determine if this is a valid image file (picture data type)
        if (m_datafile.getDataType() != 16)
        {
            throw new IllegalStateException("Not an image file");
        }
        
        // Only the first datum is used; rows come before columns, each a big-endian 16-bit value.
        CalcDatum data = m_datafile.get(0);
        byte[] heightBytes = new byte[2];
        byte[] widthBytes = new byte[2];
        byte[] height = data.getData(NUM_ROWS_OFFSET,2);
        byte[] width = data.getData(NUM_COLS_OFFSET,2);
        m_height = 0;
        // Masking with 0xFF stops sign extension, so two bytes 0x00 0x80 give 128 rather than a
        // negative number.
        m_height |= ((height[0] & 0xFF) << 8);  //bytes[0] --> MSB
        m_height |= ((height[1] & 0xFF));       //bytes[1] --> LSB

        m_width = 0;
        m_width |= ((width[0] & 0xFF) << 8);   //bytes[0] --> MSB
        m_width |= ((width[1] & 0xFF));        //bytes[1] --> LSB
        // Set only after both sizes are decoded, so a failed parse is retried on the next call.
        m_gotHeader= true;
    }

    /**
     * Read the metadata for this image.
     */
    public void readMetadata()
    {
        if (m_metadata != null)
        {
            return;
        }
        // The header must be read first because it creates the datafile used below.
        readHeader();
        m_metadata = new TI92PlusMetadata();
        CalcDatum data = m_datafile.get(0);
    
        // find the data name
        m_metadata.keywords.add("DataName");
        // The name bytes are turned into text with the platform default charset.
        m_metadata.values.add(new String(data.getName()));
        
        // find the comment
        m_metadata.keywords.add("Comment");
        m_metadata.values.add(m_datafile.getComment());
        
        // determine if there are flags
        if (data.hasFlags() == true)
        {
            m_metadata.keywords.add("Flags");
            m_metadata.values.add(new Integer(data.getFlags()));
        }
                
        // determine if there is a version
        if (data.hasVersion() == true)
        {
            m_metadata.keywords.add("Version");
            m_metadata.values.add(new Integer(data.getVersion()));
        }
        
        // find the folder
        m_metadata.keywords.add("Folder");
        m_metadata.values.add(m_datafile.getFolderName());
    }

    /**
     * Gets an image.
     *
     * @param imageIndex The image index.
     * @param param The image parameters.
     * @return the image.
     */
    @Override
    public BufferedImage read(int imageIndex, ImageReadParam param) throws IOException
    {
        // make sure there's a header and the metadata have been read
        readMetadata();
        // The header must be parsed before sizing the source region from width and height.
        readHeader();
        
        // grab the image data
        Rectangle sourceRegion = getSourceRegion(param, m_width, m_height);
        CalcDatum data = m_datafile.get(0);
        ByteArrayInputStream bais = new ByteArrayInputStream(data.getData());
        ImageInputStream stream = new MemoryCacheImageInputStream(bais);

        // skip the header
        for (int i= 0; i < IMAGE_DATA_OFFSET; i++)
        {
            // Skips the length, row and column fields so the stream starts at the first pixel
            // byte.
            stream.read();
        }

        int xSub= 1;
        int ySub= 1;
        int[] bands= null;
        int[] desiredBands= null;
        Point destOffset= new Point(0, 0);
        if (param != null)
        {
            xSub= param.getSourceXSubsampling();
            ySub= param.getSourceYSubsampling();
            bands= param.getSourceBands();
            desiredBands= param.getDestinationBands();
            destOffset= param.getDestinationOffset();
        }

        BufferedImage dest=
            getDestination(param, getImageTypes(0), m_width, m_height);
        int numBands= 1;
        checkReadParamBandSettings(param, numBands, dest.getSampleModel()
            .getNumBands());

        // Always just one band, take the fast track
        int[] bandOffsets= new int[numBands];
        for (int i= 0; i < numBands; i++)
        {
            bandOffsets[i]= i;
        }
        // one bit per pixel, rows padded to whole bytes
        int bytesPerRow= (m_width * numBands + 7) / 8;
        // Holds one packed source row, reused for every line; the raster view reads pixels
        // straight from it.
        DataBufferByte dbb= new DataBufferByte(bytesPerRow);
        WritableRaster rows= Raster.createPackedRaster(dbb, m_width, 1, 1, new java.awt.Point(0, 0));
        byte[] data2line= dbb.getData();
        int[] pixels2line= rows.getPixel(0, 0, (int[])null);
        WritableRaster wr= dest.getWritableTile(0, 0);

        int maxX= wr.getMinX() + wr.getWidth() - 1;
        int minX= wr.getMinX();
        int minY= wr.getMinY();
        int maxY= wr.getMinY() + wr.getHeight() - 1;

        if (bands != null)
        {
            // Need to shuffle
            rows= rows.createWritableChild(0, 0, m_width, 1, 0, 0, bands);
        }

        if (desiredBands != null)
        {
            wr= wr.createWritableChild(0, 0, wr.getWidth(), wr.getHeight(), 0, 0, desiredBands);
        }

        for (int srcY = 0; srcY < m_height; srcY++)
        {
            try
            {
                // Every row is read even when skipped below, because rows are stored back to back
                // and the stream only moves forward.
                stream.readFully(data2line);
                for (int i = 0; i < data2line.length; i++)
                {
                    // Bits are inverted on reading, so a set bit in the file becomes sample 0
                    // (black) in the image; the writer stores the inverse the same way.
                    data2line[i] = (byte) ~data2line[i];
                }
            }
            catch (IOException e)
            {
                stream.close();
                throw new IIOException("Error reading line " + srcY, e);
            }

            if ((srcY < sourceRegion.y) || (srcY >= sourceRegion.y + sourceRegion.height)  ||
                (((srcY - sourceRegion.y) % ySub) != 0))
            {
                continue;
            }
            
            // Line should be processed
            int linepos = destOffset.y + (srcY - sourceRegion.y)/ySub;
            // Rows that fall outside the destination tile are dropped; once past maxY no later row
            // can fit, so the loop stops.
            if (linepos < minY)
            {
                continue;
            }
            if (linepos > maxY)
            {
                break;
            }

            for (int srcX = sourceRegion.x; srcX < sourceRegion.x + sourceRegion.width; srcX++)
            {
                if (((srcX - sourceRegion.x) % xSub) != 0)
                {
                    continue;
                }
                
                // Column should be processed
                int colpos = destOffset.x + (srcX - sourceRegion.x)/xSub;
                if (colpos < minX)
                {
                    continue;
                }
                if (colpos > maxX)
                {
                    break;
                }
                // rows shares dbb with data2line, so this reads the freshly read and inverted
                // bits.
                rows.getPixel(srcX, 0, pixels2line);
                wr.setPixel(colpos, linepos, pixels2line);
            }
        }
        // Closed here and in the error path; the early break above still reaches this line.
        stream.close();
        return dest;
    }

    /**
     * Check the range of the index.
     */
    private void checkIndex(int imageIndex)
    {
        // Only image 0 exists, matching getNumImages.
        if (imageIndex != 0)
        {
            throw new IndexOutOfBoundsException("bad index");
        }
    }
}
