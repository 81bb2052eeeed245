// Replaces the outside QTI 1.2 ASI binding (com.ti.datamodel.asi.v1): the <vargte> element.
package com.ti.datamodel.asi.v1;

public interface IVariableGreaterThanOrEqualTo extends IMarshallableObject {
	String getResponseIdentity();
	void setResponseIdentity(String ident);
	String getContent();
	void setContent(String value);
}
