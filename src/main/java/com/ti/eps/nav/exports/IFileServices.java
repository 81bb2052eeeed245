package com.ti.eps.nav.exports;

/**
 * File-name and path rules for documents and device paths.
 */
public interface IFileServices
{
  boolean isDocumentFileTypeSupported(String fileName);

  boolean isNSpireOSFile(String filePath);
  
  /**
   * Use this method for cases when you want a lower case of the file 
   * in order to just compare file.
   * @param fileName
   * @return file name in lower case.
   */
  String toLowerCaseExtension(String fileName);

  public String getPathSeparator();
  
  public String getRoot();

  /**
   * Separate limits apply to file paths and to folder paths.
   */
  public int getMaxPathLength();

  public int getFolderMaxPathLength();
  
}
