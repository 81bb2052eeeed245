/*
 * A DataFlavor that also records which data model type a transfer carries. This lets flavors
 * sharing the List representation still be told apart through getDataType.
 */
package com.ti.eps.content.dataModel;

import java.awt.datatransfer.DataFlavor;
import java.util.List;

public class CompoundDataFlavor extends DataFlavor {

    // data model type carried by this flavor
    Class<?> m_src;

    public CompoundDataFlavor(Class<?> src, Class<List> representationClass, String humanPresentableName) {
        super(representationClass, humanPresentableName);
        m_src = src;
    }

    public CompoundDataFlavor(Class<?> src, String mimeType, String humanPresentableName, ClassLoader classLoader) throws ClassNotFoundException {
        super(mimeType, humanPresentableName, classLoader);
        m_src = src;
    }

    /**
     * Inherited equals does not use this value, so callers must compare it themselves.
     */
    public Class<?> getDataType() {
        return m_src;
    }

}
