// Replaces the outside QTI 1.2 ASI binding (com.ti.datamodel.asi.v1): marker of the bound elements.
package com.ti.datamodel.asi.v1;

public interface IMarshallableObject {
}
