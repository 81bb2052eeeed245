package com.ti.eps.awt.imageIO.iof.TI92;

import com.ti.eps.awt.imageIO.iof.util.ImageInputStreamInputStream;

import java.util.Locale;

import javax.imageio.ImageReader;
import javax.imageio.spi.ImageReaderSpi;
import javax.imageio.stream.ImageInputStream;

/**
 * This class implements the ImageIO SPI interface for the TI-92 /-II /-Plus
 * image format
 */
public class TI92ImageReaderSpi extends ImageReaderSpi {

    /** the vendor name */
    static final String vendorName = "Texas Instruments";

    /** the version*/
    static final String version = "1.0_build1";

    /** the names (first of which is the default) */
    static final String[] names = { "92I", "image/92I" };

    /** the suffixes, (first of which is the default) */
    static final String[] suffixes = { "92I" };

    /** the mime types, (first of which is the default) */
    static final String[] MIMETypes = { "image/92I" };

    /** the name of this reader */
    static final String readerClassName =
        "com.ti.eps.awt.imageIO.iof.TI92.TI92ImageReader";

    /** the name of the corresponding writer spi for this image format */
    static final String[] writerSpiNames = {
        "com.ti.eps.awt.imageIO.iof.TI92.TI92ImageWriterSpi"  };

    // no stream metadata for this image format.
    /** the standard metadata for stream */
    static final boolean supportsStandardStreamMetadataFormat = false;
    /** the native stream format name */
    static final String nativeStreamMetadataFormatName = null;
    /** the native stream format class name */
    static final String nativeStreamMetadataFormatClassName =
        null;
    /** the extra stream metadatas */
    static final String[] extraStreamMetadataFormatNames = null;
    /** the extra stream metadata class names */
    static final String[] extraStreamMetadataFormatClassNames =
        null;

    /** the standard metadata for images */
    static final boolean supportsStandardImageMetadataFormat = false;
    /** the native image metadata format - this is essentially a public contract
     * <br>the data element names and values in the TI92 file
     */
    static final String nativeImageMetadataFormatName =
        "com.ti.eps.awt.imageIO.iof.TI92.TI92Metadata_1.0";
    /** TI92Metadata class name */
    static final String nativeImageMetadataFormatClassName =
        "com.ti.eps.awt.imageIO.iof.TI92.TI92Metadata";
    /** the extra image metadata formats */
    static final String[] extraImageMetadataFormatNames = null;
    /** the extra image metadata class names */
    static final String[] extraImageMetadataFormatClassNames = null;

    /**
     * Constructs a TI92ImageReaderSpi.
     */
    public TI92ImageReaderSpi() {
        // Names, suffixes and metadata format names must match the writer SPI so the two pair up.
        super(vendorName, version, names, suffixes, MIMETypes, readerClassName,
              STANDARD_INPUT_TYPE,
              writerSpiNames, supportsStandardStreamMetadataFormat,
              nativeStreamMetadataFormatName, nativeStreamMetadataFormatClassName,
              extraStreamMetadataFormatNames,
              extraStreamMetadataFormatClassNames,
              supportsStandardImageMetadataFormat,
              nativeImageMetadataFormatName, nativeImageMetadataFormatClassName,
              extraImageMetadataFormatNames,
              extraImageMetadataFormatClassNames
              );
    }

	public String getDescription(Locale locale) {
        return "TI92-Plus Image Reader";
    }

    // Documentation is inherited from class ImageReaderSpi
    public ImageReader createReaderInstance(Object extension) {
        // The extension argument is ignored; each call returns a new reader.
        return new TI92ImageReader(this);
    }

    /**
     * Returns whether or not this reader recognizes
     * the format of a source object.
     */
    public boolean canDecodeInput(Object obj) {
        // Inputs that are not an ImageInputStream are never decoded.
        if (obj instanceof ImageInputStream) {
            ImageInputStream iis = (ImageInputStream)obj;
            ImageInputStreamInputStream is =
            		new ImageInputStreamInputStream(iis);
        	try {
        		Ti92DataFile dataFile = null;
        		try {
        			// Any exception while parsing means the input is not this format, so false is
        			// returned instead of thrown.
        			dataFile = new Ti92DataFile(is, true);
        		} catch (Exception e) {
        			return false;
        		}
        		// Only data type 16, the image type, is accepted; other files of this family are
        		// declined.
        		if (dataFile.getDataType() == 16) {
        			return true;
        		} else {
        			return false;
        		}
        	} catch (Exception e) {
        		return false;
        	}
        }

        return false;
    }
}
