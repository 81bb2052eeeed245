package com.ti.eps.awt.imageIO.iof.TIVoyage200;

import javax.imageio.ImageTypeSpecifier;
import javax.imageio.metadata.IIOMetadataFormatImpl;

/**
 * TI-Voyage200DataFile metadata format specification.
 *
 */
public class TIVoyage200MetadataFormat extends IIOMetadataFormatImpl {

    /**
     * Created eagerly when the class loads. The constructor is private, so this is the only
     * instance.
     */
    private static TIVoyage200MetadataFormat defaultInstance = new TIVoyage200MetadataFormat();

    /**
     * Class constructor.
     */
    private TIVoyage200MetadataFormat() {

        // The root element takes the native format name and may hold any number of
        // KeywordValuePair children, from zero to Integer.MAX_VALUE.
        super(TIVoyage200Metadata.nativeMetadataFormatName, 0, Integer.MAX_VALUE);

        // Add the KeywordValuePair child element of the root
        addElement("KeywordValuePair",
                TIVoyage200Metadata.nativeMetadataFormatName,
                CHILD_POLICY_EMPTY);

        // Handle the actual strings - a required keyword and a value are
        // mandatory in the merge method, and no other values are allowed.
        addAttribute("KeywordValuePair", "keyword", DATATYPE_STRING, true, null);
        addAttribute("KeywordValuePair", "value", DATATYPE_STRING, true, null);

    }

    /**
     * Only KeywordValuePair is reported, whatever the image type. The root name returns false
     * here.
     */
    public boolean canNodeAppear(String elementName, ImageTypeSpecifier imageType) {
        return elementName.equals("KeywordValuePair");
    }

    /**
     * Singleton access method.
     *
     * @return default metadata format instance (singleton).
     */
    public static TIVoyage200MetadataFormat getDefaultInstance() {
        return defaultInstance;
    }
}
