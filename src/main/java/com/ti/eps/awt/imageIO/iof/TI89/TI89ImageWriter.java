/*
 * Encodes a RenderedImage as a 1-bit monochrome datum inside a new Ti89DataFile and stores it to
 * an ImageOutputStream. write narrows the source by the param's region, subsampling offsets and
 * bands. It then builds the datum's byte array from a length, the row and column counts, the
 * inverted packed pixels and one closing byte. Name, comment, flags and version come from a
 * TI89Metadata if the image carries one, and the finished file goes to store. The keyword handling
 * mirrors the reader's metadata, so metadata read from a file can be written back.
 */
package com.ti.eps.awt.imageIO.iof.TI89;

import com.ti.eps.awt.imageIO.iof.util.ImageOutputStreamOutputStream;

import java.awt.Rectangle;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.io.IOException;
import java.util.Iterator;

import javax.imageio.IIOException;
import javax.imageio.IIOImage;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.spi.ImageWriterSpi;
import javax.imageio.stream.ImageOutputStream;

public class TI89ImageWriter extends ImageWriter {
  /**
   * Layout of the datum bytes: big-endian data length at 0, rows at 2, columns at 4, pixels from
   * 6, then one byte after the pixels, so the array is the pixel bytes plus NON_SAMPLE_BYTES = 7.
   */
  static final int DATA_LENGTH_OFFSET = 0;
  static final int NUM_ROWS_OFFSET = 2;
  static final int NUM_COLS_OFFSET = 4;
  static final int IMAGE_DATA_OFFSET = 6;
  static final int NON_SAMPLE_BYTES = 7;
  static final int NUM_NON_IMAGE_DATA_BYTES = 5;//Counted in the data length besides the image data

  protected TI89ImageWriter(ImageWriterSpi originatingProvider) {
    super(originatingProvider);
  }

  public void setOutput(Object output) {
    super.setOutput(output);
    if ((null != output)&&(!(output instanceof ImageOutputStream))) {
      throw new IllegalArgumentException("output not an ImageOutputStream!");
    }
  }

  public ImageWriteParam getDefaultWriteParam() {
    return new ImageWriteParam(getLocale());
  }

  public IIOMetadata convertStreamMetadata(IIOMetadata inData,
                                            ImageWriteParam param) {
    return null;
  }

