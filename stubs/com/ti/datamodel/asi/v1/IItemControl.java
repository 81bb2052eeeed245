// Replaces the outside QTI 1.2 ASI binding (com.ti.datamodel.asi.v1): the <itemcontrol> element.
package com.ti.datamodel.asi.v1;

public interface IItemControl extends IMarshallableObject {
	Boolean getHintSwitch();
	void setHintSwitch(Boolean on);
	Boolean getFeedbackSwitch();
	void setFeedbackSwitch(Boolean on);
}
