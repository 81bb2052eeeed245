package com.ti.eps.awt.imageIO.iof.BMP;

import javax.imageio.ImageTypeSpecifier;
import javax.imageio.metadata.IIOMetadataFormat;
import javax.imageio.metadata.IIOMetadataFormatImpl;

/**
 * Meta data for BMP images.
 *
 * For now just a wrapper.
 */
public class BMPMetadataFormat extends IIOMetadataFormatImpl {
    /**
     * A single shared instance is built eagerly when the class loads.
     */
    private static BMPMetadataFormat defaultInstance =
            new BMPMetadataFormat();

    /**
     * Private constructor.
     */
    private BMPMetadataFormat() {
        // The root may hold any number of children, from zero up.
        super(BMPMetadata.nativeMetadataFormatName, 0, Integer.MAX_VALUE);

        // KeywordValuePair sits under the root, has no children, and requires both string
        // attributes.
        addElement("KeywordValuePair",
                BMPMetadata.nativeMetadataFormatName,
                IIOMetadataFormat.CHILD_POLICY_EMPTY
        );
        addAttribute("KeywordValuePair", "keyword",
                DATATYPE_STRING, true, null);

        addAttribute("KeywordValuePair", "value",
                DATATYPE_STRING, true, null);
    }//constructor


    /**
     * Make sure the root is an actual key/value set.
     */
    @Override
    public boolean canNodeAppear(String elementName,
                                 ImageTypeSpecifier type) {
        // KeywordValuePair may appear whatever the image type.
        return elementName.equals("KeywordValuePair");
    }//canNodeAppear()


    /**
     * Get the default insance.
     */
    public static BMPMetadataFormat getDefaultInstance() {
        return defaultInstance;
    }//getDefaultInstance

}//class BMPMetadataFormat
