package com.ti.eps.content.dataModel.qti;

import com.ti.datamodel.asi.v1.IItem;
import com.ti.eps.content.dataModel.ComponentDataModel;

/**
 * Reads a QTI item into a component; TranslatorFactory returns the one for each item type.
 */
public interface IQTIItemParser {
	/**
	 * Fills the component's model from the QTI item; throws when the item cannot be read.
	 */
	public void parseItem(IItem asiItem, ComponentDataModel cdm) throws QTIParsingException;
}
