// Replaces the outside QTI 1.2 ASI binding (com.ti.datamodel.asi.v1): the <qtimetadatafield> element.
package com.ti.datamodel.asi.v1;

public interface IQtiMetaDataField extends IMarshallableObject {
	String getLabel();
	void setLabel(String label);
	String getEntry();
	void setEntry(String entry);
}
