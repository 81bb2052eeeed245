/*
 * Copies a list of data models for AWT transfer as clones, ordered by each original's position
 * under its parent. Four compound flavors (local or serial, crossed with component or card) all
 * use List as the representation. The first packaged model picks which pair getTransferDataFlavors
 * offers. isDataFlavorSupported uses each compound flavor's recorded data type to refuse a card
 * request on components and the reverse, and getTransferData returns the same list for any of the
 * four.
 */
package com.ti.eps.content.dataModel;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * The CompoundTransferable class packages many ComponentDataModels together to facilitate more
 * complex transfer operands like drag and drop of over multiple components
 * 
 */
public class CompoundTransferable implements Transferable, Serializable {

    private static final long         serialVersionUID = 1L;
    public static CompoundDataFlavor  LOCAL_COMPOUND_COMPONENT_DATA_MODEL_FLAVOR;
    public static CompoundDataFlavor  LOCAL_COMPOUND_CARD_DATA_MODEL_FLAVOR;
    public static CompoundDataFlavor  SERIAL_COMPOUND_COMPONENT_DATA_MODEL_FLAVOR;
    public static CompoundDataFlavor  SERIAL_COMPOUND_CARD_DATA_MODEL_FLAVOR;

    /**
     * Cloned models in parent order; empty when the given list was empty or no model could be
     * copied.
     */
    List<DataModel> m_model = null;

    static {
        try {
            LOCAL_COMPOUND_COMPONENT_DATA_MODEL_FLAVOR = new CompoundDataFlavor(ComponentDataModel.class,
                    "application/x-java-jvm-local-objectref; class=java.util.List", "CompoundDataModel",
                    ComponentTransferable.class.getClassLoader());
            LOCAL_COMPOUND_CARD_DATA_MODEL_FLAVOR = new CompoundDataFlavor(CardDataModel.class,
                    "application/x-java-jvm-local-objectref; class=java.util.List", "CompoundDataModel",
                    ComponentTransferable.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            // The catch clears both local flavors together, so the local check below gives up only
            // when both are null.
            LOCAL_COMPOUND_COMPONENT_DATA_MODEL_FLAVOR = null;
            LOCAL_COMPOUND_CARD_DATA_MODEL_FLAVOR = null;
        }

        // The serial flavors share the serialized-object MIME type and List representation,
        // differing only in their recorded data type.
        SERIAL_COMPOUND_COMPONENT_DATA_MODEL_FLAVOR = new CompoundDataFlavor(ComponentDataModel.class, List.class,
                "CompoundDataModel");
        SERIAL_COMPOUND_CARD_DATA_MODEL_FLAVOR = new CompoundDataFlavor(CardDataModel.class, List.class,
                "CompoundDataModel");
    }

    // declared after the static block so the flavors are already set
    public static final DataFlavor[] COMPONENT_FLAVORS = {LOCAL_COMPOUND_COMPONENT_DATA_MODEL_FLAVOR, SERIAL_COMPOUND_COMPONENT_DATA_MODEL_FLAVOR};
    public static final DataFlavor[] CARD_FLAVORS      = { LOCAL_COMPOUND_CARD_DATA_MODEL_FLAVOR, SERIAL_COMPOUND_CARD_DATA_MODEL_FLAVOR };
    public static final DataFlavor[] FLAVORS           = { LOCAL_COMPOUND_COMPONENT_DATA_MODEL_FLAVOR, 
        LOCAL_COMPOUND_CARD_DATA_MODEL_FLAVOR, 
        SERIAL_COMPOUND_COMPONENT_DATA_MODEL_FLAVOR,
        SERIAL_COMPOUND_CARD_DATA_MODEL_FLAVOR };

    /**
     * Any element whose clone, parent lookup or child scan throws, for example one with a null
     * parent, is skipped silently rather than failing the whole list.
     */
    @SuppressWarnings({ "unchecked" })
	public CompoundTransferable(List list) {
        // add cloned data models keyed by their index in the parent
        TreeMap<Long, DataModel> uniqueDataModels = new TreeMap<Long, DataModel>();
        for (DataModel in : (List<DataModel>) list) {
            try {
                DataModel finalDM = (DataModel) in.clone();
                finalDM.setGUID("");

                // keep original order
                DataModel parent = in.getDataModelParent();
                // A model not found among its parent's children takes index 0. Models sharing
                // an index are kept in the order they were given.
                int orderIndex = 0;
                // Matches by identity and stops at the first hit.
                for(int i = 0; i < parent.getChildCount(); i++)
                    if(parent.getChild(i) == in) {
                        orderIndex = i;
                        break;
                    }
                
                // The cast comes before the shift, so it cannot overflow an int. For example,
                // inputs x, y and z at parent indexes 3, 1 and 3 get keys (3<<32)|0, (1<<32)|1 and
                // (3<<32)|2, which sort as y, x, z.
                uniqueDataModels.put(((long) orderIndex << 32) | uniqueDataModels.size(), finalDM);
            } catch (Exception e) {}
        }
        // The TreeMap iterates keys in ascending order, so the list runs by parent index and then
        // by input order.
        m_model = new ArrayList<DataModel>(uniqueDataModels.values());
    }

    /**
     * Does not consult getDataType; the model type is checked only by the single-flavor
     * isDataFlavorSupported.
     */
    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
        if (flavor.equals(LOCAL_COMPOUND_COMPONENT_DATA_MODEL_FLAVOR)) {
            return m_model;
        } else if (flavor.equals(LOCAL_COMPOUND_CARD_DATA_MODEL_FLAVOR)) {
            return m_model;
        } else if (flavor.equals(SERIAL_COMPOUND_COMPONENT_DATA_MODEL_FLAVOR)) {
            return m_model;
        } else if (flavor.equals(SERIAL_COMPOUND_CARD_DATA_MODEL_FLAVOR)) {
            return m_model;
        } else {
            throw new UnsupportedFlavorException(flavor);
        }
    }

