/*
 * Registers the Voyage 200 image reader with ImageIO under the V2I name, suffix and MIME type,
 * naming the paired writer provider and the native image metadata class. It creates a
 * TIVoyage200ImageReader for each request. canDecodeInput decides whether a stream holds such a
 * picture by parsing it as a data file.
 */
package com.ti.eps.awt.imageIO.iof.TIVoyage200;

import com.ti.eps.awt.imageIO.iof.util.ImageInputStreamInputStream;

import java.io.InputStream;
import java.util.Locale;

import javax.imageio.ImageReader;
import javax.imageio.spi.ImageReaderSpi;
import javax.imageio.stream.ImageInputStream;

public class TIVoyage200ImageReaderSpi
    extends ImageReaderSpi
{
    static final String vendorName = "Texas Instruments";
    static final String version = "1.0_build1";

    static final String[] names = {"V2I", "image/V2I"};
    static final String[] suffixes = {"V2I"};
    static final String [] MIMETypes = {"image/V2I"};

    static final String readerClassName =
        "com.ti.eps.awt.imageIO.iof.TIVoyage200.TIVoyage200ImageReader";

    static final String[] writerSpiNames = new String []
    {
        "com.ti.eps.awt.imageIO.iof.TIVoyage200.TIVoyage200ImageWriterSpi"
    };

    /**
     * No stream metadata is offered. Image metadata uses only the native format implemented by
     * TIVoyage200Metadata, the class the reader returns from getImageMetadata.
     */
    static final boolean supportsStandardStreamMetadataFormat = false;
    static final String nativeStreamMetadataFormatName = null;
    static final String nativeStreamMetadataFormatClassName = null;
    static final String[] extraStreamMetadataFormatNames = null;
    static final String[] extraStreamMetadataFormatClassNames = null;

    static final boolean supportsStandardImageMetadataFormat = false;
    static final String nativeImageMetadataFormatName =
        "com.ti.eps.awt.imageIO.iof.TIVoyage200.TIVoyage200Metadata_1.0";

    static final String nativeImageMetadataFormatClassName =
        "com.ti.eps.awt.imageIO.iof.TIVoyage200.TIVoyage200Metadata";

    static final String[] extraImageMetadataFormatNames = null;
    static final String[] extraImageMetadataFormatClassNames = null;

    public TIVoyage200ImageReaderSpi()
    {
        // STANDARD_INPUT_TYPE limits inputs to ImageInputStream, the same type the reader's
        // setInput requires.
        super(vendorName,
              version,
              names,
              suffixes,
              MIMETypes,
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
              extraImageMetadataFormatClassNames);
    }

    @Override
    public String getDescription(Locale locale)
    {
        return "TIVoyage200 Image Reader";
    }

    @Override
    public ImageReader createReaderInstance(Object extension)
    {
        // The extension object is ignored; each call returns a new reader bound to this provider.
        return new TIVoyage200ImageReader(this);
    }

    /** Must be an input stream */
    @Override
    public boolean canDecodeInput(Object source)
    {
        // Anything other than an ImageInputStream is refused before any bytes are read.
        if (! (source instanceof ImageInputStream))
        {
            return false;
        }
        ImageInputStream iis = (ImageInputStream) source;
        TiVoyage200DataFile tmpDatamodel = null;
        InputStream in = new ImageInputStreamInputStream(iis);
        // Errors from parsing or from getDataType yield false instead of propagating. The answer
        // is true only when the data type is 16, the same test readHeader applies.
        try{
            try{
          tmpDatamodel = new TiVoyage200DataFile(in, true);
            }catch(Exception ex){
                return false;
            }
          return (tmpDatamodel.getDataType() == 16);
        }catch(Exception ex){
          return false;
        }
    }
}
