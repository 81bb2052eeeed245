// Replaces the outside QTI 1.2 ASI binding (com.ti.datamodel.asi.v1): the <assessment> element.
package com.ti.datamodel.asi.v1;

import com.ti.xml.binder.bind.LocalValidationException;
import java.util.List;

public interface IAssessment extends IMarshallableObject {
	String getIdentity();
	void setIdentity(String ident);
	String getTitle();
	void setTitle(String title);
	List getQtiMetaData();
	List getContent();
	void validateThis() throws LocalValidationException;
}
