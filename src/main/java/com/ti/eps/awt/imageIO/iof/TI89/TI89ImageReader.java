/*
 * Decodes a 1-bit monochrome picture, stored as the one datum of a parsed Ti89DataFile, into a
 * grayscale BufferedImage through the javax.imageio reader contract. readHeader parses the whole
 * input once and caches the data file, width and height. readMetadata builds on that cache, and
 * read calls both before unpacking rows, so any entry point may be called first. setInput clears
 * all three caches so the next call reparses the new stream. getImageTypes, getImageMetadata,
 * getWidth and getHeight reject any index but 0.
 */
package com.ti.eps.awt.imageIO.iof.TI89;

import com.ti.eps.awt.imageIO.iof.share.TIGenericDevice.CalcDatum;
import com.ti.eps.awt.imageIO.iof.util.ImageInputStreamInputStream;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.imageio.IIOException;
import javax.imageio.ImageReadParam;
import javax.imageio.ImageReader;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.spi.ImageReaderSpi;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.MemoryCacheImageInputStream;

/**
<p> 
Reads image from TI89 .89I image files.  Can read metadata from TIFile structure.
</p>
*/
public class TI89ImageReader extends ImageReader {
  /**
   * Byte offsets inside the datum's data: two-byte big-endian row and column counts at 2 and 4,
   * and packed pixel rows from 6.
   */
  static final int DATA_LENGTH_OFFSET = 0;
  static final int NUM_ROWS_OFFSET = 2;
  static final int NUM_COLS_OFFSET = 4;
  static final int IMAGE_DATA_OFFSET = 6;

  /**
   * Filled by readHeader and valid only while m_gotHeader is true.
   */
  int m_width, m_height;
  boolean m_gotHeader=false;
  Ti89DataFile m_datafile = null;
  TI89Metadata m_metadata = null;

  protected TI89ImageReader(ImageReaderSpi originatingProvider) {
    super(originatingProvider);
  }

  public void setInput(Object input, boolean seekForwardOnly,
                        boolean ignoreMetadata) {
      super.setInput(input, seekForwardOnly, ignoreMetadata);
    // Reset after the superclass accepts the input, so a header, data file or metadata from an
    // earlier stream is never reused.
    m_gotHeader = false;
    m_datafile = null;
    m_metadata = null;

    if (input != null && !(input instanceof ImageInputStream)) {
      throw new IllegalArgumentException("Input is not an ImageInputStream");
    }
  }

  /**
   * Reports one image whatever allowSearch is.
   */
  public int getNumImages(boolean allowSearch) throws IOException {
      return 1;
  }

  public Iterator<ImageTypeSpecifier> getImageTypes(int imageIndex) throws IOException {
    checkIndex(imageIndex);

    // The only type offered is 1-bit grayscale, and read asks getDestination for an image of this
    // type.
    List list = new ArrayList();
    int bits = 1;
    boolean isSigned = false;
    Object backgroundValues_ = null;
    int dataIndex=0;

    list.add(ImageTypeSpecifier.createGrayscale(bits,
                                                dataIndex,
                                                isSigned));

    return list.iterator();
  }

  public IIOMetadata getStreamMetadata() throws IOException {
    return null;
  }

  public IIOMetadata getImageMetadata(int imageIndex) throws IOException {
    checkIndex(imageIndex);

    readMetadata();
    return m_metadata;
  }

  public int getHeight(int imageIndex) throws IOException {
    checkIndex(imageIndex);

    readHeader();
    return m_height;
  }

  public int getWidth(int imageIndex) throws IOException {
    checkIndex(imageIndex);

    readHeader();
    return m_width;
  }

  /**
   * Parses the file once and caches it; setInput clears the cache for a new input.
   */
  public void readHeader() {
    if (m_gotHeader) {
      return;
    }

    ImageInputStream imageInput = (ImageInputStream)getInput();
    
    if (imageInput == null) {
      throw new IllegalStateException("No input stream");
    }

    try {
      // The parser reads an InputStream, so the image stream is adapted; any parse failure becomes
      // an IllegalStateException with the cause attached.
      ImageInputStreamInputStream input = new ImageInputStreamInputStream(imageInput);
      m_datafile = new Ti89DataFile(input);
    } catch (Exception e) {
      throw new IllegalStateException("Bad image file", e);
    }

    //16 is the image data type
    if (m_datafile.getDataType() != 16) {
      throw new IllegalStateException("Not an image file");
    }

    CalcDatum d = m_datafile.get(0); //There should be only one!

    byte[] numRows = new byte[2];
    byte[] numCols = new byte[2];

    numRows = d.getData(NUM_ROWS_OFFSET, numRows.length);
    numCols = d.getData(NUM_COLS_OFFSET, numCols.length);

    // Counts are big-endian, so the bytes 0x00 0xA0 give 160.
    m_height=0;
    m_height |= (numRows[0] & 0xFF) << 8;
    m_height |= (numRows[1] & 0xFF);

    m_width=0;
    m_width |= (numCols[0] & 0xFF) << 8;
    m_width |= (numCols[1] & 0xFF);

    m_gotHeader=true;
  }

