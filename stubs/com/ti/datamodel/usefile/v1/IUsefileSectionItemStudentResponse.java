// Replaces the outside student results binding (com.ti.datamodel.usefile.v1): a student's response to
// one answer of an item, element usefileSectionItemStudentResponse; called members only.
package com.ti.datamodel.usefile.v1;

import java.util.List;

public interface IUsefileSectionItemStudentResponse {
	/** The answer number in the item, from 1; null when absent. */
	Integer getResponseId();

	/** "Numeric", "Lid" or "String". */
	String getType();

	/** Live list of the response's parts: IUsefileSectionItemStudentResponseLogicalId and ...Text. */
	List<Object> getContent();
}
