package com.ti.eps.awt.imageIO.iof.TI83;

import javax.imageio.ImageTypeSpecifier;
import javax.imageio.metadata.IIOMetadataFormatImpl;

/**
 * Supports the information necessary to add non-TI-provided tags and their
 * values to the TI &trade; IOF files.
 * 
 */
public class TI83MetadataFormat extends IIOMetadataFormatImpl {
	
	// Tree format:
	//
	// [Root]
	//   |
	//   +---[Name]---[Value]   +  KeywordValuePair  +
	
	private static TI83MetadataFormat defaultInstance =
		new TI83MetadataFormat();
	
	/**
	 * Passing 0 and Integer.MAX_VALUE lets the root hold any number of KeywordValuePair children,
	 * including none.
	 */
	private TI83MetadataFormat () {
		// the root repeats KeywordValuePair elements, any number of them
		super(TI83Metadata.nativeMetadataFormatName, 0, Integer.MAX_VALUE);
				
		addElement(
			"KeywordValuePair", //$NON-NLS-1$
			TI83Metadata.nativeMetadataFormatName,
			CHILD_POLICY_EMPTY
		);
		
		// Both attributes are required strings with no default, which matches the
		// missing-attribute check in TI83Metadata.mergeTree.
		addAttribute(
			"KeywordValuePair", //$NON-NLS-1$
			"keyword", //$NON-NLS-1$
			DATATYPE_STRING,
			true,
			null
		);
		
		addAttribute(
			"KeywordValuePair", //$NON-NLS-1$
			"value", //$NON-NLS-1$
			DATATYPE_STRING,
			true, 
			null
		);
	}
	
	
	/**
	 * The only allowed child of the root node is a Keyword/Value Pair Element
	 * 
	 * @returns true iff elementName is the KeywordValuePair element
	 */
	public boolean canNodeAppear(
		String elementName, 
		ImageTypeSpecifier imageType
	) {
		// This ignores the image type: a KeywordValuePair element may appear for any image.
		return elementName.equals("KeywordValuePair"); //$NON-NLS-1$
	}
	
	
	public static TI83MetadataFormat getDefaultInstance() {
		return defaultInstance;
	}
	
	
}
