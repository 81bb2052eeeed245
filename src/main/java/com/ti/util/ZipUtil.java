package com.ti.util;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.ListIterator;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 *  Enables the creation of a zip file from files on disk.
 */

public class ZipUtil
{
  /**
   *  The zip stream written to the output file.
   */
  private ZipOutputStream zipOut;
  
  private static final Logger LOGGER = Logger.getLogger(ZipUtil.class.getName());

  /**
   * Creates an instance.
   *
   * @param outfile the output file
   *
   * @throws FileNotFoundException
   * @throws IOException
   */

  public ZipUtil(final String outfile)
  throws FileNotFoundException, IOException
  {
    // Opening the file here creates or truncates it right away; close must be called to write the
    // zip directory.
    zipOut = new ZipOutputStream(new FileOutputStream(outfile));
  }

  /**
   * Adds each named file to the zip file.
   *
   * @param list the file names, used as entry names
   * @param srcpath the prefix prepended to each name to locate the file
   *
   * @throws FileNotFoundException
   * @throws IOException
   */

  public void addFiles(final List list, final String srcpath)
  throws FileNotFoundException, IOException
  {
    ListIterator li = list.listIterator();

    while (li.hasNext())
    {
      // Get each file to zip from the list
      String filename = (String)li.next();
      ZipEntry zipentry = new ZipEntry(filename);
      // The source path is plain concatenation, so srcpath needs its own trailing separator.
      FileInputStream fis = new FileInputStream(srcpath + filename);
      // The channel size is taken as the file size, and reads are repeated until the buffer is
      // full or the end of the file is reached.
      int filesize = (int) fis.getChannel().size();
      byte[] byteArray = new byte[filesize];

      zipOut.putNextEntry(zipentry); // Seeks to the next entry
      filesize = fis.readNBytes(byteArray, 0, filesize);
      // An exception before this point leaves the input stream open.
      fis.close();
      // Entries are not closed one by one; the next putNextEntry or close finishes the previous
      // entry.
      zipOut.write(byteArray, 0, filesize);
    }
  }

  /**
   * Adds a single file to the zip file.
   *
   * @param filename the file name, used as entry name
   * @param srcpath the prefix prepended to the name to locate the file
   *
   * @throws FileNotFoundException
   * @throws IOException
   */

  public void addFile(final String filename, final String srcpath)
  throws FileNotFoundException, IOException
  {
    ZipEntry zipentry = new ZipEntry(filename);
    FileInputStream fis = new FileInputStream(srcpath + filename);
    int filesize = (int) fis.getChannel().size();
    byte[] byteArray = new byte[filesize];
    // The size and entry name are logged without a separator between them.
    LOGGER.log(Level.FINER, "Available bytes it has : " + filesize + zipentry.getName());
    zipOut.putNextEntry(zipentry); // Seeks to the next entry
    filesize = fis.readNBytes(byteArray, 0, filesize);
    fis.close();
    zipOut.write(byteArray, 0, filesize);
  }

  /**
   * Close down the zipped file. This must be done so that the zip file
   * is complete.
   *
   * @throws java.io.IOException
   *
   */

  public void close()
  throws IOException
  {
    // Closing finishes the last entry and writes the central directory; without it the archive is
    // unreadable.
    zipOut.close();
  }
}
