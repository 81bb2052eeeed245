// Replaces the outside QTI 1.2 ASI binding (com.ti.datamodel.asi.v1): the <decvar> element.
package com.ti.datamodel.asi.v1;

public interface IDeclareVariable extends IMarshallableObject {
	void setVariableType(String type);
	void setDefaultValue(String value);
}
