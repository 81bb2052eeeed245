// Replaces the outside QTI 1.2 ASI binding (com.ti.datamodel.asi.v1): the <respcondition> element.
package com.ti.datamodel.asi.v1;

import java.util.List;

public interface IResponseCondition extends IMarshallableObject {
	String getTitle();
	void setTitle(String title);
	IConditionVariable getConditionVariable();
	void setConditionVariable(IConditionVariable condition);
	List getVariableAssignments();
	List getDisplayFeedback();
}
