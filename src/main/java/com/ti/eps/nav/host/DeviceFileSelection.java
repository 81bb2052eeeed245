package com.ti.eps.nav.host;

/**
 * File name on a device together with the folder it is destined for.
 */
public class DeviceFileSelection {
    /**
     * Identity: equals and hashCode use only this name; the destination folder is ignored.
     */
    private String fileName;

    private static String pathSeparator = "/";

    private String destinationFolder;

    /**
     * Constructor accepting a file name.
     * 
     * @param fileName
     *            file name
     */
    public DeviceFileSelection(String fileName) {
        this.fileName = fileName;
    }

    /**
     * @return file name
     */
    public String getName() {
        return fileName;
    }

    /**
     * {@inheritDoc}
     * 
     * @return File name
     */
    public String toString() {
        return fileName;
    }

    /**
     * Equals will be true if we have the same file name.
     * 
     * @param other
     *            object to compare against
     * @return true if {@code other} is a {@link DeviceFileSelection} having the
     *         same file name as {@code this}
     */
    public boolean equals(Object other) {
        // Also handles null, which is not an instance; a null fileName in this object throws
        // NullPointerException.
        if (!(other instanceof DeviceFileSelection)) {
            return false;
        }

        // compare file names
        return ((DeviceFileSelection) other).fileName.equals(this.fileName);
    }

    /**
     * {@inheritDoc}
     * 
     * @return {@link #toString()} hash code
     */
    @Override
    public int hashCode() {
        // Matches equals because toString returns the file name.
        return this.toString().hashCode();
    }

    /**
     * Set the file name.
     * 
     * @param aFileName
     *            new file name
     */
    private void setFileName(String aFileName) {
        this.fileName = aFileName;
    }

    /**
     * Strips any Windows-style directory prefix, e.g. "C:\\docs\\a.tns" becomes "a.tns"; forward
     * slashes are kept.
     */
    public void setName(String name) {
        // keep only the part after the last backslash
        if(name.lastIndexOf('\\') != -1) {
            name = name.substring(name.lastIndexOf('\\') + 1);
        }
        setFileName(name);
    }


    /**
     * Set the destination folder.
     * 
     * @param aDestinationFolder
     *            to set
     */
    public void setDestinationFolder(String aDestinationFolder) {
        // May stay null, in which case getFullPath yields "null/" plus the file name.
        this.destinationFolder = aDestinationFolder;
    }

    /**
     * @return the destinationFolder
     */
    public String getDestinationFolder() {
        return destinationFolder;
    }

    /**
     * Get the full path of the file (using {@link #pathSeparator} and
     * destinationFolder)
     * 
     * @return full file path
     */
    public String getFullPath() {

        // return destination folder + pathSeparator + file name
        return destinationFolder + pathSeparator + fileName;
    }
}
