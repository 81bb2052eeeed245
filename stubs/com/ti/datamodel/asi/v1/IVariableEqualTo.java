// Replaces the outside QTI 1.2 ASI binding (com.ti.datamodel.asi.v1): the <varequal> element.
package com.ti.datamodel.asi.v1;

public interface IVariableEqualTo extends IMarshallableObject {
	String getResponseIdentity();
	void setResponseIdentity(String ident);
	String getContent();
	void setContent(String value);
	Boolean getCaseSensitive();
	void setCaseSensitive(Boolean caseSensitive);
	void setIndex(Integer index);
}
