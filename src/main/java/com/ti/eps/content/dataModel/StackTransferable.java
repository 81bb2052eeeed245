/*
 * Wraps one StackDataModel for AWT data transfer under two flavors: a JVM-local object reference
 * flavor and a serialized flavor for the StackDataModel class. Both flavors hand back the same
 * stored model reference. The support checks accept an array and report true when any entry
 * matches either flavor.
 */
package com.ti.eps.content.dataModel;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.io.Serializable;

public class StackTransferable implements Transferable, Serializable {
	private static final long serialVersionUID = 1L;
	static public DataFlavor LOCAL_STACK_FLAVOR;
	static public DataFlavor SERIAL_STACK_FLAVOR;
	static {
		try {
			// Building the local flavor loads the named class through this class's loader; if that
			// fails, the flavor is left null and FLAVORS then holds a null entry.
			LOCAL_STACK_FLAVOR = new DataFlavor(
					"application/x-java-jvm-local-objectref; " +
					"class=com.ti.eps.content.dataModel.StackDataModel",
					"StackDataModel", StackTransferable.class.getClassLoader());
		} catch (java.lang.ClassNotFoundException cnfe) {
			LOCAL_STACK_FLAVOR = null;
		}
		SERIAL_STACK_FLAVOR = new DataFlavor(StackDataModel.class,"StackDataModel");
	}
	// Declared after the static block so that the flavors are already initialized
	public final static DataFlavor[] FLAVORS = { LOCAL_STACK_FLAVOR, SERIAL_STACK_FLAVOR};

	StackDataModel m_model;

	public StackTransferable(StackDataModel stackDataModel) {
		m_model = stackDataModel;
	}

	/**
	 * Returns a StackDataModel
	 * 
	 * @see Transferable#getTransferData(DataFlavor)
	 */
	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
		if (flavor.equals(LOCAL_STACK_FLAVOR)) {
			return m_model;
		} else if (flavor.equals(SERIAL_STACK_FLAVOR)) {
			return m_model;
		} else {
			throw new UnsupportedFlavorException(flavor);
		}
	}

	/**
	 * @see Transferable#getTransferDataFlavors()
	 */
	public DataFlavor[] getTransferDataFlavors() {
		return FLAVORS;
	}
	
	private boolean hasLOCAL_STACK_FLAVOR(DataFlavor[] flavors) {
		// Guards against the local flavor having failed to build, so a null flavor is never
		// matched.
		if (LOCAL_STACK_FLAVOR == null) {
			return false;
		}
		for (DataFlavor flavor : flavors) {
			if (flavor.equals(LOCAL_STACK_FLAVOR)) {
				return true;
			}
		}
		return false;
	}
	
	private boolean hasSERIAL_STACK_FLAVOR(DataFlavor[] flavors) {
		if (SERIAL_STACK_FLAVOR == null) {
			return false;
		}
		for (DataFlavor flavor : flavors) {
			if (flavor.equals(SERIAL_STACK_FLAVOR)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * @see Transferable#isDataFlavorSupported(DataFlavor)
	 */
	public boolean isDataFlavorSupported(DataFlavor flavor) {
		// A single flavor is wrapped in a one-element array so that the array check can be reused.
		return isDataFlavorSupported(new DataFlavor[] { flavor });
	}

	public boolean isDataFlavorSupported(DataFlavor[] flavors) {
		if (hasLOCAL_STACK_FLAVOR(flavors)) {
			return true;
		}

		if (hasSERIAL_STACK_FLAVOR(flavors)) {
			return true;
		}

		return false;
	}
}
