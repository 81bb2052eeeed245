// Replaces the outside QTI 1.2 ASI binding (com.ti.datamodel.asi.v1): the <response_num> element.
package com.ti.datamodel.asi.v1;

public interface IResponseNumber extends IMarshallableObject {
	String getIdentity();
	void setIdentity(String ident);
	Object getQuestionRenderer();
	void setQuestionRenderer(Object renderer);
}
