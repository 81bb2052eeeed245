// Replaces the outside QTI 1.2 ASI binding (com.ti.datamodel.asi.v1): the <itemfeedback> element.
package com.ti.datamodel.asi.v1;

import java.util.List;

public interface IItemFeedback extends IMarshallableObject {
	String getIdentity();
	void setIdentity(String ident);
	void setView(String view);
	List getContent();
}
