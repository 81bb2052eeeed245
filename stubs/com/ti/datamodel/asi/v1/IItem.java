// Replaces the outside QTI 1.2 ASI binding (com.ti.datamodel.asi.v1): the <item> element.
package com.ti.datamodel.asi.v1;

import java.util.List;

public interface IItem extends IMarshallableObject {
	String getIdentity();
	void setIdentity(String ident);
	String getTitle();
	void setTitle(String title);
	IItemMetaData getItemMetaData();
	void setItemMetaData(IItemMetaData metaData);
	IPresentation getPresentation();
	void setPresentation(IPresentation presentation);
	List getResprocessing();
	List getItemFeedback();
	List getItemControl();
}
