package com.ti.eps.content.dataModel.qti;

import com.ti.datamodel.asi.v1.IItem;
import com.ti.datamodel.asi.v1.IQtiMetaData;
import com.ti.datamodel.asi.v1.IQtiMetaDataField;
import com.ti.eps.content.dataModel.adapters.ComponentDataModelAdapter;

import java.util.Iterator;
import java.util.List;

/**
 * This class translates a QTI item datamodel into the internal component datamodel
 * and pushes changes of the internal model back to the QTI data model.
 * The work is done by the parser and builder created for the item type.
 */
public class QTIComponentDataModel extends ComponentDataModelAdapter {

	private static final long serialVersionUID = 8581101604010032628L;
    public final static String MCTextRespQTIType = "MultiChoiceQuestion";
    
    /**
	 * This is a safe way to get the card type from the qti data model.  It checks to
	 * make sure the qmd_questiontype metadata field is present and if it is returns the
	 * value.  Otherwise, it throws a QTIParsingException.
	 * 
	 * @param currentItem the qti datamodel
	 * @return the type of the CDM created from the qti cdm.
	 * @throws com.ti.eps.content.dataModel.qti.QTIParsingException
	 */
	public static String getTypeFromQTI(IItem currentItem) throws QTIParsingException {
		// getItemMetaData() is dereferenced directly, so an item without item metadata throws a
		// NullPointerException rather than a QTIParsingException.
		List metaList = currentItem.getItemMetaData().getQtiMetaData();
		if ((metaList != null) && (0 < metaList.size())) {
			Iterator itr = metaList.iterator();
			// Only the first metadata block is searched for the question type.
			IQtiMetaData itemMetaData = (IQtiMetaData)itr.next();
			List fields = itemMetaData.getMetaDataFields();
			itr = fields.iterator();
			IQtiMetaDataField currentField = null;
			while (itr.hasNext()) {
				currentField = (IQtiMetaDataField)itr.next();
				// Fields that are null or have a null label are skipped instead of failing.
				if (currentField != null && currentField.getLabel() != null
						&& currentField.getLabel().equals("qmd_questiontype")) {
					return currentField.getEntry();
				}
			}
			throw new QTIParsingException("qmd_questiontype metadata field is missing");
		}
		else throw new QTIParsingException("No item metadata present");
		
	}

	public QTIComponentDataModel() {
		super();
	}

	public QTIComponentDataModel (String type) {
		super();
		setItemType (type);
	}
    
    /*
     *  this is the top level call to create the datamodel from the qti element
     */
    void updateDataModel (IItem qtiItem) throws QTIParsingException {
    	if (qtiItem == null)
    		throw new QTIParsingException ("Internal Error - updateDataModel(IItem null)");
    	
    	// The parser is chosen from the item's qmd_questiontype, so an item missing that field
    	// fails before any parsing.
    	IQTIItemParser parser = TranslatorFactory.createQTIItemParser(getTypeFromQTI(qtiItem));
    	parser.parseItem(qtiItem, this);
    }

    /**
	 * creates the IItem from the QTIComponentDataModel data model
	 */
	void updateQTIModel(IItem currentItem) {
		// get the builder for the item type of this model
		IQTIItemBuilder builder = TranslatorFactory
				.createQTIItemBuilder(getItemType());
		// The builder is chosen from the model's item type rather than from the QTI item, so the
		// model type must be set before building.
		builder.buildItem(this, currentItem);
	}
}
