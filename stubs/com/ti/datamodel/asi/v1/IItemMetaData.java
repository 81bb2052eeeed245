// Replaces the outside QTI 1.2 ASI binding (com.ti.datamodel.asi.v1): the <itemmetadata> element.
package com.ti.datamodel.asi.v1;

import java.util.List;

public interface IItemMetaData extends IMarshallableObject {
	List getQtiMetaData();
}
