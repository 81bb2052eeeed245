// Replaces the outside QTI 1.2 ASI binding (com.ti.datamodel.asi.v1): the <response_lid> element.
package com.ti.datamodel.asi.v1;

public interface IResponseLid extends IMarshallableObject {
	String getIdentity();
	void setIdentity(String ident);
	String getResponseCardinality();
	void setResponseCardinality(String cardinality);
	void setResponseTiming(Boolean timing);
	Object getQuestionRenderer();
	void setQuestionRenderer(Object renderer);
}
