// Replaces the outside QTI 1.2 ASI binding (com.ti.datamodel.asi.v1): the <resprocessing> element.
package com.ti.datamodel.asi.v1;

import java.util.List;

public interface IResponseProcessing extends IMarshallableObject {
	void setOutcomes(IOutcomes outcomes);
	List getContent();
}
