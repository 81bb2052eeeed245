// Replaces the outside QTI 1.2 ASI binding (com.ti.datamodel.asi.v1): the <matimage> element.
package com.ti.datamodel.asi.v1;

public interface IMaterialImage extends IMarshallableObject {
	String getUri();
	void setUri(String uri);
	String getImageData();
	void setImageData(String data);
}
