package com.ti.eps.awt.imageIO.iof.TI89;

import com.ti.eps.awt.imageIO.iof.share.IOUtil;
import com.ti.eps.awt.imageIO.iof.share.TIGenericDevice.CalcDatum;
import com.ti.eps.awt.imageIO.iof.share.TIGenericDevice.TiGLAbstractDataFile;
import com.ti.eps.awt.imageIO.iof.share.UnsupportedTypeException;
import com.ti.eps.awt.imageIO.iof.util.Checksum16BitOutputStream;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.util.Arrays;
import java.util.Calendar;

/**
 * <code>Ti89DataFile</code> represents one or more images on an TI-89.
 */
public class Ti89DataFile extends TiGLAbstractDataFile {
  /**
   * null means no folder; store then writes "main".
   */
  protected String folderName;
  /**
   * Constant for lengths.
   */
  private static final int FOLDER_NAME_LEN = 8;
  /**
   * Constant for lengths.
   */
  private static final int FILE_COMMENT_LEN = 40;
  /**
   * Constant for length.
   */
  private static final int FILE_MIN_SIZE = 72;
  /**
   * Constant for lengths.
   */
  private static final int OBJECT_NAME_LEN = 8;
  /**
   * Constant for offsets.
   */
  private static final int BEGINNING_OF_DATA_SKIP = 4;
  /**
   * Constant for lengths.
   */
  private static final int DATA_BLOCK_CHECKSUM_LENGTH = 2;
  /**
   * Constant for offsets.
   */
  private static final int OFFSET_TO_END_OF_FILE_SIZE = 4;
  /**
   * Constant for sizes.
   */
  private static final int EXPECTED_VALUE_VERIFICATION_SIZE = 2;
  /**
   * Constant for sizes.
   */
  private static final int FILE_DESCRIPTION_SIZE = 60;
  /**
   * Size of one entry in the object table.
   */
  private static final int ENTRY_HEADER_SIZE =
    OFFSET_TO_END_OF_FILE_SIZE + OBJECT_NAME_LEN + 4;
  /**
   * Construct a new <code>Ti89DataFile</code>.
   */
  public Ti89DataFile() {
  }
  /**
   * Construct a new <code>Ti89DataFile</code>.
   * @param file to be loaded.
   * @exception FileNotFoundException if file does not exist.
   * @exception IOException if problems reading file.
   */
  public Ti89DataFile(File file) throws IllegalArgumentException, IOException {
    load(file);
  }
  /**
   * Construct a new <code>Ti89DataFile</code>.
   * @param in <code>InputStream</code> for data.
   * @exception IOException if problem reading <code>InputStream</code>.
   */
  public Ti89DataFile(InputStream in) throws IOException {
    load(in);
  }
  /**
   * Construct a new <code>Ti89DataFile</code>.
   * @param in <code>InputStream</code> for data.
   * @param headerOnly only retrieve header data.
   * @exception IOException if problem reading <code>InputStream</code>.
   */
  public Ti89DataFile(InputStream in, boolean headerOnly) throws IOException {
    load(in, headerOnly);
  }
  /**
   * Load TI-89 file.
   * @param file to be loaded.
   * @return number of objects read.
   * @exception IOException if problem reading file.
   */
  public int load(File file)
    throws IOException {
    // Files under FILE_MIN_SIZE (72 bytes) raise IllegalArgumentException before any read.
    if (!file.exists())
      throw new FileNotFoundException(file.toString());
    int size = (int)file.length();
    if (size < FILE_MIN_SIZE) {
      throw new IllegalArgumentException
        (file + " size, " + size + ", to small to be TI-89 file (minimun "
         + FILE_MIN_SIZE + ")");
    }
    // Closed in finally, even when parsing throws.
    InputStream in = new BufferedInputStream(new FileInputStream(file));
    try {
      return load(in);
    } finally {
      in.close();
    }
  }
  /**
   * Load TI-89 file.
   * @param in <code>InputStream</code> for data.
   * @return number of objects read.
   * @exception IllegalArgumentException if <code>InputStream</code> not proper
   * type of file.
   * @exception IOException if problem reading <code>InputStream</code>.
   */
  public int load(InputStream in)
    throws IllegalArgumentException, IOException {
    return load(in, false);
  }
  /**
   * Load TI-89 file.
   * @param in <code>InputStream</code> for data.
   * @param headerOnly only retrieve header data.
   * @return number of objects read.
   * @exception IllegalArgumentException if <code>InputStream</code> not proper
   * type of file.
   * @exception IOException if problem reading <code>InputStream</code>.
   */
  public int load(InputStream in, boolean headerOnly)
    throws IllegalArgumentException, IOException {
    // Clears first, so old objects are gone even if the header check fails.
    clear();
    byte[] b = new byte[Ti89DataTypes.HEADER.length];
    byte[] actual = IOUtil.fill(in, b, 0, b.length);
    if (!Arrays.equals(Ti89DataTypes.HEADER, actual))
      throw new IllegalArgumentException("Not a TI-89 graph link file");
    b = new byte[FOLDER_NAME_LEN];
    actual = IOUtil.fill(in, b, 0, b.length);
    // The name ends at the first zero byte; an all-zero field gives null.
    int i = 0;
    for (;i < actual.length; i++)
      if (actual[i] == 0)
        break;
    if (i > 0)
      setFolderName(new String(actual, 0, i));
    else setFolderName(null);
    b = new byte[FILE_COMMENT_LEN];
    actual = IOUtil.fill(in, b, 0, b.length);
    i = 0;
    for (;i < actual.length; i++)
      if (actual[i] == 0)
        break;
    if (i > 0) {
      comment = new String(actual, 0, i);
    } else comment = null;
    // Object count is a 16-bit little-endian value, 0 to 65535; bytes 02 01 give 258.
    long entries = 0;
    entries |= (in.read() & 0xFF);
    entries |= (in.read() & 0xFF) << 8;
    int h = (int)entries;
    long[] objectDataOffset = new long[h];
    // Each table entry is 16 bytes: a 4-byte little-endian offset, an 8-byte name, then type,
    // version, flags and one reserved byte.
    for (i = 0; i < h; i++) {
      objectDataOffset[i] |= (in.read() & 0xFF);
      objectDataOffset[i] |= (in.read() & 0xFF) << 8;
      objectDataOffset[i] |= (in.read() & 0xFF) << 16;
      objectDataOffset[i] |= (in.read() & 0xFF) << 24;
      b = new byte[OBJECT_NAME_LEN];
      actual = IOUtil.fill(in, b, 0, b.length);
      int type = in.read();
      // Any type other than 0x10 throws, and entries already added stay in data.
      if (type != 0x10)
        throw new UnsupportedTypeException("Only PICTURES are supported for"
                                           + " this device");
      int version = in.read();
      int flags = in.read();
      in.read(); // reserved
      TI89Datum datum =
        new TI89Datum(152, actual, type, flags, version);
      data.add(datum);
    }
    // Header-only loads stop here, so objects have names and types but no data.
    if (headerOnly)
      return h;
    // skip offset to end of file and expected verification value
    in.read();
    in.read();
    in.read();
    in.read();
    in.read();
    in.read();
    // Data blocks are read back-to-back in table order; the table offsets are not used to seek.
    for (i = 0; i < h; i++) {
      // skip beginning of data bytes
      in.read();
      in.read();
      in.read();
      in.read();
      CalcDatum datum = data.get(i);
      // Fields inside a data block are big-endian, unlike the little-endian header.
      long dataType = 0;
      dataType |= (in.read() & 0xFF) << 8;
      dataType |= (in.read() & 0xFF);
      int rows = 0;
      rows |= (in.read() & 0xFF) << 8;
      rows |= (in.read() & 0xFF);
      int cols = 0;
      cols |= (in.read() & 0xFF) << 8;
      cols |= (in.read() & 0xFF);
      // 6 bytes for the three shorts, rows times bytes per row rounded up, plus 1; cols 240 and
      // rows 128 give 6 + 30*128 + 1 = 3847.
      byte[] d = new byte[6 + ((cols+7)/8)*rows+1];
      // Re-packs the three shorts so the stored data starts with the same 6 bytes as in the file.
      d[0] = (byte)((dataType >> 8) & 0xFF);
      d[1] = (byte)((dataType) & 0xFF);
      d[2] = (byte)((rows >> 8) & 0xFF);
      d[3] = (byte)((rows) & 0xFF);
      d[4] = (byte)((cols >> 8) & 0xFF);
      d[5] = (byte)((cols) & 0xFF);
      actual = IOUtil.fill(in, d, 6, d.length - 6);
      datum.setData(datum.getType(), actual);
      // skip data block checksum
      in.read();
      in.read();
    }
    return h;
  }
  /**
   * Get calculator type this instance is serialized to.
   * @return TI calculator type.
   */
  public int getCalcType() {
    // Same value that supportedCalcType accepts.
    return 152;
  }
  /**
   * Write this data to TI89 file.
   * @param out <code>OutputStream</code> the data should be written to.
   * @exception IOException if problem writing <code>OutputStream</code>.
   */
  public void store(OutputStream out)
    throws IOException {
    int numObjects = data.size();
    // At least one object is required; an empty file is never written.
    if (numObjects <= 0) {
      throw new IllegalStateException("No calculator data objects");
    }
    out.write(Ti89DataTypes.HEADER);
    byte[] b = null;
    // A name of 7 or more bytes is cut to 7 plus a zero; a shorter one is zero-padded to 8, so
    // "main" becomes 4 bytes and 4 zeros.
    if (getFolderName() != null)
      b = folderName.getBytes("ISO-8859-1");
    else b = "main".getBytes();
    if (b == null) {
      for (int i = 0; i < FOLDER_NAME_LEN; i++)
        out.write(0);
    } else if (b.length >= FOLDER_NAME_LEN - 1) {
      out.write(b, 0, FOLDER_NAME_LEN - 1);
        out.write(0);
    } else {
      out.write(b);
      for (int i = 0; i < FOLDER_NAME_LEN - b.length; i++)
        out.write(0);
    }
    // Same rule for the 40-byte comment: at most 39 bytes plus a zero. The default includes the
    // current date in the default locale.
    if (comment != null)
      b = comment.getBytes("ISO-8859-1");
    else b = ("Picture File " +
              DateFormat.getDateInstance().format(Calendar.getInstance().getTime())).getBytes();
    if (b == null) {
      for (int i = 0; i < FILE_COMMENT_LEN; i++)
        out.write(0);
    } else if (b.length >= FILE_COMMENT_LEN - 1) {
      out.write(b, 0, FILE_COMMENT_LEN - 1);
      out.write(0);
    } else {
      out.write(b);
      for (int i = 0; i < FILE_COMMENT_LEN - b.length; i++)
        out.write(0);
    }
    out.write((numObjects & 0xFF));
    out.write((numObjects >> 8) & 0xFF);
    // First data offset: 60 description bytes, 16 per entry, 4 for the end offset and 2 for the
    // verification value; one object gives 82.
    int offset = FILE_DESCRIPTION_SIZE +
      numObjects * ENTRY_HEADER_SIZE +
      OFFSET_TO_END_OF_FILE_SIZE + DATA_BLOCK_CHECKSUM_LENGTH;
    // Each offset moves past a 4-byte prefix, the data and a 2-byte checksum; a 3847-byte datum
    // adds 3853.
    for (int i = 0; i < numObjects; i++) {
      CalcDatum datum = data.get(i);
      out.write((offset & 0xFF));
      out.write((offset >> 8) & 0xFF);
      out.write((offset >> 16) & 0xFF);
      out.write((offset >> 24) & 0xFF);
      if (datum.getName() != null)
        b = datum.getName();
      else b = "pict1".getBytes();
      if (b == null) {
        for (int j = 0; j < FOLDER_NAME_LEN; j++)
          out.write(0);
      } else if (b.length >= OBJECT_NAME_LEN -
                 1) {
        out.write(b, 0, OBJECT_NAME_LEN - 1);
        out.write(0);
      } else {
        out.write(b);
        for (int j = 0; j < OBJECT_NAME_LEN - b.length; j++)
          out.write(0);
      }
      out.write(datum.getType());
      if (datum.hasFlags())
        out.write(datum.getFlags());
      else out.write(0);
      if (datum.hasVersion())
        out.write(datum.getVersion());
      else out.write(0);
      out.write(0);
      offset += BEGINNING_OF_DATA_SKIP;
      offset += datum.size() + DATA_BLOCK_CHECKSUM_LENGTH;
    }
    // After the loop, offset points just past the last data block.
    out.write(offset & 0xFF);
    out.write((offset >> 8) & 0xFF);
    out.write((offset >> 16) & 0xFF);
    out.write((offset >> 24) & 0xFF);
    // expected verification value
    out.write(0xA5);
    out.write(0x5A);
    Checksum16BitOutputStream cs = new Checksum16BitOutputStream(out);
    for (int i = 0; i < numObjects; i++) {
      CalcDatum datum = data.get(i);
      offset += datum.size();
      // These four zero bytes match the 4 bytes load skips before each block.
      cs.write((byte)0);// don't check object info
      cs.write((byte)0);// don't check object info
      cs.write((byte)0);// don't check object info
      cs.write((byte)0);// don't check object info
      cs.write(datum.getData());
      short c = cs.getChecksum();
      out.write(c & 0xFF);// verification is reversed byte ordering
      out.write((c >> 8) & 0xFF);    
    }
    out.flush();
    cs.close();
  }
  /**
   * Get data type for the first object.
   * @return TI data type.
   */
  public int getDataType() {
    // Gives -1 for no objects or more than one, so only a single-object file reports a type.
    int sz = data.size();
    if (sz == 0)
      return -1;
    else if (sz > 1)
      return -1;
    CalcDatum datum = data.get(0);
    return datum.getType();
  }
  /**
   * Get file extension for data type.
   * @return filename extension, or <code>null</code> if no data.
   */
  public String getFilenameExtension() {
    // Several objects always map to the group extension; types not listed give "89?".
    int sz = data.size();
    if (sz == 0)
      return null;
    else if (sz > 1)
      return "89G";
    CalcDatum datum = data.get(0);
    switch (datum.getType()) {
    default: return "89?";
    case 0x10: return "89I";
    case 0x23: return "89U";
    case 0x0C: return "89S";
    case 0x1C: return "89Y";
    case 0x0D: return "89D";
    case 0x04: return "89L";
    case 0x06: return "89M";
    case 0x24: return "89K";
    case 0x25: return "89Q";
    case 0x00: return "89N";
    }
  }
  /**
   * Check to see if we support identifying <code>CalcDatum</code> types for
   * this calculator.
   * @param calculator to check.
   * @return <code>true</code> if this device is supported.
   */
  protected boolean supportedCalcType(int calculator) {
    // Must agree with getCalcType.
    return calculator == 152;
  }
  /**
   * Set file folder file name.
   * @param name may be <code>null</code>.
   */
  public void setFolderName(String name) {
    folderName = name;
  }
  /**
   * Get file folder file name.
   * @return name, may be <code>null</code>.
   */
  public String getFolderName() {
    return folderName;
  }
  /**
   * main.
   * @param args command line arguments.
   */
  public static void main(String[] args)
    throws Exception {
    // Reads a file from standard input and writes it back out to standard output; only picture
    // objects load.
    Ti89DataFile tdf = new Ti89DataFile(System.in, false);
    tdf.store(System.out);
  }
}
