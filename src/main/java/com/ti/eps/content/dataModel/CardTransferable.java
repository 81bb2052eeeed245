/*
 * Wraps one CardDataModel so AWT data transfer can move it under a JVM-local object-reference
 * flavor or a serialized-object flavor. A static initializer builds both flavors once per class
 * load, and getTransferData returns the same wrapped card for either. The single-flavor support
 * query wraps its argument in an array and checks it against each flavor in turn.
 */
package com.ti.eps.content.dataModel;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.io.Serializable;

public class CardTransferable implements Transferable, Serializable {

    private static final long  serialVersionUID = 1L;
    public static DataFlavor   LOCAL_CARD_FLAVOR;
    public static DataFlavor   SERIAL_CARD_FLAVOR;

    /**
     * The card given to the constructor; getTransferData returns this reference itself under both
     * flavors.
     */
    CardDataModel m_model;

    static {
        try {
            // If the class named in the MIME parameter cannot be loaded through this class's
            // loader, the flavor stays null and the local check below treats it as absent.
            LOCAL_CARD_FLAVOR = new DataFlavor("application/x-java-jvm-local-objectref; "
                    + "class=com.ti.eps.content.dataModel.CardDataModel",
                    "CardDataModel", CardTransferable.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            LOCAL_CARD_FLAVOR = null;
        }

        // Built from the class, giving the serialized-object MIME type with CardDataModel as
        // representation class; the two flavors differ by MIME subtype.
        SERIAL_CARD_FLAVOR = new DataFlavor(CardDataModel.class, "CardDataModel");
    }

    // declared after the static block so the flavors are already set
    public static final DataFlavor[] FLAVORS = { LOCAL_CARD_FLAVOR, SERIAL_CARD_FLAVOR };

    public CardTransferable(CardDataModel model) {
        m_model = model;
    }

    @Override
    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
        if (flavor.equals(LOCAL_CARD_FLAVOR)) {
            return m_model;
        }
        if (flavor.equals(SERIAL_CARD_FLAVOR)) {
            return m_model;
        }
        // Any flavor matching neither one is rejected with the standard transfer exception.
        throw new UnsupportedFlavorException(flavor);
    }

    @Override
    public DataFlavor[] getTransferDataFlavors() {
        return FLAVORS;
    }

    private boolean hasLOCAL_CARD_FLAVOR(DataFlavor[] flavors) {
        // Returns early so a flavor that failed to build is never offered as a match.
        if (LOCAL_CARD_FLAVOR == null) {
            return false;
        }

        // Returns true at the first match; an empty array gives false.
        for (DataFlavor flavor : flavors) {
            if (flavor.equals(LOCAL_CARD_FLAVOR)) {
                return true;
            }
        }
        return false;
    }

    private boolean hasSERIAL_CARD_FLAVOR(DataFlavor[] flavors) {
        if (SERIAL_CARD_FLAVOR == null) {
            return false;
        }
        for (DataFlavor flavor : flavors) {
            if (flavor.equals(SERIAL_CARD_FLAVOR)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean isDataFlavorSupported(DataFlavor flavor) {
        DataFlavor[] flavors = new DataFlavor[1];
        flavors[0] = flavor;
        // A one-element array lets the single-flavor query reuse the array check.
        return isDataFlavorSupported(flavors);
    }

    public boolean isDataFlavorSupported(DataFlavor[] flavors) {
        if (hasLOCAL_CARD_FLAVOR(flavors)) {
            return true;
        }
        if (hasSERIAL_CARD_FLAVOR(flavors)) {
            return true;
        }
        return false;
    }
}
