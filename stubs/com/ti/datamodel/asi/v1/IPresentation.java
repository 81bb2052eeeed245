// Replaces the outside QTI 1.2 ASI binding (com.ti.datamodel.asi.v1): the <presentation> element.
package com.ti.datamodel.asi.v1;

import java.util.List;

public interface IPresentation extends IMarshallableObject {
	List getContent();
}