    public DataFlavor[] getTransferDataFlavors() {
    	// With no models, null is returned, and isDataFlavorSupported then skips its type check.
    	if(m_model.size() == 0)
    		return null;
    	
    	DataModel dm = m_model.get(0); // only the first model decides the flavors
        // A list that starts with a component but also holds cards still offers only component
        // flavors.
        if (dm instanceof ComponentDataModel)
            return COMPONENT_FLAVORS;
        if (dm instanceof CardDataModel)
            return CARD_FLAVORS;
        // For a first model of neither kind, all four flavors are offered and the type check is
        // skipped.
        return FLAVORS;
    }

    private boolean hasLOCAL_COMPOUND_DATA_MODEL_FLAVOR(DataFlavor[] Flavors) {
        if (LOCAL_COMPOUND_COMPONENT_DATA_MODEL_FLAVOR == null && LOCAL_COMPOUND_CARD_DATA_MODEL_FLAVOR == null) {
            return false;
        }

        for (DataFlavor d : Flavors) {
            if (d.equals(LOCAL_COMPOUND_COMPONENT_DATA_MODEL_FLAVOR)) {
                return true;
            }
            else if(d.equals(LOCAL_COMPOUND_CARD_DATA_MODEL_FLAVOR)) {
                return true;
            }
        }
        return false;
    }

    private boolean hasSERIAL_COMPOUND_DATA_MODEL_FLAVOR(DataFlavor[] Flavors) {
        if (SERIAL_COMPOUND_COMPONENT_DATA_MODEL_FLAVOR == null && SERIAL_COMPOUND_CARD_DATA_MODEL_FLAVOR == null) {
            return false;
        }
        for (DataFlavor d : Flavors) {
            if (d.equals(SERIAL_COMPOUND_COMPONENT_DATA_MODEL_FLAVOR)) {
                return true;
            }
            else if(d.equals(SERIAL_COMPOUND_CARD_DATA_MODEL_FLAVOR)) {
                return true;
            }
        }
        return false;
    }

    public boolean isDataFlavorSupported(DataFlavor flavor) {
        DataFlavor[] flavors = new DataFlavor[1];
        flavors[0] = flavor;
        // Card and component flavors compare equal, so a compound flavor is also checked against
        // the type of model carried, where only that type's flavors are offered.
        DataFlavor[] offered = getTransferDataFlavors();
        // For example, a list starting with a card is offered CARD_FLAVORS. A request for
        // LOCAL_COMPOUND_COMPONENT_DATA_MODEL_FLAVOR fails here because a card is not a
        // ComponentDataModel, even though the array check would accept it.
        if (flavor instanceof CompoundDataFlavor && offered != null && offered != FLAVORS
                && !((CompoundDataFlavor) flavor).getDataType().isInstance(m_model.get(0)))
            return false;
        return isDataFlavorSupported(flavors);
    }

    /**
     * Has no type check: true if any element equals any of the four compound flavors.
     */
    public boolean isDataFlavorSupported(DataFlavor[] flavors) {
        if (hasLOCAL_COMPOUND_DATA_MODEL_FLAVOR(flavors)) {
            return true;
        }
        if (hasSERIAL_COMPOUND_DATA_MODEL_FLAVOR(flavors)) {
            return true;
        }
        return false;
    }
}
