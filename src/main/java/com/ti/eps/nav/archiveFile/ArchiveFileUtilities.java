/*
 * Classifies and resolves paths that may point into .tip, .tig or .zip archives, treating an
 * archive file as a directory whose contents are its zip entries. Classification is textual plus
 * an on-disk directory check: isArchiveFile, isArchiveChild and their negation isNormalFile decide
 * how ArchiveFile behaves. getArchivePart and getEntryPart split a path into the archive's path
 * and an entry name with '/' separators. getFile and getFiles scan the archive with ZipInputStream
 * to match one entry or list a directory's direct children, wrapping results as ArchiveFile with
 * entry metadata.
 */
package com.ti.eps.nav.archiveFile;

import com.ti.education.utils.files.FileUtilsGen;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ArchiveFileUtilities {

    public final static Logger m_logger = Logger.getLogger(ArchiveFileUtilities.class.getName());

    public final static String TEMP_ROOT_DIR = "TINavTemp";

    public final static String TIP_FILE_EXTENSION = ".tip";
    public final static String TIG_FILE_EXTENSION = ".tig";
    public final static String ZIP_FILE_EXTENSION = ".zip";

    /**
     * Compared against lowercased paths, so these must stay lowercase; the loops take the first
     * match in this order, not the first in the path.
     */
    protected static final String [] VALID_EXTENSIONS = {
            TIP_FILE_EXTENSION,
            TIG_FILE_EXTENSION,
            ZIP_FILE_EXTENSION
    };

    /**
     * @param path String
     * @return String
     */
    protected static String addEndingSeparator(String path){
        // Converts to '/' and appends one unless the path is empty, so "" stays "" and matches
        // entries at the archive root.
        String endPath = path.replace(File.separatorChar,'/');
        if (!endPath.equals("") && !endPath.endsWith("/")){
            endPath += "/";
        }
        return endPath;
    }

    /**
     *
     * @param prfix String
     * @return String
     */
    public static String  createTempDir(String prfix){
        return FileUtilsGen.createTmpFolder( prfix).getAbsolutePath();
    }

    /**
     *
     * @param pathToFile String
     * @param destDir String
     * @return File
     */
    public static File extractFileFromArchive(String pathToFile, String destDir) {
        File retVal = null;

        ArchiveInputStream aif = new ArchiveInputStream(pathToFile);
        FileOutputStream fos = null;

        try {

            // The copy is named after the last path component and replaces any existing file of
            // that name in destDir.
            File _destFile = new File(destDir, new File(pathToFile).getName());
            if (_destFile.exists()) {
                _destFile.delete();
            }
            fos = new FileOutputStream(_destFile);
            byte[] buf = new byte[1024];
            int read;
            while ((read = aif.read(buf)) != -1) {
                fos.write(buf, 0, read);
            }
            aif.close();
            fos.close();

            retVal = _destFile;
        } catch (IOException ex) {

        }
        return retVal;
    }


    /**
     * @param path String
     * @return String
     */
    public static String getArchivePart(String path) {
        try
        {
            // Walks up parents until an archive file is found; at the file-system root getParent
            // gives null, the next call throws, and the catch turns that into null, meaning the
            // path is in no archive.
            if (isArchiveFile(path))
            {
                return path;
            }
            else
            {
                File file = ArchiveFile.createFile(path);
                return getArchivePart(file.getParent());
            }

        }
        catch (Exception exc)
        {
            return null;
        }

    }

    /**
     * @param path String
     * @return String
     */
    public static String getEntryName(String path){
    	return new File(path).getName();
    }

    /**
     * @param path String
     * @return String
     */
    public static String getEntryPart(String path){
    	return getEntryPart(path, true);
    }

    /**
     * @param path String
     * @param replaceSep boolean
     * @return String
     */
    public static String getEntryPart(String path, boolean replaceSep){
    	String retString = getArchivePart(path);


        if (retString == null)
        {
            retString = path;
        }
        else
        {
            // Skips the archive path and the separator after it: for "C:\x\p.tip\img\a.png" the
            // archive is "C:\x\p.tip" (10 chars), so J is 11 and the entry is "img\a.png", later
            // "img/a.png"; the archive path itself gives "".
            int J = retString.length() + 1;
            if(J <= path.length()){
                retString = path.substring(J);
            }
            else{
                retString = "";
            }
        }

        if(replaceSep){
        	retString = retString.replace(File.separatorChar,'/');
        }
        return retString;
    }

    public static String getEntryPart(String path, String additionalPath, boolean replaceSep){
    	// getEntryPart already turned separators into '/', while the joiner is File.separator, so
    	// only replaceSep makes the result uniform: "img" plus "a.png" gives "img\a.png" where the
    	// separator is '\', or "img/a.png" with replaceSep.
    	String entryPart = getEntryPart(path);
        if(!entryPart.equals(""))
            entryPart = entryPart + File.separator;
        entryPart = entryPart + additionalPath;

        if(replaceSep){
        	entryPart = entryPart.replace(File.separatorChar,'/');
        }
        return entryPart;
    }

    /**
     * @param file File
     * @return File
     * @throws FileNotFoundException
     */
    public static File getFile(File file) throws FileNotFoundException {
        String archivePart = getArchivePart(file.getAbsolutePath());
        String entryPart = getEntryPart(file.getAbsolutePath());

        // An empty entry means the path is an archive file itself, so it is looked up as an entry
        // of its parent: inside an enclosing archive when there is one, otherwise as a plain path
        // on disk.
        if(entryPart.equals("")){
            archivePart = getArchivePart(file.getParentFile().getAbsolutePath());
            entryPart = getEntryPart(file.getParentFile().getAbsolutePath() + File.separator) + file.getName();
            entryPart = removeEndingSeparator(entryPart);
        }

        // No enclosing archive: the path is checked on disk and the given file is returned
        // unchanged.
        if (archivePart == null) {
            File _file = new File(entryPart);
            if (_file.exists()) {
                return file;
            } else {
                throw new FileNotFoundException(_file.getAbsolutePath());
            }
        }
        ZipInputStream zin = new ZipInputStream(new ArchiveInputStream(archivePart));

        ZipEntry entry = null;
        try {
            while ((entry = zin.getNextEntry()) != null) {
            	// Entry names are compared without a trailing '/', so the directory entry "img/"
            	// matches the entry part "img".
            	if(removeEndingSeparator(entry.getName()).equals(entryPart)){
                    zin.close();
                    File _file = new File(archivePart, removeEndingSeparator(entry.getName()));
                    // The stream is closed before returning the match, and the result carries the
                    // entry's directory flag, size and time.
                    return ArchiveFile.createFile(_file, entry.isDirectory(), entry.getSize(), entry.getTime());

                }
            }
        } catch (IOException ex) {
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when no entry matches or reading failed; an IOException is swallowed and
        // reported as not found.
        throw new FileNotFoundException(file.getAbsolutePath());
    }

    /**
     * @param file File
     * @return File[]
     */
    public static File[] getFiles(File file) {
        String archivePart = getArchivePart(file.getAbsolutePath());
        String entryPart = getEntryPart(file.getAbsolutePath());
        ZipInputStream zin = new ZipInputStream(new ArchiveInputStream(archivePart));
        ArrayList directoryContent = new ArrayList();

        ZipEntry entry = null;
        try {
            while ((entry = zin.getNextEntry()) != null) {
                // Keeps only direct children of the entry part; each is rebuilt under the given
                // file by its last name component.
                if(isInDirectory(entryPart, entry.getName())){

                    File _file = new File(file, getEntryName(entry.getName()));
                    directoryContent.add(ArchiveFile.createFile(_file, entry.isDirectory(), entry.getSize(), entry.getTime()));

                }
            }
            zin.close();
        } catch (IOException ex) {
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Read errors end the scan early and return whatever was collected, possibly an empty
        // array.
        File[] files = new File[directoryContent.size()];
        files = (File[])directoryContent.toArray(files);
        return files;
    }

    /**
     * @param path String
     * @return String
     */
    public static String getFileSystemDirectory(String path) {
        File file = ArchiveFile.createFile(path);
        // Climbs until the path is no longer an archive or archive child; an archive on disk
        // yields its containing folder.
        while (isArchiveFileOrChild(file))
        {
            file = file.getParentFile();
        }

        return file.getAbsolutePath();
    }


    /**
     * @param path String
     * @return boolean
     */
    public static boolean isArchiveChild(String path)
    {
        int foundExtension = -1;
        int I;
        for (I = 0; I < VALID_EXTENSIONS.length; I++)
        {
            // Matches an extension followed by a separator, as in "lesson.zip\img"; a bare
            // "lesson.zip" is not a child.
            foundExtension = path.toLowerCase().indexOf(VALID_EXTENSIONS[I] + File.separator);
            if (foundExtension != -1)
                break;
        }

        if (foundExtension == -1)
        {
            return false;
        }


        // A folder on disk whose name ends in an archive extension is a plain directory, so paths
        // under it are not archive children.
        if ( new File(path.substring(0, foundExtension + VALID_EXTENSIONS[I].length())).isDirectory())
        {
            return false;
        }
        // anything else is inside an archive file

        return true;
    }

    /**
     * @param path String
     * @return boolean
     */
    public static boolean isArchiveFile(String path) {
        String curPath = removeEndingSeparator(path);
        boolean result = false;
        for(String ext:VALID_EXTENSIONS)
        {
            // A path ending in an extension counts as an archive unless it is an existing
            // directory, so a nonexistent "x.zip" also counts.
            if (curPath.toLowerCase().endsWith(ext))
            {
                File f = new File(curPath);
                result = (!f.isDirectory());

                break;

            }
        }

        return result;
    }
    /**
     * @param file File
     * @return boolean
     */
    public static boolean isArchiveFileOrChild(File file)
    {
        return isArchiveFileOrChild(file.getAbsolutePath());
    }
    /**
     * @param path String
     * @return boolean
     */
    public static boolean isArchiveFileOrChild(String path)
    {
        return (!isNormalFile(path));
    }

   /**
     * @param file File
     * @return Boolean
     */
    public static Boolean isDirInArchive(File file){

        return Boolean.FALSE;
    }

    /**
     * @param directory String
     * @param path String
     * @return boolean
     */
    private static boolean isInDirectory(String directory, String path){
        // Once directory has a trailing '/' and path has none, a direct child has its last '/' at
        // the same index: with "img", "img/a.png" and "img/sub/" pass, while "img/sub/b.png" fails
        // and "img/" itself fails the prefix test.
        directory = addEndingSeparator(directory);
        path = removeEndingSeparator(path);
        if (!path.startsWith(directory))
            return false;
        if (directory.lastIndexOf("/") != path.lastIndexOf("/")){
            return false;
        }
        return true;
    }

    /**
     * @param file File
     * @return boolean
     */
    public static boolean isNormalFile(File file) {
        return isNormalFile(file.getAbsolutePath());
    }


    /**
     * @param path String
     * @return boolean
     */
    public static boolean isNormalFile(String path) {
        String curPath = path;

        return (!isArchiveFile(curPath) && !isArchiveChild(curPath));
    }



    /**
     * @param file File
     * @return boolean
     */
    public static boolean isPartOfArchiveFile(File file)
    {
        if (file == null)
            return false;

        return isPartOfArchiveFile(file, File.separator);
    }

    /**
     * @param file File
     * @param separator String
     * @return boolean
     */
    public static boolean isPartOfArchiveFile(File file, String separator)
    {
        if (file == null)
            return false;

        return isPartOfArchiveFile(file.getAbsolutePath(), separator);
    }

    /**
     * @param path String
     * @param separator String
     * @return boolean
     */
    public static boolean isPartOfArchiveFile(String path, String separator)
    {
        if (path == null)
            return false;

        int foundExtension = -1;
        for(String ext:VALID_EXTENSIONS)
        {
            // Unlike isArchiveChild this is textual only, with a caller-chosen separator and no
            // check for an on-disk folder.
            foundExtension = path.toLowerCase().indexOf(ext + separator);
            if (foundExtension != -1)
            break;
        }

        if (foundExtension == -1)
        {
            return false;
        }

        return true;
    }

    /**
     * @param path String
     * @return String
     */
    protected static String removeEndingSeparator(String path){
        // Strips only one trailing '/', after turning File.separatorChar into '/'.
        String retPath = path.replace(File.separatorChar,'/');
        if(retPath.endsWith("/")){
            retPath = retPath.substring(0, retPath.lastIndexOf("/"));
        }
        return retPath;
    }




}
