package com.ti.eps.content.dataModel.qti;

import com.ti.datamodel.asi.v1.IItem;
import com.ti.eps.content.dataModel.ComponentDataModel;

/**
 * Builds the QTI item of a component; TranslatorFactory returns the one for each item type.
 */
public interface IQTIItemBuilder {
	/**
	 * Fills the given QTI item from the component's model.
	 */
	public void buildItem(ComponentDataModel model, IItem theQTIItem);
}
