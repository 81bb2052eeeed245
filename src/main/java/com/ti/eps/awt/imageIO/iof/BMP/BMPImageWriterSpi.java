package com.ti.eps.awt.imageIO.iof.BMP;

import java.io.IOException;
import java.util.Locale;

import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriter;
import javax.imageio.spi.ImageWriterSpi;

/**
 * Basic BMP Writer source
 */
public class BMPImageWriterSpi extends ImageWriterSpi {

    static final String vendorName = "Example Vendor";
    static final String version = "1.0_build1";
    static final String writerClassName = "com.ti.eps.awt.imageIO.iof.BMP.BMPImageWriter";
    /**
     * The names and MIME types list both the upper- and lower-case spellings, so either one finds
     * this writer.
     */
    static final String[] names = {"BMP", "image/BMP", "image/bmp"};
    static final String[] suffixes = {"BMP"};
    static final String[] MIMETypes = {"image/BMP", "image/bmp"};
    /**
     * Links this writer to its reader provider by class name.
     */
    static final String[] readerSpiNames = {
            "com.ti.eps.awt.imageIO.iof.BMP.BMPImageReaderSpi",
    };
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
     * Super constructor.
     */
    public BMPImageWriterSpi() {
        super(vendorName, version,
                names, suffixes, MIMETypes,
                writerClassName, STANDARD_OUTPUT_TYPE, readerSpiNames,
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
    }//BMPImageWriterSpi()


    //----------------
    // From ImageWriterSpi
    //----------------

    /**
     * Gets a description of this provider.
     */
    @Override
    public String getDescription(Locale locale) {
        return "BMP Image Writer";
    }//getDescription()

    /**
     * Returns the plugin that does the actual work.
     */
    @Override
    public ImageWriter createWriterInstance(Object extension)
            throws IOException {
        return new BMPImageWriter(this);
    }//createWriterInstance()


    /**
     * Checks to ensure the image is of a correct type.  This just checks
     * if its a valid image to write ... but since it can take anything
     * it just returns true.
     */
    @Override
    public boolean canEncodeImage(ImageTypeSpecifier type) {
        // Every image type is accepted. Any conversion to BMP layout is left to BMPDataFile.
        return true;
    }//canEncodeImage()

}//class BMPImageWriterSpi
