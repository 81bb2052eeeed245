// Replaces the outside QTI 1.2 ASI binding (com.ti.datamodel.asi.v1): the <render_choice> element.
package com.ti.datamodel.asi.v1;

import java.util.List;

public interface IRenderChoice extends IMarshallableObject {
	void setShuffle(Boolean shuffle);
	List getContent();
}
