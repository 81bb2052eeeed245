/*
 * Registers the 89I format with javax.imageio for reading. The constants give the names, suffix,
 * MIME type, the reader class and the paired writer SPI, and createReaderInstance returns a
 * TI89ImageReader bound to this provider. canDecodeInput probes a stream by parsing it as a
 * Ti89DataFile and accepts it only when its data type is 16, the same test the reader applies.
 */
package com.ti.eps.awt.imageIO.iof.TI89;

import com.ti.eps.awt.imageIO.iof.util.ImageInputStreamInputStream;

import java.util.Locale;

import javax.imageio.ImageReader;
import javax.imageio.spi.ImageReaderSpi;
import javax.imageio.stream.ImageInputStream;

/**
Spi for reading TI89+ images.
*/

public class TI89ImageReaderSpi extends ImageReaderSpi {
  static final String vendorName = "Texas Instruments";
  static final String version = "1.0_build1";
  /**
   * These match the writer SPI's values, and writerSpiNames names that SPI, so the registry can
   * pair the two.
   */
  static final String[] names = {"89I", "image/89I"};
  static final String[] suffixes = {"89I"};
  static final String[] MIMETypes = {"image/89I"};
  static final String readerClassName =
    "com.ti.eps.awt.imageIO.iof.TI89.TI89ImageReader";
  static final String[] writerSpiNames =  
    {"com.ti.eps.awt.imageIO.iof.TI89.TI89ImageWriterSpi"};
  static final boolean supportsStandardStreamMetadataFormat = false;
  static final String nativeStreamMetadataFormatName = null;
  static final String nativeStreamMetadataFormatClassName = null;
  static final String[] extraStreamMetadataFormatNames = null;
  static final String[] extraStreamMetadataFormatClassNames = null;
  static final boolean supportsStandardImageMetadataFormat = false;
  /**
   * Declares TI89Metadata as the native image metadata format that the reader's getImageMetadata
   * returns.
   */
  static final String nativeImageMetadataFormatName =
    "com.ti.eps.awt.imageIO.iof.TI89.TI89Metadata_1.0";
  static final String nativeImageMetadataFormatClassName =
    "com.ti.eps.awt.imageIO.iof.TI89.TI89Metadata";
  static final String[] extraImageMetadataFormatNames = null;
  static final String[] extraImageMetadataFormatClassNames = null;

  public TI89ImageReaderSpi() {
    super(vendorName, version,
            names, suffixes, MIMETypes,
            readerClassName, STANDARD_INPUT_TYPE, writerSpiNames,
            supportsStandardStreamMetadataFormat, 
            nativeStreamMetadataFormatName, nativeStreamMetadataFormatClassName,
            extraStreamMetadataFormatNames, extraStreamMetadataFormatClassNames,
            supportsStandardImageMetadataFormat, 
            nativeImageMetadataFormatName, nativeImageMetadataFormatClassName,
            extraImageMetadataFormatNames, extraImageMetadataFormatClassNames);
  }

  public String getDescription(Locale locale) {
    return "TI89-Plus Image Reader";
  }   

  public ImageReader createReaderInstance(Object extension) {
      return new TI89ImageReader(this);
  }

  public boolean canDecodeInput(Object source) {
    // Anything but an ImageInputStream is refused, matching STANDARD_INPUT_TYPE.
    if (!(source instanceof ImageInputStream)) {
      return false;
    }

    ImageInputStream imageInput = (ImageInputStream)source;

    boolean ret=false;

    ImageInputStreamInputStream si = new ImageInputStreamInputStream(imageInput);

    // Any exception from parsing, such as from a truncated or foreign file, turns the answer into
    // false instead of propagating.
    try {
      Ti89DataFile tifile;
      tifile = new Ti89DataFile(si, true);

      //16 is the image data type
      if (tifile.getDataType() == 16) {
        ret=true;
      }
    } catch (Exception e) {
      ret=false;
    }

    return ret;
  }
}
