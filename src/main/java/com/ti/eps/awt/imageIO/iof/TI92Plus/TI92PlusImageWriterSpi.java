package com.ti.eps.awt.imageIO.iof.TI92Plus;

import java.io.IOException;
import java.util.Locale;

import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriter;
import javax.imageio.spi.ImageWriterSpi;

/**
 * Registers TI92PlusImageWriter for the 9XI format, paired with TI92PlusImageReaderSpi through
 * readerSpiNames.
 */
public class TI92PlusImageWriterSpi extends ImageWriterSpi
{
    /** The vendor name. */
	static final String vendorName = "Texas Instruments";
    
    /** The version. */
	static final String version = "1.0_build1";

	/** The writer class name. */
    static final String writerClassName = "com.ti.eps.awt.imageIO.iof.TI92Plus.TI92PlusImageWriter";

    /** The names. */
    static final String[] names =
    {
        "9XI",
        "image/9XI"
    };

    /** The suffixes. */
    static final String[] suffixes =
    {
    	"9XI"
    };
    
    /** The MIME types. */
    static final String[] MIMETypes =
    {
    	"image/9XI"
    };
    
    /** The reader spi names. */
    static final String[] readerSpiNames =
    {
        "com.ti.eps.awt.imageIO.iof.TI92Plus.TI92PlusImageReaderSpi"
    };


    static final boolean supportsStandardStreamMetadataFormat = false;

    static final String nativeStreamMetadataFormatName = null;
    static final String nativeStreamMetadataFormatClassName = null;

    static final String[] extraStreamMetadataFormatNames = null;
    static final String[] extraStreamMetadataFormatClassNames = null;

    static final boolean supportsStandardImageMetadataFormat = false;

    /**
     * Must equal the reader SPI's metadata format name and class so metadata read by one is
     * accepted by the other.
     */
    static final String  nativeImageMetadataFormatName = "com.ti.eps.awt.imageIO.iof.TI92Plus.TI92PlusMetadata_1.0";
    static final String  nativeImageMetadataFormatClassName = "com.ti.eps.awt.imageIO.iof.TI92Plus.TI92PlusMetadata";

    static final String[] extraImageMetadataFormatNames = null;
    static final String[] extraImageMetadataFormatClassNames = null;

    /**
     * The constructor for the TI-92+ image writer class.
     */
    public TI92PlusImageWriterSpi()
    {

        super(vendorName,
            version,
            names,
            suffixes,
            MIMETypes,
            writerClassName,
            STANDARD_OUTPUT_TYPE,
            readerSpiNames,
            supportsStandardStreamMetadataFormat,
            nativeStreamMetadataFormatName,
            nativeStreamMetadataFormatClassName,
            extraStreamMetadataFormatNames,
            extraStreamMetadataFormatClassNames,
            supportsStandardImageMetadataFormat,
            nativeImageMetadataFormatName,
            nativeImageMetadataFormatClassName,
            extraImageMetadataFormatNames,
            extraImageMetadataFormatClassNames);
    }

    /**
     * Returns a description for this writer SPI.
     *
     * @param locale the desired locale.
     */
    @Override
    public String getDescription(Locale locale)
    {
        return "TI92Plus-Plus Image Writer";
    }
    
    /**
     * Returns a new writer for this SPI.
     *
     * @param extension the desired extension.
     */
    @Override
    public ImageWriter createWriterInstance(Object extension)
        throws IOException
    {
        return new TI92PlusImageWriter(this);
    }

    /**
     * Returns true for every image type.
     *
     * @param type the desired image type.
     */
    @Override
    public boolean canEncodeImage(ImageTypeSpecifier type)
    {
    	// Every image type is accepted; the writer keeps only the low bit of each sample in the
    	// first band.
    	return true;
    }
}
