// Replaces the outside analysis binding (com.ti.datamodel.aa.v1): a score given to one student on one
// item, element studentItem; called members only.
package com.ti.datamodel.aa.v1;

public interface IStudentItem {
	String getId();

	void setId(String id);

	Double getScore();

	void setScore(Double score);
}