  public void write(IIOMetadata streamMetadata, IIOImage image,
                    ImageWriteParam param) throws IOException {
    RenderedImage im = image.getRenderedImage();

    // Starts as the whole image and is intersected with the param's region if one is set.
    Rectangle sourceRegion = new Rectangle(0, 0,
                                            im.getWidth(), im.getHeight());

    int xSub = 1;
    int ySub = 1;

    int[] sourceBands = null;
    if (null != param) {
      Rectangle paramRegion = param.getSourceRegion();
      if (null != paramRegion) {
        sourceRegion = sourceRegion.intersection(paramRegion);
      }
      xSub = param.getSourceXSubsampling();
      ySub = param.getSourceYSubsampling();
      sourceBands = param.getSourceBands();

      // Skip the subsampling offsets.
      int minSubX = param.getSubsamplingXOffset();
      int minSubY = param.getSubsamplingYOffset();
      // The origin moves by the offset and the size shrinks by the same amount, so the region's
      // far edge stays where it was.
      sourceRegion.x += minSubX;
      sourceRegion.y += minSubY;
      sourceRegion.width -= minSubX;
      sourceRegion.height -= minSubY;
    }

    int width = (int)sourceRegion.getWidth();
    int height = (int)sourceRegion.getHeight();

    // Compute the number of bands in the source
    Raster ras = im.getData(sourceRegion);
    int numBands = ras.getNumBands();
    // Only one band is written
    int destNumBands = 1;

    // Each requested source band must exist in the region's raster.
    if (null != sourceBands) {
      for (int b : sourceBands) {
        if (b >= numBands) {
          throw new IllegalArgumentException("bad band!");
        }
      }
    }

    // The child is translated so the region's corner sits at 0,0 and holds only the selected
    // bands; numBands is read again because band selection can reduce it.
    ras = ras.createChild(sourceRegion.x, sourceRegion.y,
                          width, height,
                          0, 0, sourceBands);
    numBands = ras.getNumBands();
    // Ceiling division: width 10 with xSub 3 keeps columns 0, 3, 6 and 9, so 4.
    int scaledWidth = (width + xSub-1)/xSub;
    int scaledHeight = (height + ySub-1)/ySub;

    if (destNumBands != 1) {
      throw new IIOException("Image must have 1 band!");
    }
    Ti89DataFile d = new Ti89DataFile();
    try {
      IIOMetadata meta = image.getMetadata();
      TI89Metadata m=null;

      // convertImageMetadata passes on only TI89Metadata, so any other metadata gives null and the
      // defaults below are written.
      if (null != meta) {
        ImageTypeSpecifier t = ImageTypeSpecifier.createFromRenderedImage(im);
        m = (TI89Metadata) convertImageMetadata(meta, t, null);
      }

      String comment=null;
      byte[] name=null;
      Integer flags = new Integer(0);
      Integer version = new Integer(0);

      if (null != m) {
        // Keywords and values are walked in step, and unknown keywords are ignored; Flags and
        // Version go through toString, so an Integer or a numeric string both parse.
        Iterator k = m.keywords.iterator();
        Iterator v = m.values.iterator();

        while (k.hasNext()) {
          String keyword = (String)k.next();
          Object value = v.next();

          if (keyword.equals("DataName")) {
            name = ((String)value).getBytes();
          } else if (keyword.equals("Comment")) {
            comment = (String)value;
          } else if (keyword.equals("Flags")) {
            flags = Integer.valueOf(value.toString());
          } else if (keyword.equals("Version")) {
            version = Integer.valueOf(value.toString());
          } else if (keyword.equals("Folder")) {
            String foldername = (String)value;
          }
        }
      }

      // pixelStride is the step in the interleaved sample array between two kept pixels, and
      // rowEnd is the sample count of one row.
      int rowBits = scaledWidth * destNumBands;
      int pixelStride = xSub * numBands;
      int rowEnd = width * numBands;

      // Allocated once and refilled for each kept row.
      int[] pixels = ras.getPixels(0, 0, width, 1, (int[])null);

      //Each row is padded to whole bytes
      int imageDataSize = (rowBits + 7) / 8 * scaledHeight;
      byte[] outdata = new byte[NON_SAMPLE_BYTES + imageDataSize];
      // For 160 by 100 kept pixels this gives 20 bytes per row, 2000 image bytes, a 2007-byte
      // array and a stored length of 2005.
      int dataLength = imageDataSize + NUM_NON_IMAGE_DATA_BYTES;
      outdata[DATA_LENGTH_OFFSET] = (byte)(dataLength >> 8 & 0xFF);
      outdata[DATA_LENGTH_OFFSET + 1] = (byte)(dataLength & 0xFF);
      outdata[NUM_ROWS_OFFSET] = (byte)(scaledHeight >> 8 & 0xFF);
      outdata[NUM_ROWS_OFFSET + 1] = (byte)(scaledHeight & 0xFF);
      outdata[NUM_COLS_OFFSET] = (byte)(scaledWidth >> 8 & 0xFF);
      outdata[NUM_COLS_OFFSET + 1] = (byte)(scaledWidth & 0xFF);
      outdata[outdata.length - 1] = (byte)0xDF;

      int outdataPos = 0;
      // Only rows on the ySub grid are packed, which gives scaledHeight rows, and each row yields
      // (scaledWidth+7)/8 bytes, so imageDataSize is filled exactly.
      for (int y = 0; y < height; y += ySub) {
        ras.getPixels(0, y, width, 1, pixels);
        for (int x = 0; x < rowEnd; x += pixelStride * 8) {
          //Bits are stored inverted, eight pixels per byte
          byte bres = (byte)0xFF;
          // Each byte starts as all ones, and a pixel whose low bit is set clears its bit, most
          // significant first, so with only the first pixel set the byte is 0xFF-128 = 0x7F;
          // pixels past rowEnd leave their bits at 1, and since x steps in multiples of numBands,
          // each index points at a pixel's first kept band.
          if (x < rowEnd) {
            bres -= (byte)((pixels[x] & 1) * 128);
          }
          if (x + 1 * pixelStride < rowEnd) {
            bres -= (byte)((pixels[x + 1 * pixelStride] & 1) * 64);
          }
          if (x + 2 * pixelStride < rowEnd) {
            bres -= (byte)((pixels[x + 2 * pixelStride] & 1) * 32);
          }
          if (x + 3 * pixelStride < rowEnd) {
            bres -= (byte)((pixels[x + 3 * pixelStride] & 1) * 16);
          }
          if (x + 4 * pixelStride < rowEnd) {
            bres -= (byte)((pixels[x + 4 * pixelStride] & 1) * 8);
          }
          if (x + 5 * pixelStride < rowEnd) {
            bres -= (byte)((pixels[x + 5 * pixelStride] & 1) * 4);
          }
          if (x + 6 * pixelStride < rowEnd) {
            bres -= (byte)((pixels[x + 6 * pixelStride] & 1) * 2);
          }
          if (x + 7 * pixelStride < rowEnd) {
            bres -= (byte)((pixels[x + 7 * pixelStride] & 1) * 1);
          }
          outdata[IMAGE_DATA_OFFSET + outdataPos] = bres;
          outdataPos++;
        }
      }

      //16 is the image data type
      TI89Datum datum = new TI89Datum(d.getCalcType(), name, 16, outdata, version, flags);
      // The comment goes on the file and the name, version and flags on the datum; without a
      // Comment keyword the comment stays null.
      d.setComment(comment);
      d.add(datum);

      ImageOutputStream output = (ImageOutputStream)getOutput();
      // store gets the stream adapted to an OutputStream; any IOException from this block is
      // rethrown as an IIOException.
      d.store(new ImageOutputStreamOutputStream(output));
    } catch (IOException e) {
      throw new IIOException("I/O error!", e);
    }
  }

  /**
   * An empty TI89Metadata, so callers can fill in keywords before writing.
   */
  public IIOMetadata getDefaultImageMetadata(ImageTypeSpecifier inData,
                                              ImageWriteParam param) {
    return (new TI89Metadata());
  }


  public IIOMetadata getDefaultStreamMetadata(ImageWriteParam param) {
    return null;
  }

  public IIOMetadata convertImageMetadata(IIOMetadata inData,
                                           ImageTypeSpecifier type,
                                           ImageWriteParam param) {
    // Only this plugin's metadata passes through unchanged; no other format is converted.
    if (inData instanceof TI89Metadata) {
      return inData;
    }
    return null;
    }
}
