/*
 * Registers the TI-92 Plus image reader with Image I/O under the "9XI" format name, suffix and
 * MIME type, and tells the registry whether a stream holds such an image. The registry creates a
 * TI92PlusImageReader through createReaderInstance once canDecodeInput accepts an input. Detection
 * parses the whole stream as a Ti92PlusDataFile and accepts it only when its data type is 16, the
 * same type the reader's readHeader requires.
 */
package com.ti.eps.awt.imageIO.iof.TI92Plus;

import com.ti.eps.awt.imageIO.iof.util.ImageInputStreamInputStream;

import java.util.Locale;

import javax.imageio.ImageReader;
import javax.imageio.spi.ImageReaderSpi;
import javax.imageio.stream.ImageInputStream;

public class TI92PlusImageReaderSpi extends ImageReaderSpi
{
	static final String vendorName = "Texas Instruments";
    static final String version = "1.0_build1";
    /**
     * The names, suffixes and MIME types match those of TI92PlusImageWriterSpi, and writerSpiNames
     * points to that class, so lookups by any of them find the paired reader and writer.
     */
    static final String[] names = { "9XI", "image/9XI" };
    static final String[] suffixes = { "9XI" };
    static final String[] MIMETypes = { "image/9XI" };
    static final String readerClassName = "com.ti.eps.awt.imageIO.iof.TI92Plus.TI92PlusImageReader";
    static final String[] writerSpiNames = { "com.ti.eps.awt.imageIO.iof.TI92Plus.TI92PlusImageWriterSpi" };
    static final boolean supportsStandardStreamMetadataFormat = false;
    static final String nativeStreamMetadataFormatName = null;
    static final String nativeStreamMetadataFormatClassName = null;
    static final String[] extraStreamMetadataFormatNames = null;
    static final String[] extraStreamMetadataFormatClassNames = null;
    static final boolean supportsStandardImageMetadataFormat = false;
    /**
     * The native image metadata is TI92PlusMetadata, which the reader fills with DataName,
     * Comment, optional Flags and Version, and Folder entries.
     */
    static final String nativeImageMetadataFormatName = "com.ti.eps.awt.imageIO.iof.TI92Plus.TI92PlusMetadata_1.0";
    static final String nativeImageMetadataFormatClassName = "com.ti.eps.awt.imageIO.iof.TI92Plus.TI92PlusMetadata";
    static final String[] extraImageMetadataFormatNames = null;
    static final String[] extraImageMetadataFormatClassNames = null;
    
	/**
     * Default constructor.
     */
    public TI92PlusImageReaderSpi()
    {
        // STANDARD_INPUT_TYPE limits inputs to ImageInputStream, the same type the reader's
        // setInput and canDecodeInput require.
        super(vendorName, version, names, suffixes, MIMETypes,
            readerClassName, STANDARD_INPUT_TYPE, writerSpiNames,
            supportsStandardStreamMetadataFormat,
            nativeStreamMetadataFormatName, nativeStreamMetadataFormatClassName,
            extraStreamMetadataFormatNames, extraStreamMetadataFormatClassNames,
            supportsStandardImageMetadataFormat,
            nativeImageMetadataFormatName, nativeImageMetadataFormatClassName,
            extraImageMetadataFormatNames, extraImageMetadataFormatClassNames);
    }

    /**
     * Return a description of this reader.
     */
    @Override
    public String getDescription(Locale locale)
    {
    	return "TI92Plus-Plus Image Reader";
    }
    
    /**
     * Factory method that creates a reader for this provider.
     *
     * @return a TI-92+ image reader.
     */
    @Override
    public ImageReader createReaderInstance(Object extension)
    {
    	// Each call returns a new reader, so cached header, datafile and metadata state is never
    	// shared between readers.
    	return new TI92PlusImageReader(this);
    }
    
    /**
     * Determines if the provided input is a TI-92+ image.
     *
     * @param inputObject the object to test.
     * @return true if it is a TI-92+ image else false.
     */
    @Override
    public boolean canDecodeInput(Object inputObject)
    {
        if (!(inputObject instanceof ImageInputStream))
        {
            return false;
        }
        ImageInputStream stream = (ImageInputStream)inputObject;
        // The adapter lets Ti92PlusDataFile parse the ImageInputStream as a plain InputStream.
        ImageInputStreamInputStream wrapped = new ImageInputStreamInputStream(stream);
        try
        {
        	Ti92PlusDataFile datafile = null;
            try
            {
            	datafile = new Ti92PlusDataFile(wrapped,true);
            }
            catch (Exception e)
            {
            	// Any parse failure means the input is not this format, so the probe reports false
            	// instead of throwing.
            	return false;
            }
            
            // determine if this is a valid image file (picture data type)
            if (datafile.getDataType() == 16)
            {
            	// Type 16 is the picture type the reader checks for; any other type is rejected.
            	return true;
            }
            return false;
        }
        catch (Exception e)
        {
        	// The outer catch also covers getDataType, so this method returns false and never
        	// throws.
        	return false;
        }
    }
}
