package com.ti.eps.content.dataModel.analysis;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.filechooser.FileFilter;

/**
 * A generic file filter which filters out files according to a set of file types.
 */
public class TIFileFilter extends FileFilter implements java.io.FileFilter
{
    /**
     * File extensions constants
     */
	public static final String EDC = "edc";
    public static final String TIP   = "tip";
    public static final String USF   = "usf";
    public static final String AAT   = "caf";
    public static final String CBL   = "cbl";
    public static final String TI_INTERACTIVE   = "tii";
    public static final String TIMESPAN   = "tsd";

    /**
     * Data Types for TI-83 Plus family and TI-89, TI-89 Titanium, TI-92 Plus and Voyage 200 graphing devices
     */	
    public static final String TI83P_APPVAR  = "8xv";
    public static final String TI89_APPVAR   = "89y";
    public static final String TI92P_APPVAR  = "9xy";
    public static final String TIV200_APPVAR = "v2y";

    public static final String TI83P_NUMBER  = "8xn";
    public static final String TI89_NUMBER   = "89n";
    public static final String TI92P_NUMBER  = "9xn";
    public static final String TIV200_NUMBER = "v2n";

    public static final String TI83P_COMPLEX  = "8xc";

    public static final String TI83P_LIST  = "8xl";
    public static final String TI89_LIST   = "89l";
    public static final String TI92P_LIST  = "9xl";
    public static final String TIV200_LIST = "v2l";

    public static final String TI83P_MATRIX  = "8xm";
    public static final String TI89_MATRIX   = "89m";
    public static final String TI92P_MATRIX  = "9xm";
    public static final String TIV200_MATRIX = "v2m";

    public static final String TI83P_GRAPHDB  = "8xd";
    public static final String TI89_GRAPHDB   = "89d";
    public static final String TI92P_GRAPHDB  = "9xd";
    public static final String TIV200_GRAPHDB = "v2d";

    public static final String TI83P_EQUATION  = "8xy";

    public static final String TI89_DATA   = "89c";
    public static final String TI92P_DATA  = "9xc";
    /**
     * Data files for the Voyage 200, following the same pattern as TI89_DATA and TI92P_DATA.
     */
    public static final String TIV200_DATA = "v2c";

    public static final String TI83P_PICTURE  = "8xi";
    public static final String TI89_PICTURE   = "89i";
    public static final String TI92P_PICTURE  = "9xi";
    public static final String TIV200_PICTURE = "v2i";

    public static final String TI83P_STRING  = "8xs";
    public static final String TI89_STRING   = "89s";
    public static final String TI92P_STRING  = "9xs";
    public static final String TIV200_STRING = "v2s";

    public static final String TI83P_PROGRAM  = "8xp";
    public static final String TI89_PROGRAM   = "89p";
    public static final String TI92P_PROGRAM  = "9xp";
    public static final String TIV200_PROGRAM = "v2p";

    public static final String TI89_FUNCTION  = "89f";
    public static final String TI92P_FUNCTION = "9xf";
    public static final String TIV200_FUNCTION = "v2f";

    public static final String TI83P_WINDOWRANGE 	= "8xw";
    public static final String TI83P_RECALLWINDOW  	= "8xz";
    public static final String TI83P_TABLERANGE 	= "8xt";
    
    public static final String TI89_TEXT	 = "89t";
    public static final String TI92P_TEXT   = "9xt";
    public static final String TIV200_TEXT   = "v2t";

    public static final String TI89_FIGURE   = "89a";
    public static final String TI92P_FIGURE   = "9xa";
	public static final String TIV200_FIGURE = "v2a"; 
	
    public static final String TI89_MACRO   = "89x";
    public static final String TI92P_MACRO   = "9xx";
	public static final String TIV200_MACRO = "v2x"; 

    public static final String TI89_ASSEMBLY   = "89z";
    public static final String TI92P_ASSEMBLY   = "9xz";
	public static final String TIV200_ASSEMBLY = "v2z"; 

    public static final String TI83P_GROUP   = "8xg";
    public static final String TI89_GROUP   = "89g";
    public static final String TI92P_GROUP   = "9xg";
	public static final String TIV200_GROUP = "v2g"; 

