// Replaces the outside student results binding (com.ti.datamodel.usefile.v1): an item of a section,
// element usefileSectionItem; called members only.
package com.ti.datamodel.usefile.v1;

import java.util.List;

public interface IUsefileSectionItem {
	/** The item number in its section, from 1. */
	Integer getIdentifier();

	/** "False" when the item was not shown to the student. */
	String getVisited();

	/** The item's template, e.g. "Text_Response". */
	String getTemplateId();

	/** Live list of the student's responses (IUsefileSectionItemStudentResponse). */
	List<IUsefileSectionItemStudentResponse> getUsefileSectionItemStudentResponse();
}
