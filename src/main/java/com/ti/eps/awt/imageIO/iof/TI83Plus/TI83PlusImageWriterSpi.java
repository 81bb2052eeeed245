/*
 * Registers the 8XI format with Java Image I/O: the constructor hands the static descriptor fields
 * below to ImageWriterSpi in the order its constructor requires, and createWriterInstance builds a
 * TI83PlusImageWriter tied to this provider. Writers take the standard output type. No stream
 * metadata is declared, and TI83PlusMetadata is named as the native image metadata format.
 */
package com.ti.eps.awt.imageIO.iof.TI83Plus;

import java.io.IOException;
import java.util.Locale;

import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriter;
import javax.imageio.spi.ImageWriterSpi;

/*
 * Writer Service Provider Interface
 *
 */

public class TI83PlusImageWriterSpi extends ImageWriterSpi {

   static final String vendorName = "Texas Instruments";
   static final String version = "1.0_build1";
   static final String writerClassName =
      "com.ti.eps.awt.imageIO.iof.TI83.TI83ImageWriter";

   /**
    * Format names under which Image I/O lookups by name find this provider; the same MIME string
    * also appears in MIMETypes.
    */
   static final String[] names = { "8XI", "image/8XI" };

   static final String[] suffixes = { "8XI" };

   static final String[] MIMETypes = { "image/8XI" };

   /**
    * Links this writer to its matching reader provider, so Image I/O can pair the two.
    */
   static final String[] readerSpiNames =
      {"com.ti.eps.awt.imageIO.iof.TI83Plus.TI83PlusImageReaderSpi"};

   static final boolean supportsStandardStreamMetadataFormat = false;

   static final String nativeStreamMetadataFormatName = null;

   static final String nativeStreamMetadataFormatClassName = null;

   static final String[] extraStreamMetadataFormatNames = null;

   static final String[] extraStreamMetadataFormatClassNames = null;

   static final boolean supportsStandardImageMetadataFormat = false;

   /**
    * Must equal the format name that TI83PlusMetadata and TI83PlusMetadataFormat use, because
    * their methods reject any other name with IllegalArgumentException.
    */
   static final String nativeImageMetadataFormatName =
      "com.ti.eps.awt.imageIO.iof.TI83Plus.TI83PlusMetadata_1.0";

   static final String nativeImageMetadataFormatClassName =
      "com.ti.eps.awt.imageIO.iof.TI83Plus.TI83PlusMetadata";

   static final String[] extraImageMetadataFormatNames = null;

   static final String[] extraImageMetadataFormatClassNames = null;

   public TI83PlusImageWriterSpi() {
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

   public String getDescription(Locale locale) {
      return "TI83-Plus Image Writer";
   }

   /**
    * The extension argument is ignored, and each call returns a fresh writer.
    */
   public ImageWriter createWriterInstance(Object extension)
      throws IOException {
      return new TI83PlusImageWriter(this);
   }

   /**
    * Accepts every image type, so encoding limits show up only when the writer runs.
    */
   public boolean canEncodeImage(ImageTypeSpecifier type) {
      return true;
   }
}
