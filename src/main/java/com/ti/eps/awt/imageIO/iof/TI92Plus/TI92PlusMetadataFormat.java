/*
 * Describes the native metadata tree: a root with zero or more empty KeywordValuePair children,
 * each needing string attributes keyword and value. A single shared instance is returned to
 * TI92PlusMetadata.getMetadataFormat.
 */
package com.ti.eps.awt.imageIO.iof.TI92Plus;

import javax.imageio.ImageTypeSpecifier;
import javax.imageio.metadata.IIOMetadataFormatImpl;

public class TI92PlusMetadataFormat extends IIOMetadataFormatImpl {

	private static TI92PlusMetadataFormat defaultInstance = new TI92PlusMetadataFormat();

	private TI92PlusMetadataFormat() {
		// Root can have any number of KeywordValuePairs nodes
		super(TI92PlusMetadata.nativeMetadataFormatName, 0, Integer.MAX_VALUE);

		addElement("KeywordValuePair", TI92PlusMetadata.nativeMetadataFormatName, CHILD_POLICY_EMPTY);
		addAttribute("KeywordValuePair", "keyword", DATATYPE_STRING, true, null);
		addAttribute("KeywordValuePair", "value", DATATYPE_STRING, true, null);

	}

	@Override
    public boolean canNodeAppear(String elementName, ImageTypeSpecifier imageType) {
        // The image type is ignored, and the root's own name gives false.
        return elementName.equals("KeywordValuePair");
    }
    
	public static TI92PlusMetadataFormat getDefaultInstance() {
		return defaultInstance;
	}
}
