/*
 * Carries an AnnotationView's model through drag-and-drop or the clipboard under two flavors: a
 * JVM-local object reference and a serialization flavor for the AnnotationView class.
 * getTransferData returns the same model object for either flavor. The static helpers let a
 * receiver test a flavor list and read the model back without knowing which flavor was used.
 */
package com.ti.eps.awt.imageEditor;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

public class AnnotationViewTransferable implements Transferable
{
	protected AnnotationViewModel m_model;

    public AnnotationViewTransferable(AnnotationView view)
    {
    	m_model = view.getModel();
    }

	public static DataFlavor LOCAL_ANNOTATION_VIEW_FLAVOR;
    public static DataFlavor SERIAL_ANNOTATION_VIEW_FLAVOR;

    /**
     * Built once in the static block. If the local flavor cannot be created, its slot holds null.
     */
    public static final DataFlavor[] FLAVORS;
    static {
        try {
        	LOCAL_ANNOTATION_VIEW_FLAVOR = new DataFlavor
                ("application/x-java-jvm-local-objectref; class=com.ti.eps.awt.imageEditor.AnnotationView",
                 "AnnotationView",
                 AnnotationView.class.getClassLoader());
        } catch (ClassNotFoundException cnfe) {
        	// A null flavor makes hasLOCAL_ANNOTATION_VIEW_FLAVOR report false instead of failing.
        	LOCAL_ANNOTATION_VIEW_FLAVOR = null;
        }
        SERIAL_ANNOTATION_VIEW_FLAVOR = new DataFlavor(AnnotationView.class, "AnnotationView");
        FLAVORS = new DataFlavor[] {
        		LOCAL_ANNOTATION_VIEW_FLAVOR,
        		SERIAL_ANNOTATION_VIEW_FLAVOR
        };
    }

    private static boolean hasLOCAL_ANNOTATION_VIEW_FLAVOR(DataFlavor[] flavors)
    {
        if (LOCAL_ANNOTATION_VIEW_FLAVOR == null) {
            return false;
        }

        for (int i = 0; i < flavors.length; i++) {
            if (flavors[i].equals(LOCAL_ANNOTATION_VIEW_FLAVOR)) {
                return true;
            }
        }
        return false;
    }


    private static boolean hasSERIAL_ANNOTATION_VIEW_FLAVOR(DataFlavor[] flavors)
    {
        if (SERIAL_ANNOTATION_VIEW_FLAVOR == null) {
            return false;
        }

        for (int i = 0; i < flavors.length; i++) {
            if (flavors[i].equals(SERIAL_ANNOTATION_VIEW_FLAVOR)) {
                return true;
            }
        }
        return false;
    }

	/* (non-Javadoc)
	 * @see java.awt.datatransfer.Transferable#isDataFlavorSupported(java.awt.datatransfer.DataFlavor)
	 */
	public boolean isDataFlavorSupported(DataFlavor flavor) {
		// Wraps the single flavor so that it shares the static array check.
		DataFlavor flavors[] = new DataFlavor[1];
		flavors[0] = flavor;
		return isDataFlavorSupported(flavors);
	}

	/**
	 * Checks if a Clipboard.getContents(this).getTransferDataFlavors() is supported.
	 * 
	 * @param flavors Clipboard contents
	 * @return Returns true if the passed in flavors are supported, otherwise returns false.
	 */
    public static boolean isDataFlavorSupported(DataFlavor[] flavors)
    {
        if (hasLOCAL_ANNOTATION_VIEW_FLAVOR(flavors)) {
            return true;
        }
        if (hasSERIAL_ANNOTATION_VIEW_FLAVOR(flavors)) {
            return true;
        }
        return false;
    }

    /**
     * Retrieve from transferable using LOCAL_ANNOTATION_VIEW_FLAVOR or SERIAL_ANNOTATION_VIEW_FLAVOR.
     * @param transferable The source of the AnnotationViewModel instance type.
     * @return AnnotationViewModel instance type from transferable. Returns null if not found.
     */
    public static AnnotationViewModel getAnnotationViewModelType(Transferable transferable)
    {
        for (int i = 0; i < FLAVORS.length; i++) {
        	AnnotationViewModel t = null;
            try {
                t = (AnnotationViewModel)transferable.getTransferData(FLAVORS[i]);
            } catch (Exception e) {
            }
            if (t != null) {
                return t;
            }
        }
        return null;
    }
    
	/* (non-Javadoc)
	 * @see java.awt.datatransfer.Transferable#getTransferData(java.awt.datatransfer.DataFlavor)
	 */
	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException
	{
		// Both flavors hand back the live model rather than the view, which is why
		// getAnnotationViewModelType casts to AnnotationViewModel.
		if (flavor.equals(LOCAL_ANNOTATION_VIEW_FLAVOR)) {
            return m_model;
		} else if (flavor.equals(SERIAL_ANNOTATION_VIEW_FLAVOR)) {
            return m_model;
        } else {
            throw new UnsupportedFlavorException(flavor);
        }
	}

	/* (non-Javadoc)
	 * @see java.awt.datatransfer.Transferable#getTransferDataFlavors()
	 */
	public DataFlavor[] getTransferDataFlavors()
	{
		return FLAVORS;
	}
}
