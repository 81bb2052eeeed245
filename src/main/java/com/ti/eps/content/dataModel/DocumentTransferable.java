/*
 * Wraps one DocumentDataModel for AWT data transfer under two flavors: an in-JVM object reference
 * and a serialized form. Both flavors are created once in a static block, and the local flavor is
 * left null if its class cannot be loaded. The supported-flavor checks ignore a null flavor, and
 * getTransferData hands back the same model for either flavor.
 */
package com.ti.eps.content.dataModel;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.io.Serializable;

public class DocumentTransferable implements Transferable, Serializable {

    // Member Variables.

    private static final long serialVersionUID = 1;

    public static DataFlavor LOCAL_DOCUMENT_FLAVOR;
    public static DataFlavor SERIAL_DOCUMENT_FLAVOR;

    // Static Member Variables.
    static
    {
        try {
                // Loading the named class through this class's loader can fail with
                // ClassNotFoundException; in that case the flavor stays null instead of stopping
                // class initialisation.
                LOCAL_DOCUMENT_FLAVOR = new DataFlavor("application/x-java-jvm-local-objectref; class=com.ti.eps.content.dataModel.DocumentDataModel", "DocumentDataModel", DocumentTransferable.class.getClassLoader() );
        }
        catch (ClassNotFoundException cnfe) {
                LOCAL_DOCUMENT_FLAVOR = null;
            }
        // Its representation class is DocumentDataModel, so the receiver gets a serialized copy of
        // the model.
        SERIAL_DOCUMENT_FLAVOR = new DataFlavor(DocumentDataModel.class,"DocumentDataModel");
    }

    // Declared after the static block so the flavors are already set.
    public static final DataFlavor[] FLAVORS = {
        LOCAL_DOCUMENT_FLAVOR,
        SERIAL_DOCUMENT_FLAVOR};

    DocumentDataModel m_model;

    // Class Constructor: sets the datamodel that will be transfered...
    public DocumentTransferable(DocumentDataModel model) {
            super();
            m_model = model;
    }

    /**
     * returns the transferable data for the specified flavor.
     */

    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
        // No copy is made here; both flavors return the wrapped model reference itself.
        if (flavor.equals(DocumentTransferable.LOCAL_DOCUMENT_FLAVOR)) {
            return m_model;
        }
        else if (flavor.equals(DocumentTransferable.SERIAL_DOCUMENT_FLAVOR)) {
            return m_model;
        }
        else {
            throw new UnsupportedFlavorException(flavor);
        }
    }

    /**
     * returns array of flavors in which it can provide the data.
     */
    public DataFlavor[] getTransferDataFlavors() {
        // This is the shared static array, and it holds null in place of the local flavor when
        // that flavor could not be created.
        return FLAVORS;
    }

    private boolean hasLOCAL_DOCUMENT_FLAVOR(final DataFlavor[] flavors) {
        final DataFlavor local_document_flavor = DocumentTransferable.LOCAL_DOCUMENT_FLAVOR;
        // With a null local flavor nothing may match it, so the check stops here.
        if (local_document_flavor == null) {
            return false;
        }

        // A single match among the given flavors is enough.
        for (final DataFlavor flavor : flavors) {
            if (flavor.equals(DocumentTransferable.LOCAL_DOCUMENT_FLAVOR)) {
                return true;
            }
        }

        return false;
    }

    private boolean hasSERIAL_DOCUMENT_FLAVOR(final DataFlavor[] flavors) {
        final DataFlavor serial_document_flavor = DocumentTransferable.SERIAL_DOCUMENT_FLAVOR;
        if (serial_document_flavor == null) {
            return false;
        }
        
        for (final DataFlavor flavor : flavors) {
            if (flavor.equals(DocumentTransferable.SERIAL_DOCUMENT_FLAVOR)) {
                return true;
            }
        }

        return false;
    }

    /**
     * returns whether or not the specified data flavor is supported.
     */
    public boolean isDataFlavorSupported(DataFlavor flavor) {
        // Wraps the flavor in a one-element array so the array overload does the check.
        DataFlavor[] flavors = {flavor};
        return this.isDataFlavorSupported(flavors);
    }

    public boolean isDataFlavorSupported(DataFlavor[] flavors) {
        if (this.hasLOCAL_DOCUMENT_FLAVOR(flavors)) {
            return true;
        }
        else if (this.hasSERIAL_DOCUMENT_FLAVOR(flavors)) {
            return true;
        }
        return false;
    }

}
