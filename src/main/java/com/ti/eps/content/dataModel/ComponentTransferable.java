/*
 * Wraps one ComponentDataModel so AWT data transfer can move it between views. A static
 * initializer prepares a JVM-local reference flavor and a serialized-object flavor once per class
 * load. getTransferData hands back the wrapped component itself under either flavor. The
 * single-flavor support query defers to the array form, which checks the local flavor and then the
 * serial one.
 */
package com.ti.eps.content.dataModel;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.io.Serializable;

/**
 * The ComponentTransferable class serves as the data wrapper for general component transfer
 * 
 */
public class ComponentTransferable implements Transferable, Serializable {

    private static final long  serialVersionUID = 1L;
    public static DataFlavor   LOCAL_COMPONENT_FLAVOR;
    public static DataFlavor   SERIAL_COMPONENT_FLAVOR;

    /**
     * The component given to the constructor, handed out by reference under both flavors.
     */
    ComponentDataModel m_model;

    static {
        try {
            // Loading the class named in the MIME parameter can fail; the local flavor is then
            // left null, and hasLOCAL_COMPONENT_FLAVOR reports it as unsupported.
            LOCAL_COMPONENT_FLAVOR = new DataFlavor("application/x-java-jvm-local-objectref; class=com.ti.eps.content.dataModel.ComponentDataModel",
                    "ComponentDataModel", ComponentTransferable.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            LOCAL_COMPONENT_FLAVOR = null;
        }

        // A serialized-object flavor whose representation class is ComponentDataModel; it is told
        // apart from the local flavor by its MIME subtype.
        SERIAL_COMPONENT_FLAVOR = new DataFlavor(ComponentDataModel.class, "ComponentDataModel");
    }

    // declared after the static block so the flavors are already set
    public static final DataFlavor[] FLAVORS = { LOCAL_COMPONENT_FLAVOR, SERIAL_COMPONENT_FLAVOR };

    public ComponentTransferable(ComponentDataModel model) {
        m_model = model;
    }

    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
        if (flavor.equals(LOCAL_COMPONENT_FLAVOR)) {
            return m_model;
        } else if (flavor.equals(SERIAL_COMPONENT_FLAVOR)) {
            return m_model;
        } else {
            // Any flavor that matches neither one is rejected with the standard transfer
            // exception.
            throw new UnsupportedFlavorException(flavor);
        }
    }

    public DataFlavor[] getTransferDataFlavors() {
        return FLAVORS;
    }

    private boolean hasLOCAL_COMPONENT_FLAVOR(DataFlavor[] Flavors) {
        // Skips the scan when the local flavor could not be built.
        if (LOCAL_COMPONENT_FLAVOR == null) {
            return false;
        }

        // Stops at the first match; an empty array yields false.
        for (DataFlavor d : Flavors) {
            if (d.equals(LOCAL_COMPONENT_FLAVOR)) {
                return true;
            }
        }
        return false;
    }

    private boolean hasSERIAL_COMPONENT_FLAVOR(DataFlavor[] Flavors) {
        if (SERIAL_COMPONENT_FLAVOR == null) {
            return false;
        }
        for (DataFlavor d : Flavors) {
            if (d.equals(SERIAL_COMPONENT_FLAVOR)) {
                return true;
            }
        }
        return false;
    }

    public boolean isDataFlavorSupported(DataFlavor flavor) {
        DataFlavor[] flavors = new DataFlavor[1];
        flavors[0] = flavor;
        // Wrapping the one flavor in an array lets both overloads share the same checks.
        return isDataFlavorSupported(flavors);
    }

    public boolean isDataFlavorSupported(DataFlavor[] flavors) {
        if (hasLOCAL_COMPONENT_FLAVOR(flavors)) {
            return true;
        }
        if (hasSERIAL_COMPONENT_FLAVOR(flavors)) {
            return true;
        }
        return false;
    }
}
