// Replaces the outside QTI 1.2 ASI binding (com.ti.datamodel.asi.v1): the <displayfeedback> element.
package com.ti.datamodel.asi.v1;

public interface IDisplayFeedback extends IMarshallableObject {
	void setLinkRefId(String id);
	void setFeedbackType(String type);
}
