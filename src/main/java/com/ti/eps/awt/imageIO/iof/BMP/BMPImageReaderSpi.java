package com.ti.eps.awt.imageIO.iof.BMP;

import java.io.IOException;
import java.util.Locale;

import javax.imageio.ImageReader;
import javax.imageio.spi.ImageReaderSpi;
import javax.imageio.stream.ImageInputStream;

/**
 * Basic BMP Reader source.
 */
public class BMPImageReaderSpi extends ImageReaderSpi {

    /**
     * These values are handed to ImageReaderSpi and used by ImageIO to match format names,
     * suffixes and MIME types to this reader.
     */
    static final String vendorName = "Example Vendor";
    static final String version = "1.0_build1";
    static final String[] names = {"BMP", "image/BMP"};
    static final String[] suffixes = {"BMP"};
    static final String[] MIMETypes = {"image/BMP"};
    static final String readerClassName = "com.ti.eps.awt.imageIO.iof.BMP.BMPImageReader";
    static final String[] writerSpiNames = {"com.ti.eps.awt.imageIO.iof.BMP.BMPImageWriterSpi"};
    static final boolean supportsStandardStreamMetadataFormat = false;
    static final String nativeStreamMetadataFormatName = null;
    static final String nativeStreamMetadataFormatClassName = null;
    static final String[] extraStreamMetadataFormatNames = null;
    static final String[] extraStreamMetadataFormatClassNames = null;
    static final boolean supportsStandardImageMetadataFormat = false;
    static final String nativeImageMetadataFormatName = "com.ti.eps.awt.imageIO.iof.BMP.BMPMetadata_1.0";
    static final String nativeImageMetadataFormatClassName = "com.ti.eps.awt.imageIO.iof.BMP.BMPMetadata";
    static final String[] extraImageMetadataFormatNames = null;
    static final String[] extraImageMetadataFormatClassNames = null;


    /**
     * Super constructor here.
     */
    public BMPImageReaderSpi() {
        super(vendorName, version,
                names, suffixes, MIMETypes,
                readerClassName,
                STANDARD_INPUT_TYPE,
                writerSpiNames,
                supportsStandardStreamMetadataFormat,
                nativeStreamMetadataFormatName,
                nativeStreamMetadataFormatClassName,
                extraStreamMetadataFormatNames,
                extraStreamMetadataFormatClassNames,
                supportsStandardImageMetadataFormat,
                nativeImageMetadataFormatName,
                nativeImageMetadataFormatClassName,
                extraImageMetadataFormatNames,
                extraImageMetadataFormatClassNames
        );

    }//constructor

/**
     * Gets a description of this provider.
     */
    @Override
    public String getDescription(Locale locale) {
        return "BMP Image Reader";
    }//getDescription()

    /**
     * Returns the plugin that does the actual work.
     */
    @Override
    public ImageReader createReaderInstance(Object extension) {
        // Each call creates a new reader, because a reader keeps header and metadata state for a
        // single input.
        return new BMPImageReader(this);
    }//createReaderInstance()


    /**
     * For this to be true we need to be certain we know what we are looking at.
     * We first make sure it is coming from a supported source then peek at the header
     * If no lucky we return false (if we got no source we return false)
     */
    @Override
    public boolean canDecodeInput(Object source) {
        try {
            // Only ImageInputStream sources are accepted, the same type setInput requires.
            if (source instanceof ImageInputStream == false) return false;
            ImageInputStream iis = null;
            iis = (ImageInputStream) source;
            // The first two bytes must be 'B' then 'M'. The second byte is read only if the first
            // matched.
            return (iis.read() == 'B' && iis.read() == 'M');
        }//try
        catch (IOException exception) {
            // A read failure is reported as not decodable instead of being thrown.
            return false;
        }//catch

    }//canDecodeInput()


}//BMPImageReaderSpi
