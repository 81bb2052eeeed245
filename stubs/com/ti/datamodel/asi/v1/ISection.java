// Replaces the outside QTI 1.2 ASI binding (com.ti.datamodel.asi.v1): the <section> element.
package com.ti.datamodel.asi.v1;

import com.ti.xml.binder.bind.LocalValidationException;
import java.util.List;

public interface ISection extends IMarshallableObject {
	String getIdentity();
	void setIdentity(String ident);
	String getTitle();
	void setTitle(String title);
	List getQtiMetaData();
	IPresentationMaterial getPresentationMaterial();
	List getContent();
	void validateThis() throws LocalValidationException;
}
