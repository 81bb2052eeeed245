// Replaces the outside QTI 1.2 ASI binding (com.ti.datamodel.asi.v1): the <response_label> element.
package com.ti.datamodel.asi.v1;

import java.util.List;

public interface IResponseLabel extends IMarshallableObject {
	String getIdentity();
	void setIdentity(String ident);
	void setResponseArea(String area);
	List getContent();
}