  public void readMetadata() {
    if (m_metadata != null) {
      return;
    }

    // Metadata needs the parsed data file, so the header is loaded first.
    readHeader();
    m_metadata = new TI89Metadata();

    CalcDatum d = m_datafile.get(0); //Images only have one datum


    // Keywords and values are parallel lists kept in step, one value per keyword; Flags and
    // Version are added only when the datum has them, and the writer reads the same keywords back
    // pairwise.
    m_metadata.keywords.add("DataName");
    m_metadata.values.add(new String(d.getName()));

    m_metadata.keywords.add("Comment");
    m_metadata.values.add(m_datafile.getComment());
    if (d.hasFlags()) {
      m_metadata.keywords.add("Flags");
      m_metadata.values.add(new Integer(d.getFlags()));
    }

    if (d.hasVersion()) {
      m_metadata.keywords.add("Version");
      m_metadata.values.add(new Integer(d.getVersion()));
    }

    m_metadata.keywords.add("Folder");
    m_metadata.values.add(m_datafile.getFolderName());
  }

  public BufferedImage read(int imageIndex, ImageReadParam param)
                          throws IOException {
    readMetadata();

    readHeader();

    // Despite its name this is the source region, computed from the param and clipped to the
    // image; source row and column indexes are tested against it below.
    Rectangle destRegion = getSourceRegion(param, m_width, m_height);

    CalcDatum d;

    d = m_datafile.get(0);

    //Set up input...
    ByteArrayInputStream input;
    ImageInputStream imageInput;

    input = new ByteArrayInputStream(d.getData());
    imageInput = new MemoryCacheImageInputStream(input);

    //Skip over the header data we've already read...
    for (int skip=0; skip < IMAGE_DATA_OFFSET; skip++) {
      imageInput.read();
    }

    int subX = 1;
    int subY = 1;
    int[] bandsRead = null;
    int[] bandsWritten = null;
    Point dstOffset = new Point(0,0);
    if (null != param) {
      subX = param.getSourceXSubsampling();
      subY = param.getSourceYSubsampling();
      bandsRead = param.getSourceBands();
      bandsWritten = param.getDestinationBands();
      dstOffset = param.getDestinationOffset();
    }

    //Get destination to print to...
    BufferedImage dst = getDestination(param, getImageTypes(0),
                                         m_width, m_height);
    // One bit per sample; checkReadParamBandSettings throws if the param's bands do not fit one
    // source band and the destination's band count.
    int bps = 1;
    //Check Bands config
    checkReadParamBandSettings(param, bps, 
    		dst.getSampleModel().getNumBands());

    int[] bandArray = new int[bps];
    for (int b=0;b<bandArray.length;b++) {
      bandArray[b] = b;
    }

    //One row of packed 1-bit samples, padded to whole bytes
    int arraySizeTemp = (m_width * bandArray.length + 7) / 8;
    // A width of 160 gives (160+7)/8 = 20 bytes, and a width of 10 rounds up to 2.
    DataBufferByte dataTemp = new DataBufferByte(arraySizeTemp);
    WritableRaster raster = Raster.createPackedRaster(dataTemp, m_width, 1, 1, new Point(0,0));
    // readBytes is the raster's own backing array, so each readFully below refills the one-row
    // raster in place and getPixel sees the new row.
    byte[] readBytes = ((DataBufferByte)raster.getDataBuffer()).getData();

    // A reusable one-sample array for the copy loop.
    int[] pixels = raster.getPixel(0, 0, (int[])null);

    // Destination bounds: rows and columns mapped before them are skipped, and the first one
    // mapped past them ends its loop.
    WritableRaster r = dst.getWritableTile(0,0);
    int dMinX = r.getMinX();
    int dMaxX = r.getWidth()-1+dMinX;
    int dMinY = r.getMinY();
    int dMaxY = r.getHeight()-1+dMinY;
    // With source or destination bands set, the row raster and the destination are replaced by
    // child views limited to those bands.
    if (null != bandsRead) {
      raster = raster.createWritableChild(0, 0, m_width, 1, 0, 0, bandsRead);
    }

    if (null != bandsWritten) {
      r = r.createWritableChild(0, 0, r.getWidth(), r.getHeight(), 0, 0, bandsWritten);
    }

    // Every stored row is read, even outside the region, because the stream is sequential and each
    // row takes readBytes.length bytes.
    for (int i2=0;i2<m_height;i2++) {
      try {
        imageInput.readFully(readBytes);
        //Stored bits are inverted
        for(int rb=0;rb<readBytes.length;rb++){readBytes[rb]^=0xFFFFFFFF;}
      } catch (IOException e) {
        // The in-memory stream is closed before the failure is reported with the row index.
        imageInput.close();
        throw new IIOException("Error reading line "+i2, e);
      }

      //Only rows within the region that fall on the subsampling grid
      if ((i2>=destRegion.y)&&(i2<(destRegion.y+destRegion.height))
          &&((i2-destRegion.y)%subY == 0)) {
        // With region y 10, subY 2 and offset 0, row 14 lands on destination row 2, while row 15
        // fails the modulo test above.
        int dstY = dstOffset.y + (i2-destRegion.y)/subY;
        if (dstY >= dMinY) {
          if (dstY > dMaxY) {
            break;
          }

          for (int i3=destRegion.x;i3<destRegion.x+destRegion.width;i3++) {
            if ((i3-destRegion.x) % subX == 0) {
              int dstX = dstOffset.x + (i3-destRegion.x)/subX;
              if (dstX >= dMinX) {
                if (dstX > dMaxX) {
                  break;
                }
                raster.getPixel(i3, 0, pixels);
                r.setPixel(dstX, dstY, pixels);
              }
            }
          }
        }
      }
    }

    imageInput.close();

    return dst;
  }

  /**
   * Only index 0 exists, since getNumImages reports one image.
   */
  private void checkIndex(int imageIndex) {
    if (imageIndex != 0) {
      throw new IndexOutOfBoundsException("bad index");
    }
  }
}
