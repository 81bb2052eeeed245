// Replaces the outside QTI 1.2 ASI binding (com.ti.datamodel.asi.v1): the <render_hotspot> element.
package com.ti.datamodel.asi.v1;

import java.util.List;

public interface IRenderHotspot extends IMarshallableObject {
	void setShowDraw(Boolean showDraw);
	List getContent();
}
