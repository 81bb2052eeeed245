// Replaces the outside QTI 1.2 ASI binding (com.ti.datamodel.asi.v1): the <mattext> element.
package com.ti.datamodel.asi.v1;

public interface IMaterialText extends IMarshallableObject {
	String getTextData();
	void setTextData(String text);
}
