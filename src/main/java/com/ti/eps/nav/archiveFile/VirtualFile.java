package com.ti.eps.nav.archiveFile;

/**
 * Marker for files that are referenced through the file system abstraction and may
 * actually reside inside an archive.
 */
public interface VirtualFile
{
}
