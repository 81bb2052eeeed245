// Replaces the outside QTI 1.2 ASI binding (com.ti.datamodel.asi.v1): the <other> element.
package com.ti.datamodel.asi.v1;

public interface IOther extends IMarshallableObject {
}
