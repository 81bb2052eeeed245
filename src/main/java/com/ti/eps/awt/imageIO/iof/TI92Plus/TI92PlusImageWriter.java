package com.ti.eps.awt.imageIO.iof.TI92Plus;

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
 * Writes an image as a one-bit TI-92 Plus picture datum inside a data file, taking name, comment,
 * flags, version and folder from TI92PlusMetadata when given.
 */
public class TI92PlusImageWriter extends ImageWriter
{
	/** The data length. */
	static final int DATA_LENGTH_OFFSET = 0;
	
	/** The number of rows. */
	static final int NUM_ROWS_OFFSET = 2;
	
	/** The number of columns. */
	static final int NUM_COLS_OFFSET = 4;
	
	/** The image data. */
	static final int IMAGE_DATA_OFFSET = 6;
	
	/** The number of non-sample bytes. */
	static final int NON_SAMPLE_BYTES = 7;

    /** The number of non-image data bytes. */
    static final int NUM_NON_IMAGE_DATA_BYTES = 5;
    
    /**
     * Creates a writer for the given provider.
     * 
     * @param originatingProvider ImageWriterSpi originating provider.
     */
    protected TI92PlusImageWriter(ImageWriterSpi originatingProvider)
    {
        super(originatingProvider);
    }
    /**
     * Sets the output for this image.
     * 
     * @param output the output.
     */
    @Override
    public void setOutput(Object output)
    {
        super.setOutput(output);
        if (output != null)
        {
            if (!(output instanceof ImageOutputStream))
                throw new IllegalArgumentException("output not an ImageOutputStream!");
        }
    }

    /**
     * Gets the default write parameter for this image.
     *
     * @return the default write parameter.
     */
    @Override
    public ImageWriteParam getDefaultWriteParam()
    {
    	return new ImageWriteParam(getLocale());
    }

