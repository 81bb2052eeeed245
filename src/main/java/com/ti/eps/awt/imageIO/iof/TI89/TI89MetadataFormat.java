/*
 * Describes the native metadata tree: a root that may hold any number of KeywordValuePair
 * elements, each with no children and two required string attributes. A single instance is built
 * when the class loads and shared through getDefaultInstance.
 */
package com.ti.eps.awt.imageIO.iof.TI89;

import javax.imageio.ImageTypeSpecifier;
import javax.imageio.metadata.IIOMetadataFormatImpl;

public class TI89MetadataFormat extends IIOMetadataFormatImpl {

    private static TI89MetadataFormat defaultInstance = new TI89MetadataFormat();

    private TI89MetadataFormat() {
        // The bounds 0 and Integer.MAX_VALUE let the root hold zero or more children.
        super("com.ti.eps.awt.imageIO.iof.TI89.TI89Metadata_1.0",
            0, Integer.MAX_VALUE);

        // Root -> Keyword, Value* pairs
        addElement("KeywordValuePair",
            "com.ti.eps.awt.imageIO.iof.TI89.TI89Metadata_1.0",
            CHILD_POLICY_EMPTY);
        addAttribute("KeywordValuePair",
            "keyword",
            DATATYPE_STRING,
            true,
            null);
        addAttribute("KeywordValuePair",
            "value",
            DATATYPE_STRING,
            true,
            null);
        
    }

    public boolean canNodeAppear(String elementName,
        ImageTypeSpecifier specifier) {
        // Returns true only for the pair element, whatever the image type. The root's own name
        // returns false.
        return elementName.equals("KeywordValuePair");
    }

    public static TI89MetadataFormat getDefaultInstance() {
        return defaultInstance;
    }
}
