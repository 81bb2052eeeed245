/*
 * Registers the 89I format for writing. The constants give the names, suffix and MIME type shared
 * with TI89ImageReaderSpi, the writer class and the native TI89Metadata format.
 * createWriterInstance returns a TI89ImageWriter tied to this provider. canEncodeImage accepts
 * every image type, and the writer turns any of them into one bit per pixel from the low bit of
 * the first kept band.
 */
package com.ti.eps.awt.imageIO.iof.TI89;

import java.io.IOException;
import java.util.Locale;

import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriter;
import javax.imageio.spi.ImageWriterSpi;

/**
Specifies conversion between AWT Images and TI89 images.
*/
public class TI89ImageWriterSpi extends ImageWriterSpi{

  static final String vendorName = "Texas Instruments";
  static final String version = "1.0_build1";
  static final String writerClassName = 
    "com.ti.eps.awt.imageIO.iof.TI89.TI89ImageWriter";
  static final String[] names = {"89I", "image/89I"};
  static final String[] suffixes = {"89I"};
  static final String[] MIMETypes = {"image/89I"};
  /**
   * Points back to the reader SPI so the registry can pair reader and writer.
   */
  static final String[] readerSpiNames =
    {"com.ti.eps.awt.imageIO.iof.TI89.TI89ImageReaderSpi"};
  static final boolean supportsStandardStreamMetadataFormat = false;
  static final String nativeStreamMetadataFormatName = null;
  static final String nativeStreamMetadataFormatClassName = null;
  static final String[] extraStreamMetadataFormatNames = null;
  static final String[] extraStreamMetadataFormatClassNames = null;
  static final boolean supportsStandardImageMetadataFormat = false;
  static final String nativeImageMetadataFormatName =
    "com.ti.eps.awt.imageIO.iof.TI89.TI89Metadata_1.0";
  static final String nativeImageMetadataFormatClassName =
    "com.ti.eps.awt.imageIO.iof.TI89.TI89Metadata";
  static final String[] extraImageMetadataFormatNames = null;
  static final String[] extraImageMetadataFormatClassNames = null;

  public TI89ImageWriterSpi() {
    // STANDARD_OUTPUT_TYPE limits output to ImageOutputStream, which TI89ImageWriter.setOutput
    // also checks.
    super(vendorName, version,
            names, suffixes, MIMETypes, writerClassName,
            STANDARD_OUTPUT_TYPE, readerSpiNames, 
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
    return "TI89-Plus Image Writer";
  }

  public ImageWriter createWriterInstance(Object extension) 
    throws IOException {
      return new TI89ImageWriter(this);
  }

  /**
   * Since this is true for every type, ImageIO may choose this writer for colour or multi-band
   * images, which are then reduced to one bit per pixel.
   */
  public boolean canEncodeImage(ImageTypeSpecifier type) {
    return true;
  }
}
