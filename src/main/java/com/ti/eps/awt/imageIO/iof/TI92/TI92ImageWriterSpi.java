package com.ti.eps.awt.imageIO.iof.TI92;

import java.io.IOException;
import java.util.Locale;

import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriter;
import javax.imageio.spi.ImageWriterSpi;

public class TI92ImageWriterSpi extends ImageWriterSpi {

    static final String vendorName = "Texas Instruments";
    static final String version = "1.0_build1";

    static final String writerClassName = "com.ti.eps.awt.imageIO.iof.TI92.TI92ImageWriter";
    static final String[] names = {"92I", "image/92I"};
    static final String[] suffixes = {"92I"};
    static final String[] MIMETypes = {"image/92I"};

    static final String[] readerSpiNames = {"com.ti.eps.awt.imageIO.iof.TI92.TI92ImageReaderSpi"};

    /*
	 * no stream metadata for this image format - TI92metadata should represent the extra info
	 */

    // tell imageWriter there isn't a stream metadata
    static final boolean supportsStandardStreamMetadataFormat = false;

    // this is null for no native stream metadata
    static final String nativeStreamMetadataFormatName = null;

    // and no the class name for the stream metadata
    static final String nativeStreamMetadataFormatClassName = null;

    // no extra stream metadata names
    static final String[] extraStreamMetadataFormatNames = null;

    // no need for class names as well
    static final String[] extraStreamMetadataFormatClassNames = null;

    // no standard metadata for the image format
    static final boolean supportsStandardImageMetadataFormat = false;

    /*
	 * What tags does this metadata support?
	 * DataName
	 * Comment
	 * Flags
	 * Version
	 * Folder
	 */

    // specify our own pet metadata format
    static final String nativeImageMetadataFormatName =
            "com.ti.eps.awt.imageIO.iof.TI92.TI92Metadata_1.0";



    // set the metadata class name as the implemented metadata class format
    static final String nativeImageMetadataFormatClassName =
            "com.ti.eps.awt.imageIO.iof.TI92.TI92Metadata";

    // no extra image metadatas
    static final String[] extraImageMetadataFormatNames = null;

    // didn't set the extras, so I won't set their class names.
    static final String[] extraImageMetadataFormatClassNames = null;
    public TI92ImageWriterSpi() {

        // Names, suffixes and metadata format names must match the reader SPI so the two pair up.
        super(vendorName, version, names, suffixes, MIMETypes,
        	writerClassName, STANDARD_OUTPUT_TYPE, readerSpiNames,
            supportsStandardStreamMetadataFormat,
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
		return "TI92-Plus Image Writer";
	}

	public ImageWriter createWriterInstance(Object extension)
			throws IOException {
		// The extension argument is ignored; each call returns a new writer.
		return new TI92ImageWriter(this);
	}

    /*
	 * (non-Javadoc)
	 * @see javax.imageio.spi.ImageWriterSpi#canEncodeImage(javax.imageio.ImageTypeSpecifier)
	 */
    public boolean canEncodeImage(ImageTypeSpecifier type) {
        // Every image type is accepted; only the low bit of each sample is written.
        return true;
    }
}
