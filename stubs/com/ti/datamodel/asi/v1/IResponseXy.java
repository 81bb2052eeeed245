// Replaces the outside QTI 1.2 ASI binding (com.ti.datamodel.asi.v1): the <response_xy> element.
package com.ti.datamodel.asi.v1;

public interface IResponseXy extends IMarshallableObject {
}
