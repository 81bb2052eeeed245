/*
 * Defines the native metadata tree. The root, named by the format name, may hold from 0 up to
 * Integer.MAX_VALUE KeywordValuePair children. Each child is empty and has required string
 * attributes keyword and value. getDefaultInstance returns the one instance, which is built when
 * the class loads.
 */
package com.ti.eps.awt.imageIO.iof.TI83Plus;

import javax.imageio.ImageTypeSpecifier;
import javax.imageio.metadata.IIOMetadataFormatImpl;

/**
 * This class implements the metadata format for TI83Plus image results
 */

public class TI83PlusMetadataFormat extends IIOMetadataFormatImpl {

   private static TI83PlusMetadataFormat defaultInstance =
      new TI83PlusMetadataFormat();

   private TI83PlusMetadataFormat() {
      super( "com.ti.eps.awt.imageIO.iof.TI83Plus.TI83PlusMetadata_1.0",
             0, Integer.MAX_VALUE );

      // CHILD_POLICY_EMPTY forbids children, so each pair lives entirely in its attributes.
      addElement( "KeywordValuePair",
                  "com.ti.eps.awt.imageIO.iof.TI83Plus.TI83PlusMetadata_1.0",
                  CHILD_POLICY_EMPTY );

      addAttribute( "KeywordValuePair", "keyword",
                     DATATYPE_STRING, true, null);

      addAttribute( "KeywordValuePair", "value",
                    DATATYPE_STRING, true, null);
   }

   /**
    * The image type is ignored; the pair element is allowed for any image.
    */
   public boolean canNodeAppear( String elementName,
         ImageTypeSpecifier imageType ) {
      if( elementName.equals( "KeywordValuePair" ))
         return true;
      else
         return false;
   }

   public static TI83PlusMetadataFormat getDefaultInstance() {
      return defaultInstance;
   }

}
