/*
 * Registers an Image I/O reader for 83I picture files and decides whether a given input is one.
 * The constructor hands the static format description to ImageReaderSpi: names, suffix, MIME type,
 * reader class, paired writer SPI and native image metadata format. createReaderInstance builds a
 * TI83ImageReader tied to this provider. canDecodeInput parses the whole input as a TI83DataFile
 * and accepts it only when it holds exactly one variable, and that variable has type 7, because
 * getDataType returns -1 for zero or several variables.
 */
package com.ti.eps.awt.imageIO.iof.TI83;

import com.ti.eps.awt.imageIO.iof.util.ImageInputStreamInputStream;

import java.util.Locale;

import javax.imageio.ImageReader;
import javax.imageio.spi.ImageReaderSpi;
import javax.imageio.stream.ImageInputStream;

public class TI83ImageReaderSpi extends ImageReaderSpi {
	static final String vendorName = "Example Vendor";
	static final String version = "1.0_build1";
	static final String[] names = { "83I" ,"image/83I"};
	static final String[] suffixes = { "83I" };
	static final String[] MIMETypes = { "image/83I" };

	static final String readerClassName = "com.ti.eps.awt.imageIO.iof.TI83.TI83ImageReader";

	static final String[] writerSpiNames = { "com.ti.eps.awt.imageIO.iof.TI83.TI83ImageWriterSpi" };

	static final boolean supportsStandardStreamMetadataFormat = false;
	static final String nativeStreamMetadataFormatName = null;
	static final String nativeStreamMetadataFormatClassName = null;
	static final String[] extraStreamMetadataFormatNames = null;
	static final String[] extraStreamMetadataFormatClassNames = null;

	static final boolean supportsStandardImageMetadataFormat = false;
	static final String nativeImageMetadataFormatName = "com.ti.eps.awt.imageIO.iof.TI83.TI83Metadata_1.0";
	static final String nativeImageMetadataFormatClassName = "com.ti.eps.awt.imageIO.iof.TI83.TI83Metadata";
	static final String[] extraImageMetadataFormatNames = null;
	static final String[] extraImageMetadataFormatClassNames = null;

	public TI83ImageReaderSpi() {
		// STANDARD_INPUT_TYPE declares ImageInputStream as the accepted input, which matches the
		// instanceof check in canDecodeInput and in TI83ImageReader.setInput.
		super(vendorName,
				version,
				names,
				suffixes,
				MIMETypes,
				readerClassName,
				STANDARD_INPUT_TYPE,
			    writerSpiNames,
				supportsStandardStreamMetadataFormat,
				nativeStreamMetadataFormatName,
				nativeStreamMetadataFormatClassName,
				extraStreamMetadataFormatNames,
				extraStreamMetadataFormatClassNames,
				supportsStandardImageMetadataFormat,
				nativeImageMetadataFormatName,
				nativeImageMetadataFormatClassName,
				extraImageMetadataFormatNames,
				extraImageMetadataFormatClassNames);
	}

	@Override
	public String getDescription(Locale locale) {
		return "TI83-Plus Image Reader";
	}

	@Override
	public ImageReader createReaderInstance(Object extension) {
		// Each call returns a new reader, and the extension argument is ignored.
		return new TI83ImageReader(this);
	}

	@Override
	public boolean canDecodeInput(Object source) {
		if (!(source instanceof ImageInputStream))
			return false;

		ImageInputStreamInputStream stream = new ImageInputStreamInputStream(
				(ImageInputStream) source);
		try {
			TI83DataFile datafile;
			try {
				// A failed parse means the input is not this format rather than an error for the
				// caller. Causes include a wrong header, an object header length under 11, or a
				// short read.
				datafile = new TI83DataFile(stream);
			} catch (Exception e) {
				return false;
			}
			// Only picture data can be decoded.
			return datafile.getDataType() == 7;
		} catch (Exception e) {
			// Any other failure also reports the input as undecodable instead of propagating.
			return false;
		}
	}
}
