/*
 * Registers the Voyage 200 image writer with ImageIO under the same V2I name, suffix and MIME type
 * as the reader provider, names that provider as its pair, and creates a TIVoyage200ImageWriter on
 * request.
 */
package com.ti.eps.awt.imageIO.iof.TIVoyage200;

import java.io.IOException;
import java.util.Locale;

import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriter;
import javax.imageio.spi.ImageWriterSpi;

public class TIVoyage200ImageWriterSpi
    extends ImageWriterSpi
{
    static final String vendorName = "Texas Instruments";
    static final String version = "1.0_build1";

    static final String writerClassName =
        "com.ti.eps.awt.imageIO.iof.TIVoyage200.TIVoyage200ImageWriter";

    static final String[] names = {"V2I", "image/V2I"};
    static final String[] suffixes = {"V2I"};
    static final String[] MIMETypes = {"image/V2I"};

    static final String[] readerSpiNames = new String []
    {
        "com.ti.eps.awt.imageIO.iof.TIVoyage200.TIVoyage200ImageReaderSpi"
    };

    static final boolean supportsStandardStreamMetadataFormat = false;
    static final String nativeStreamMetadataFormatName = null;
    static final String nativeStreamMetadataFormatClassName = null;
    static final String[] extraStreamMetadataFormatNames = null;
    static final String[] extraStreamMetadataFormatClassNames = null;

    /**
     * Image metadata exists only in the native TIVoyage200Metadata format, which the writer's
     * getDefaultImageMetadata returns and convertImageMetadata passes through; there is no stream
     * metadata.
     */
    static final boolean supportsStandardImageMetadataFormat = false;
    static final String nativeImageMetadataFormatName =
        "com.ti.eps.awt.imageIO.iof.TIVoyage200.TIVoyage200Metadata_1.0";

    static final String nativeImageMetadataFormatClassName =
        "com.ti.eps.awt.imageIO.iof.TIVoyage200.TIVoyage200Metadata";

    static final String[] extraImageMetadataFormatNames = null;
    static final String[] extraImageMetadataFormatClassNames = null;

    public TIVoyage200ImageWriterSpi()
    {
        // STANDARD_OUTPUT_TYPE limits outputs to ImageOutputStream, matching the check in the
        // writer's setOutput.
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
    @Override
    public String getDescription(Locale locale)
    {
        return "TIVoyage200 Image Writer";
    }
    @Override
    public ImageWriter createWriterInstance(Object extension)
        throws IOException
    {
        // The extension object is ignored; each call returns a new writer.
        return new TIVoyage200ImageWriter(this);
    }
    @Override
    public boolean canEncodeImage(ImageTypeSpecifier type)
    {
        // Every image type is accepted. write keeps only the low bit of each pixel's first-band
        // sample, so all other bands and sample bits are dropped.
        return true;
    }
}
