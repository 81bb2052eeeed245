/*
 * Presents a path that is an archive file or lies inside one as a java.io.File, so archive entries
 * can be handled like files and directories. The static createFile factories return an ArchiveFile
 * only when ArchiveFileUtilities classifies the path as an archive or archive child, and a plain
 * File otherwise. Existence and directory status are resolved through
 * ArchiveFileUtilities.getFile, which scans the archive. Size, time and directory status can be
 * preset from zip entry metadata instead of being read.
 */
package com.ti.eps.nav.archiveFile;

import java.io.File;

public class ArchiveFile extends java.io.File implements VirtualFile{

    private static final long serialVersionUID = 1L;

    /**
     * Type codes returned by getType; isDirectory maps each of them to a result.
     */
    protected static final int TYPE_NON_EXISTS = 0;
    protected static final int TYPE_NORMAL = 10;
    protected static final int TYPE_ARCHIVE = 11;
    protected static final int TYPE_DIRECTORY_IN_ARCHIVE = 12;
    protected static final int TYPE_FILE_IN_ARCHIVE = 13;

    /**
     * Lazily filled directory flag for an archive entry; null means not yet resolved, and once set
     * it is never recomputed.
     */
    private Boolean m_isArchiveDirectory = null;

    /**
     * -1 means no entry metadata was given, so length and lastModified fall back to File;
     * ZipEntry.getSize and getTime also return -1 when unknown, which triggers the same fallback.
     */
    private long m_fileSize = -1;
    private long m_modTime = -1;


    /**
     * @param _file File
     */
  public static File createFile(File _file){
      // A null file yields null; a path that is in no archive comes back as the same File object.
      if(_file == null){return null;}
      if(ArchiveFileUtilities.isArchiveFileOrChild(_file.getAbsolutePath()) ){
          return new ArchiveFile(_file);
      }
      else {return _file;}
  }
    /**
     * @param _file File
     */
  public static File createFile(File _file, boolean isDirectory, long size, long modTime){
      if(_file == null){return null;}
      if(ArchiveFileUtilities.isArchiveFileOrChild(_file.getAbsolutePath()) ){
          return new ArchiveFile(_file, isDirectory, size, modTime);
      }
      else {return _file;}
  }

    /**
     * @param _pathname String
     */
  public static File createFile(String _pathname){
      if(_pathname == null){return null;}
      if(ArchiveFileUtilities.isArchiveFileOrChild(_pathname) ){
          return new ArchiveFile(_pathname);
      }
      else {return new File(_pathname);}
  }
    /**
     * @param _pathname String
     */
  public static File createFile(String _pathname, boolean isDirectory, long size, long modTime){
      if(ArchiveFileUtilities.isArchiveFileOrChild(_pathname) ){
          return new ArchiveFile(_pathname, isDirectory, size, modTime);
      }
      else {return new File(_pathname);}
  }
    /**
     * @param _parent String
     * @param _child String
     */
  public static File createFile(String _parent, String _child){
      if(ArchiveFileUtilities.isArchiveFileOrChild(new File(_parent, _child).getAbsolutePath()) ){
          return new ArchiveFile(_parent,_child);
      }
      else {return new File(_parent,_child);}
  }
    /**
     * @param _parent String
     * @param _child String
     */
  public static File createFile(String _parent, String _child, boolean isDirectory, long size, long modTime){
      if(ArchiveFileUtilities.isArchiveFileOrChild(new File(_parent, _child).getAbsolutePath()) ){
          return new ArchiveFile(_parent,_child , isDirectory, size, modTime);
      }
      else {return new File(_parent,_child);}
  }


    /**
     * @param file File
     */
    protected ArchiveFile(File file) {
        // A relative file keeps its whole relative path, parent directories included.
        this((file.isAbsolute() ? file.getAbsolutePath() : file.getPath()));
    }


    /**
     * @param file File
     */
    protected ArchiveFile(File file, boolean isDirectory, long size, long modTime) {
        this((file.isAbsolute() ? file.getAbsolutePath() : file.getPath()), isDirectory, size, modTime);
    }


    /**
     * @param pathname String
     */
    protected ArchiveFile(String pathname) {
        super(pathname);
    }

