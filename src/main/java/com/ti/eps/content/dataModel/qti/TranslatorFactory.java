package com.ti.eps.content.dataModel.qti;

/**
 * The TranslatorFactory provides utility methods to return new instances of 
 * IQTIItemParser and IQTIItemBuilder objects. It identifies parser/builder types by comparing those parsers/builders
 * against a string that contains a declared itemType from the current assessment.
 * 
 * 
 */
public class TranslatorFactory {

    /**
     * Gets the appropriate QTIItemBuilder object for the given item type.
     * 
     * @param itemType the item type string
     * @return a QTIItemBuilder object
     */
    public static IQTIItemBuilder createQTIItemBuilder(String itemType) {
        // Item type names are compared exactly, with case; a null type throws
        // NullPointerException.
        if (itemType.equals("OrderingQuestion")) {
            return new QTIOrderedItemBuilder();
        } else if (itemType.equals("ShortAnswerQuestion")) {
            return new QTIShortAnswerItemBuilder();
        } else if (itemType.equals("FillInBlankQuestion")) {
            return new QTIFIBItemBuilder();
        } else if (itemType.equals("MCOnImageQuestion")) {
            return new QTIMCOnImageItemBuilder();
        } else if (itemType.equals("ConnectPointsQuestion")) {
            return new QTIConnectPointsItemBuilder();
        } else {
            // Unknown types fall back to the base builder instead of failing, so a misspelled name
            // quietly gets generic handling.
            return new QTIItemBuilder();
        }
    }

    /**
     * Gets the appropriate QTIItemParser object for the given item type.
     * 
     * @param itemType the item type string
     * @return a QTIItemParser object
     */
    public static IQTIItemParser createQTIItemParser(String itemType) {
        // This list must stay in step with the builder list above, so that each type reads back
        // with the parser that matches its builder.
        if (itemType.equals("OrderingQuestion")) {
            return new QTIOrderedItemParser();
        } else if (itemType.equals("ShortAnswerQuestion")) {
            return new QTIShortAnswerItemParser();
        } else if (itemType.equals("FillInBlankQuestion")) {
            return new QTIFIBItemParser();
        } else if (itemType.equals("MCOnImageQuestion")) {
            return new QTIMCOnImageItemParser();
        } else if (itemType.equals("ConnectPointsQuestion")) {
            return new QTIConnectPointsItemParser();
        } else {
            return new QTIItemParser();
        }
    }

}
