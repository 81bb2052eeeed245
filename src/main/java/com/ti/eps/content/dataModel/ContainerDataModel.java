package com.ti.eps.content.dataModel;

import java.util.Iterator;

/**
 * interface ContainerDataModel - defines the Data Model interface for
 * Containers. A Container is a Data Model object that can contain
 * children. For example, Card Data Model can be the children of Stack
 * Data Model.
 */
public interface ContainerDataModel extends DataModel {
    /**
     * Gets the number of children for the current Data Model.
     *
     * @return int The number of children.
     */
    int getChildCount();

    /**
     * Gets the children of the current Data Model.
     *
     * @return Iterator The children Iterator.
     */
    Iterator<? extends DataModel> getChildIterator();

    /**
     * Removes all the children QTIDataModel objects from the current
     * Data Model.
     */
    void removeAllChildren();
}
