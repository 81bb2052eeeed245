// Replaces the outside student results binding (com.ti.datamodel.usefile.v1): a typed response, element
// usefileSectionItemStudentResponseText; called members only.
package com.ti.datamodel.usefile.v1;

public interface IUsefileSectionItemStudentResponseText {
	/** The text the student entered. */
	String getContent();
}
