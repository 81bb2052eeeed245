/*
 * Service provider that registers TI83PlusImageReader with Image I/O under the 8XI suffix, format
 * name and MIME type, accepting only ImageInputStream input. canDecodeInput parses the stream as a
 * TI-83 Plus file and accepts it only when it holds exactly one object of type 7, the same test
 * the reader's readHeader applies. Any parse failure makes it return false instead of throwing.
 */
package com.ti.eps.awt.imageIO.iof.TI83Plus;

import com.ti.eps.awt.imageIO.iof.util.ImageInputStreamInputStream;

import java.util.Locale;

import javax.imageio.ImageReader;
import javax.imageio.spi.ImageReaderSpi;
import javax.imageio.stream.ImageInputStream;

public class TI83PlusImageReaderSpi extends ImageReaderSpi {

    final static String vendorName = "Sample Vendor Inc.";

    final static String version = "1.0_build1";

    final static String[] names = { "8XI", "image/8XI" };

    final static String[] suffixes = { "8XI" };

    final static String[] MIMETypes = { "image/8XI" };

    final static String readerClassName =
            "com.ti.eps.awt.imageIO.iof.TI83Plus.TI83PlusImageReader";

    /**
     * Links the reader to the writer provider by class name.
     */
    final static String[] writerSpiNames =
            { "com.ti.eps.awt.imageIO.iof.TI83Plus.TI83PlusImageWriterSpi" };

    /**
     * No stream metadata is offered, and image metadata uses only the native format backed by
     * TI83PlusMetadata.
     */
    final static boolean supportsStandardStreamMetadataFormat = false;

    final static String nativeStreamMetadataFormatName = null;

    final static String nativeStreamMetadataFormatClassName = null;

    final static String[] extraStreamMetadataFormatNames = null;

    final static String[] extraStreamMetadataFormatClassNames = null;

    final static boolean supportsStandardImageMetadataFormat = false;

    final static String nativeImageMetadataFormatName =
            "com.ti.eps.awt.imageIO.iof.TI83Plus.TI83PlusMetadata_1.0";

    final static String nativeImageMetadataFormatClassName =
            "com.ti.eps.awt.imageIO.iof.TI83Plus.TI83PlusMetadata";

    final static String[] extraImageMetadataFormatNames = null;

    final static String[] extraImageMetadataFormatClassNames = null;

    public TI83PlusImageReaderSpi() {

        // STANDARD_INPUT_TYPE limits inputs to ImageInputStream, matching the check in the
        // reader's setInput.
        super(vendorName, version, names, suffixes, MIMETypes, readerClassName,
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
                extraImageMetadataFormatClassNames);
    }

    @Override
    public String getDescription(final Locale locale) {
        return "TI83-Plus Image Reader";
    }

    @Override
    public ImageReader createReaderInstance(final Object extension) {
        // The extension argument is ignored; each call returns a new reader bound to this
        // provider.
        return new TI83PlusImageReader(this);
    }

    @Override
    public boolean canDecodeInput(final Object source) {

        if (!(source instanceof ImageInputStream)) {
            return false;
        }

        final ImageInputStream stream = (ImageInputStream) source;
        // Parsing reads through this adapter and consumes the whole stream.
        final ImageInputStreamInputStream inputStream =
                new ImageInputStreamInputStream(stream);

        try {

            TI83PlusDataFile df;
            try {
                // A stream that fails to parse for any reason is reported as not decodable; the
                // outer catch covers anything thrown by getDataType.
                df = new TI83PlusDataFile(inputStream);

            } catch (final Exception e) {
                return false;
            }

            // data type 7 is a picture
            return df.getDataType() == 7;

        } catch (final Exception e) {
            return false;
        }
    }
}
