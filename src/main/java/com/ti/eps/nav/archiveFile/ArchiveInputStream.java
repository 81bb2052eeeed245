package com.ti.eps.nav.archiveFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Wraps either a plain file stream or a stream positioned on an entry inside a (possibly nested)
 * zip archive, and forwards every call to it.
 */
public class ArchiveInputStream extends InputStream
{
  private InputStream m_is;

  /**
   * An IOException while opening is rethrown wrapped in a RuntimeException, since this
   * constructor declares no checked exceptions.
   */
  public ArchiveInputStream(File file)
  {
    try
    {
      if (ArchiveFileUtilities.isArchiveFileOrChild(file.getAbsolutePath()))
      {
        m_is = getInputStream(file);
      } else
      {
        // This is not an archive entry so just open up a file input stream on
        // the full file path.
        m_is = new FileInputStream(file);
      }
    } catch (IOException e)
    {
      throw new RuntimeException(e);
    }
  }

  public ArchiveInputStream(String nspireFileCompletePath)
  {
    this(new File(nspireFileCompletePath));
  }

  @Override
  public int available() throws IOException
  {
    return m_is.available();
  }

  @Override
  public void close() throws IOException
  {
    m_is.close();
  }

  private InputStream getInputStream(File file) throws FileNotFoundException, IOException
  {
    // Splits the absolute path into the enclosing archive and the entry inside it.
    return getInputStream(ArchiveFileUtilities.getArchivePart(file.getAbsolutePath()),ArchiveFileUtilities.getEntryPart(file.getAbsolutePath()));
  }

  /**
   * Opens entryPath inside archivePath, recursing on the archive's own path so archives nested in
   * archives are read through each enclosing zip in turn.
   */
  private InputStream getInputStream(String archivePath, String entryPath) throws FileNotFoundException, IOException
  {
    InputStream result = null;

    // A null archive part ends the recursion at a plain file-system path.
    if (archivePath == null)
    {
      // There is no enclosing archive, so the entry path is a plain file in
      // the file system.
      result = new FileInputStream(entryPath);
    }
    else
    {
      File f = new File(archivePath);

      File parent = f.getParentFile();
      
      // Resolves the archive file itself through its parent, so an archive that is itself an entry
      // of another archive is opened from that outer archive's stream.
      InputStream is = getInputStream(ArchiveFileUtilities.getArchivePart(parent.getAbsolutePath()),ArchiveFileUtilities.getEntryPart(parent.getAbsolutePath(), f.getName(), true));

      // A null or empty entry means the archive file itself was requested.
      if (entryPath != null && !entryPath.equals(""))
      {
        // The archive part is valid so now search the archive for the entry
        // item referenced by this path part
        ZipInputStream inputStream = new ZipInputStream(is);

        while(true)
        {
          // Returns null when the archive is exhausted, which makes entry.getName() throw below;
          // that is how "not found" ends the loop.
          ZipEntry entry= inputStream.getNextEntry();
          try
          {
            // Directory entries carry a trailing separator, which is removed so they compare equal
            // to a path without one.
            String entryPathPart = ArchiveFileUtilities.removeEndingSeparator(entry.getName());
            if (entryPathPart.equals(entryPath))
            {
              // This is the entry being requested
              result = inputStream;
              // The ZipInputStream is now positioned at the start of this entry's data, so reads
              // return only that entry.
              break;
            }
          } catch (Exception e)
          {
            // Any failure while matching, including running out of entries, is reported as the
            // combined archive and entry path not being found.
            throw new FileNotFoundException(archivePath + entryPath);
          }
        }
      }
      else
      {
        // There wasn't any more entry items to be searched so this item is the
        // archive itself.
        result = is;
      }
    }

    return result;
  }

  @Override
  public void mark(int readLimit)
  {
    m_is.mark(readLimit);
  }

  @Override
  public boolean markSupported()
  {
    return m_is.markSupported();
  }

  @Override
  public int read() throws IOException
  {
    return m_is.read();
  }

  @Override
  public int read(byte[] buffer) throws IOException
  {
    return m_is.read(buffer);
  }

  @Override
  public int read(byte[] buffer, int offset, int length) throws IOException
  {
    return m_is.read(buffer, offset, length);
  }

  @Override
  public void reset() throws IOException
  {
    m_is.reset();
  }

  @Override
  public long skip(long count) throws IOException
  {
    return m_is.skip(count);
  }

}