    /**
     * Converts the stream metadata.
     *
     * @param inData the stream data.
     * @param param the image parameter.
     */
    @Override
    public IIOMetadata convertStreamMetadata(IIOMetadata inData,
    	ImageWriteParam param)
    {
    	return null;
    }
    /**
     * The method to write an image.
     *
     * @param streamMetadata the stream metadata.
     * @param image the image to write.
     * @param param the image parameter.
     */
    @Override
    public void write(IIOMetadata streamMetadata,
        IIOImage image,
        ImageWriteParam param)
        throws IOException
    {
        RenderedImage ri = image.getRenderedImage();
        Rectangle sourceRegion= new Rectangle(0, 0,
            ri.getWidth(), ri.getHeight());
        
        int xSub= 1;
        int ySub= 1;
        int[] sourceBands= null;
        if (param != null)
        {
            // Subsampling offsets shift the region start and shrink it by the same amount.
            if (param.getSourceRegion() != null)
                sourceRegion= sourceRegion.intersection(param.getSourceRegion());
            xSub= param.getSourceXSubsampling();
            ySub= param.getSourceYSubsampling();
            sourceBands= param.getSourceBands();
            int subsamplingXOffset= param.getSubsamplingXOffset();
            int subsamplingYOffset= param.getSubsamplingYOffset();
            sourceRegion.x+= subsamplingXOffset;
            sourceRegion.y+= subsamplingYOffset;
            sourceRegion.width-= subsamplingXOffset;
            sourceRegion.height-= subsamplingYOffset;
        }
        
        // Check the bands, if necessary
        int width = sourceRegion.width;
        int height = sourceRegion.height;
        Raster raster = ri.getData(sourceRegion);
        int bands= raster.getNumBands();
        if (sourceBands != null)
        {
            for (int band : sourceBands)
            {
                if (band >= bands)
                {
                    throw new IllegalArgumentException("bad band!");
                }
            }
        }
        // Compensate for subsampling and bands
        Raster wr= raster.createChild(sourceRegion.x, sourceRegion.y,
            width,
            height,
            0, 0,
            sourceBands);
        // Compute output dimensions
        width= (width + xSub - 1)/xSub;
        // Rounds up, e.g. width 10 with xSub 3 gives 4 output columns.
        height= (height + ySub - 1)/ySub;
        
        // The output always has a single band
        int numBands = 1;
        if (numBands != 1)
        {
            throw new IIOException("Image must have " + numBands + " band!");
        }
        
        // Read input parameters
		Ti92PlusDataFile datafile = new Ti92PlusDataFile();
        try
        {
        	// grab the metadata
			TI92PlusMetadata metaData = null;
			IIOMetadata imageMetadata = image.getMetadata();
			if (imageMetadata != null)
			{
				metaData = (TI92PlusMetadata) convertImageMetadata(imageMetadata,ImageTypeSpecifier.createFromRenderedImage(ri),null);
			}
			
			// grab all metadata
			String comment = null;
        	String folderName = null;
			byte[] dataName = null;
			Integer flags = null;
			Integer version = null;
			if (metaData != null)
			{
				Iterator<?> keyIterator = metaData.keywords.iterator();
				Iterator<?> valueIterator = metaData.values.iterator();
				while (keyIterator.hasNext())
				{
					String keyword = (String) keyIterator.next();
					Object value = valueIterator.next();
					if (keyword.equals("DataName"))
					{
						// Name bytes use the platform default charset, matching how the reader
						// decodes them.
						dataName = ((String)value).getBytes();
					}
					else if (keyword.equals("Comment"))
					{
						comment = (String)value;
					}
					else if (keyword.equals("Flags"))
					{
						flags = Integer.valueOf(value.toString());
					}
					else if (keyword.equals("Version"))
					{
						version = Integer.valueOf(value.toString());
					}
					else if (keyword.equals("Folder"))
					{
						folderName = (String)value;
					}
				}
			}
			
			// calculate the line pixel size
			int lineHeightBits = width*numBands;
			int lineHeightPixels = xSub*wr.getNumBands();
			
			// grab the sample
        	int[] pixel = wr.getPixels(0,0,wr.getWidth(), 1, (int[])null);
			
			// grab the data from the image
			int imgLen = ((lineHeightBits + 7)/8)*height;
			byte[] buf = new byte[NON_SAMPLE_BYTES+imgLen];
			buf[DATA_LENGTH_OFFSET] = (byte) (((imgLen+NUM_NON_IMAGE_DATA_BYTES) & 0xFFFF) >> 8);
			buf[DATA_LENGTH_OFFSET+1] = (byte) ((imgLen+NUM_NON_IMAGE_DATA_BYTES) & 0xFF);
			// Rows and columns are big-endian 16-bit; sizes above 65535 are truncated by the mask.
			buf[NUM_COLS_OFFSET] = (byte) ((width & 0xFFFF) >> 8);
			buf[NUM_COLS_OFFSET+1] = (byte) (width & 0xFF);
			buf[NUM_ROWS_OFFSET] = (byte) ((height & 0xFFFF) >> 8);
			buf[NUM_ROWS_OFFSET+1] = (byte) (height & 0xFF);
			// The last byte is always 0xDF, after the pixel data.
			buf[buf.length-1] = (byte) 0xDF;
       		int bufCount = 0;
			byte mask = 0;
			for (int y= 0; y < wr.getHeight(); y+=ySub)
			{
				// grab the sample
            	wr.getPixels(0,y,wr.getWidth(), 1, pixel);

				// calculate the mask/bit check (if statements for slower, but safer way...)
				for (int x = 0; x < width*lineHeightPixels; x+=(lineHeightPixels*8))
				{
					// set the mask
					mask = (byte) -1;

					// check each bit (if/then incase we have more than a full byte set of mask/bit checks)
					if (x < width*lineHeightPixels)
					{
						mask -= (byte) (0x80 * (pixel[x]&1));
					}
					if ((x+(1*lineHeightPixels)) < (width*lineHeightPixels))
					{
						mask -= (byte) (0x40 * (pixel[x+(1*lineHeightPixels)]&1));
					}
					if ((x+(2*lineHeightPixels)) < (width*lineHeightPixels))
					{
						mask -= (byte) (0x20 * (pixel[x+(2*lineHeightPixels)]&1));
					}
					if ((x+(3*lineHeightPixels)) < (width*lineHeightPixels))
					{
						mask -= (byte) (0x10 * (pixel[x+(3*lineHeightPixels)]&1));
					}
					if ((x+(4*lineHeightPixels)) < (width*lineHeightPixels))
					{
						mask -= (byte) (0x08 * (pixel[x+(4*lineHeightPixels)]&1));
					}
					if ((x+(5*lineHeightPixels)) < (width*lineHeightPixels))
					{
						mask -= (byte) (0x04 * (pixel[x+(5*lineHeightPixels)]&1));
					}
					if ((x+(6*lineHeightPixels)) < (width*lineHeightPixels))
					{
						mask -= (byte) (0x02 * (pixel[x+(6*lineHeightPixels)]&1));
					}
					if ((x+(7*lineHeightPixels)) < (width*lineHeightPixels))
					{
						mask -= (byte) (0x01 * (pixel[x+(7*lineHeightPixels)]&1));
					}

					// add the mask to the buffer and increment the buffer
					buf[IMAGE_DATA_OFFSET+bufCount] = mask;
					bufCount += 1;
				}
			}
			
			// set the calculator datafile (picture data type)
			TI92PlusDatum data = new TI92PlusDatum(datafile.getCalcType(),dataName,16,buf,version,flags);
			datafile.setComment(comment);
			datafile.add(data);
			
			// write out the datafile
			ImageOutputStream stream = (ImageOutputStream)getOutput();
			datafile.store(new ImageOutputStreamOutputStream(stream));
        }
        catch (IOException e)
        {
            // Wraps I/O failures as IIOException as ImageIO callers expect.
            throw new IIOException("I/O error!", e);
        }
    }

    /**
     * Returns a new instance of the default image metadata.
     *
     * @param imageType desired type of the image.
     * @param param the parameters for the image.
     */
    @Override
    public IIOMetadata getDefaultImageMetadata(ImageTypeSpecifier imageType,
        ImageWriteParam param)
    {
    	return new TI92PlusMetadata();
    }

    /**
     * Returns the default stream metadata, which is none.
     *
     * @param param the parameters for the stream.
     */
    @Override
    public IIOMetadata getDefaultStreamMetadata(ImageWriteParam param)
    {
    	return null;
    }

    /**
     * Converts the image metadata.
     *
     * @param inData the image metadata as stored in the file.
     * @param imageType the image type.
     * @param param the parameters for the image.
     */
    @Override
    public IIOMetadata convertImageMetadata(IIOMetadata inData,
        ImageTypeSpecifier imageType,
        ImageWriteParam param)
    {
        // Only this format's own metadata is kept; any other kind is dropped and defaults are
        // written.
        if (!(inData instanceof TI92PlusMetadata))
        {
            return null;
        }
    	return inData;
    }
}
