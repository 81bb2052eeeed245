// Replaces the outside QTI 1.2 ASI binding (com.ti.datamodel.asi.v1): the <setvar> element.
package com.ti.datamodel.asi.v1;

public interface ISetVariable extends IMarshallableObject {
	void setAction(String action);
	String getContent();
	void setContent(String value);
}