	/**
	 * These lab report extensions are the same strings as the assembly ones above, so they match
	 * the same files.
	 */
	public static final String TI89_LABREPORT   = "89z";
    public static final String TI92P_LABREPORT   = "9xz";
	public static final String TIV200_LABREPORT = "v2z"; 

	public static final String TI83P_OS = "8xu"; // TI83 Plus
	public static final String TI89_OS = "89u";
	public static final String TI92P_OS = "9xu";
	public static final String TIV200_OS = "v2u";

	public static final String TI83P_FLASHAPP = "8xk"; // TI83Plus Flash Apps
	public static final String TI89_FLASHAPP = "89k";
	public static final String TI92P_FLASHAPP = "9xk";
	public static final String TIV200_FLASHAPP = "v2k";

	public static final String TI83P_FLASHCERT = "8xq"; // TI83 Plus Flash Certs
	public static final String TI89_FLASHCERT = "89q";
	public static final String TI92P_FLASHCERT = "9xq";
	public static final String TIV200_FLASHCERT = "v2q";
	
	/**
	 * Data Types for software applications
	 */
	public static final String CSV = "csv";
	public static final String LINK = "lnk";
	
	public static final String MSEXCEL = "xls";
	public static final String MSWORD = "doc";
	public static final String MSPPT = "ppt";
	public static final String RTF = "rtf";
	public static final String ACROBAT = "pdf";
	public static final String HTML = "html";
	public static final String HTM = "htm";
	

	/**
	 * Data types for most common compression formats
	 */	
	public static final String ZIP = "zip";

	/**
	 * Data types for most common image file formats
	 */	
	public static final String JPEG = "jpeg";
	public static final String JPG = "jpg";
	public static final String PNG = "png";
	public static final String GIF = "gif";
	public static final String TIFF = "tiff";
	public static final String TIF = "tif";
	public static final String BMP = "bmp";

	public static final String XML = "xml";
	/**
	 * Data types for straight text files
	 */
	public static final String TEXT = "txt";

    /**
     * A helper to return a file's extension.
     * 
     * @param file
     *            A <code>File</code>.
     * @return The file's extension as a string, or <code>null</code> if the filename does not have
     *         an extension.
     */
    public static String getExtension(File file)
    {
        String ext = null;
        String s = file.getName();
        int i = s.lastIndexOf('.');

        // A leading dot, as in ".usf", or a trailing dot gives no extension. For "a.B.USF" the
        // result is "usf".
        if (i > 0 && i < s.length() - 1)
        {
            ext = s.substring(i + 1).toLowerCase();
        }
        return ext;
    }

    /** Description of Filter */
    private String description;

    /** List containing the accepted file types */
    List<String> fileTypes=new ArrayList<String>();

    public TIFileFilter()
    {
    	super();
    }
    /** This method is used to filter file types from the file chooser dialog */
	public boolean accept(File file) {
    	// Directories always pass, so the chooser can navigate into them.
    	if (file.isDirectory())
    	{
    	    return true;
    	}

        boolean validFileType = false;
    	String extension = getExtension(file);

    	if (extension != null)
    	{
    	    // An empty type list rejects every plain file. Matching ignores case, and adding a
    	    // type twice does no harm.
    	    Iterator filterIterator=fileTypes.iterator();
    	    while (filterIterator.hasNext())
    	    {
    	    	if (extension.equalsIgnoreCase((String)filterIterator.next()))
    	    	{
    	    	    validFileType = true;
    	    	}
    	    }
    	}
    	return validFileType;
    }
    
    /**
     * Method for adding the file filters by type
     * 
     * @param type
     *            A <code>String</code> containing the file type.
     */
    public void addFileType(String type){
    	fileTypes.add(type);
    }
    
    /**
    * Method that specifies an acceptable file types description

    @return String the file description
    */
    public String getDescription()
    {
    	return (this.description);
    }
    
    
    /**
    * Method that sets the file types description

    @param str a <code>String</code> indicating what type of files will be accepted
    */
    public void setDescription(String str)
    {
        this.description = str;
    }
}
