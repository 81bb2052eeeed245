package com.ti.eps.awt.imageIO.iof.TI83;

import java.io.IOException;
import java.util.Locale;

import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriter;
import javax.imageio.spi.ImageWriterSpi;

/**
 * Reponsible for providing concrete instances of <code>TI83ImageWriter</code> 
 * objects.
 * 
 */
public class TI83ImageWriterSpi extends ImageWriterSpi {

	/**
	 * The vendor, version and format strings below are passed unchanged to the ImageWriterSpi
	 * constructor.
	 */
	static final String vendorName = "Texas Instruments"; //$NON-NLS-1$
    
    static final String version = "1.0_build1"; //$NON-NLS-1$
  	
	static final String writerClassName = "com.ti.eps.awt.imageIO.iof.TI83.TI83ImageWriter"; //$NON-NLS-1$
	
    
    //
    // The following arrays contain values that describe how, when, and where 
    // our reader/writer should be used.
    //
    
	static final String[] names = {
        "83I", //$NON-NLS-1$
		"image/83I" // mime type //$NON-NLS-1$
	};

	
	static final String[] suffixes = {
		"83I" //$NON-NLS-1$
	};

	
	static final String[] MIMETypes = {
		"image/83I", //$NON-NLS-1$
	};


	// classes for which the reader/writer can supply instances...
	static final String[] readerSpiNames = {
		"com.ti.eps.awt.imageIO.iof.TI83.TI83ImageReaderSpi" //$NON-NLS-1$
	};

	// we don't support standard stream metadata...
	static final boolean supportsStandardStreamMetadataFormat = false;

	// we don't have a support metadata format...
	static final String nativeStreamMetadataFormatName = null;
		
	// we don't have a support metadata format...
	static final String nativeStreamMetadataFormatClassName = null;
	
	static final String[] extraStreamMetadataFormatNames = null;
		
	static final String[] extraStreamMetadataFormatClassNames = null;
	
	
	// we don't support standard image metadata...
	static final boolean supportsStandardImageMetadataFormat = false;
		
	// use the class name of our metadata + version for the image...
	static final String nativeImageMetadataFormatName = 
		"com.ti.eps.awt.imageIO.iof.TI83.TI83Metadata_1.0"; //$NON-NLS-1$
		
	// the class name of our metadata...
	static final String nativeImageMetadataFormatClassName =
		"com.ti.eps.awt.imageIO.iof.TI83.TI83Metadata"; //$NON-NLS-1$
	

	static final String[] extraImageMetadataFormatNames = null;
		
	static final String[] extraImageMetadataFormatClassNames = null;	
	

	/**
	 * Constructs an instance of <code>TI83ImageWriterSpi</code>.  Use is 
	 * well-defined by the <code>ImageWriterSpi</code> class definition, although
	 * you really shouldn't need to do so.
	 */
	public TI83ImageWriterSpi () {	
		// STANDARD_OUTPUT_TYPE limits output to ImageOutputStream, which matches the check in
		// TI83ImageWriter.setOutput.
		super(
			vendorName, 
			version,
			names, 
			suffixes, 
			MIMETypes, 
			writerClassName, 
			STANDARD_OUTPUT_TYPE,
			readerSpiNames,
			supportsStandardStreamMetadataFormat,
			nativeStreamMetadataFormatName,
			nativeStreamMetadataFormatClassName,
			extraStreamMetadataFormatNames,
			extraStreamMetadataFormatClassNames,
			supportsStandardImageMetadataFormat,
			nativeImageMetadataFormatName,
			nativeImageMetadataFormatClassName,
			extraImageMetadataFormatNames,
			extraImageMetadataFormatClassNames
		);		
	}	
	
	
	/**
	 * Returns a brief, human-readable description of this service provider and 
	 * its associated implementation.  
	 * 
	 * @return "TI83-Plus Image Writer", whatever the locale
	 */
	public String getDescription(Locale locale) {
		return "TI83-Plus Image Writer"; //$NON-NLS-1$
	}

	
	/**
	 * Returns an instance of the <code>ImageWriter</code> implementation 
	 * associated with this service provider.  The returned object will 
	 * initially be in an initial state as if its <code>reset</code> method were
	 * invoked.
	 * 
	 * @param extension a plug-in specific extension object, which may be null
	 * @return an <code>ImageWriter</code> instance
	 * @exception IOException if an error occurs during loading, or initialization of the writer class, or if an 
	 * 	<code>IOException</code> occurs while attempting to set the stream
	 */
	public ImageWriter createWriterInstance(Object extension) throws IOException {
		// The extension object is ignored; every call returns a new writer bound to this provider.
		return new TI83ImageWriter (this);
	}
		
	
	/**
	 * Returns <code>true</code> if the supplied image conforms to the format 
	 * that this driver family can write or in the future could write.  We can 
	 * suffice by doing a bit of conversion if necessary.
	 * 
	 * @returns always true
	 */
	public boolean canEncodeImage(ImageTypeSpecifier type) {
		// Every image type is accepted; write packs only the low bit of each sample and crops to
		// 96 by 63.
		return true;
	}
	
	
}
