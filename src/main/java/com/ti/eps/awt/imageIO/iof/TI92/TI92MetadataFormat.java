/*
 * Describes the native metadata format as a shared singleton: a root holding any number of empty
 * KeywordValuePair elements, each needing string attributes keyword and value.
 */
package com.ti.eps.awt.imageIO.iof.TI92;

import javax.imageio.ImageTypeSpecifier;
import javax.imageio.metadata.IIOMetadataFormatImpl;

/**
 * TI92MetadataFormat extends IIOMetadataFormatImpl
 * 
 *
 */
public class TI92MetadataFormat extends IIOMetadataFormatImpl {

	private static TI92MetadataFormat defaultInstance = new TI92MetadataFormat();

	private TI92MetadataFormat() {
		// The root may have zero up to Integer.MAX_VALUE children.
		super(TI92Metadata.nativeMetadataFormatName,
				0, Integer.MAX_VALUE);

		addElement("KeywordValuePair", 
				TI92Metadata.nativeMetadataFormatName, 
				CHILD_POLICY_EMPTY);

		addAttribute("KeywordValuePair",        // Element
				"keyword",                 // Attribute
				DATATYPE_STRING,           // Type
				true,                      // Required
				null);                     // List of legal values
		addAttribute("KeywordValuePair", 
				"value", 
				DATATYPE_STRING, 
				true, 
				null);
	}

	@Override
	public boolean canNodeAppear(String elementName,
			ImageTypeSpecifier imageType) {
		// True only for the pair element, whatever the image type; the root itself gets false.
		return elementName.equals("KeywordValuePair");
	}

	public static TI92MetadataFormat getDefaultInstance() {
		return defaultInstance;
	}
}