    /**
     * @param pathname String
     */
    protected ArchiveFile(String pathname, boolean isDirectory, long fileSize, long modTime) {
        this(pathname);
        // Presets the directory flag so isArchiveDirectory does not open the archive again.
        m_isArchiveDirectory = new Boolean(isDirectory);
        m_fileSize = fileSize;
        m_modTime = modTime;
    }

    /**
     * @param parent String
     * @param child String
     */

    protected ArchiveFile(String parent, String child) {
        // Joins with File.separatorChar, so "C:\x\p.zip" and "img" give "C:\x\p.zip\img" where the
        // separator is '\'.
        this(parent + File.separatorChar + child);
    }


    /**
     * @param parent String
     * @param child String
     */

    protected ArchiveFile(String parent, String child, boolean isDirectory, long size, long modTime) {
        this(parent + File.separatorChar + child, isDirectory, size, modTime);
    }


    /**
     * @return boolean
     */
    public boolean canRead() {
        // Archive paths report readable exactly when exists succeeds, and are never writable.
        if (!ArchiveFileUtilities.isArchiveFileOrChild(getAbsolutePath())) {
            return super.canRead();
        } else {
            return exists();
        }
    }


    /**
     * @return boolean
     */
    public boolean canWrite() {
        if (!ArchiveFileUtilities.isArchiveFileOrChild(getAbsolutePath())) {
            return super.canWrite();
        } else {
            return false;
        }
    }


    public void deleteOnExit() {
        super.deleteOnExit();
    }


    /**
     * @return boolean
     */
    public boolean exists() {
        // The archive file itself exists on disk; an entry exists only if getFile finds it, which
        // costs a scan of the archive on each call.
        if (super.exists()) {
            return true;
        }
        try {
            ArchiveFileUtilities.getFile(this);
            return true;
        } catch (Exception exc) {
            return false;
        }
    }

    /**
     * Order matters: a nonexistent path is TYPE_NON_EXISTS even if it is an archive path, and
     * normal paths are settled before either archive check.
     */
    protected int getType() {
        if (!exists()) {
            return TYPE_NON_EXISTS;
        }

        if (ArchiveFileUtilities.isNormalFile(getAbsolutePath())) {
            return TYPE_NORMAL;
        }
        if (ArchiveFileUtilities.isArchiveFile(getAbsolutePath())) {
            return TYPE_ARCHIVE;
        }
        if (isArchiveDirectory()) {
            return TYPE_DIRECTORY_IN_ARCHIVE;
        }
        return TYPE_FILE_IN_ARCHIVE;
    }

    /**
     * @return boolean
     */
    protected boolean isArchiveDirectory() {
        // Resolved once via getFile; a lookup failure caches false, so the entry is then treated
        // as a file.
        if (m_isArchiveDirectory == null) {
            File archiveFile = null;
            try {
                File file = ArchiveFileUtilities.getFile(this);
                m_isArchiveDirectory = new Boolean(file.isDirectory());
            } catch (Exception exc) {
                m_isArchiveDirectory = new Boolean(false);
            }
        }
        return m_isArchiveDirectory.booleanValue();
    }


    /**
     * @return boolean
     */
    public boolean isDirectory() {
        // An archive file itself reports as a directory; each call runs exists, which may scan the
        // archive.
        switch (getType()) {
            case TYPE_NON_EXISTS:
                return false;
            case TYPE_NORMAL:
                return super.isDirectory();
            case TYPE_ARCHIVE:
                return true;
            case TYPE_DIRECTORY_IN_ARCHIVE:
                return true;
            case TYPE_FILE_IN_ARCHIVE:
                return false;
        }
        return false;
    }


    /**
     * @return boolean
     */
    public boolean isFile() {
        // Every path that is not a directory, including a nonexistent one, reports as a file.
        return !isDirectory();
    }


    /**
     * @return long
     */
    public long lastModified() {
        // Uses the entry metadata when the constructor set it; otherwise takes the File value.
        if (m_modTime == -1) {
            return super.lastModified();
        }
        return m_modTime;
    }


    /**
     * @return long
     */
    public long length() {
        if (m_fileSize == -1) {
            return super.length();
        }
        return m_fileSize;
    }


    /**
     * @return boolean
     */
    public boolean superIsDirectory() {
        // Gives the plain File answer and skips the archive lookup; for a path inside an archive
        // this is the on-disk result.
        return super.isDirectory();
    }

}
