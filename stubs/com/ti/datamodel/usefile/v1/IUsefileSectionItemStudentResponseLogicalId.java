// Replaces the outside student results binding (com.ti.datamodel.usefile.v1): a chosen response label,
// element usefileSectionItemStudentResponseLogicalId; called members only.
package com.ti.datamodel.usefile.v1;

public interface IUsefileSectionItemStudentResponseLogicalId {
	/** The chosen label's number, from 1. */
	Integer getIdentifier();
}
