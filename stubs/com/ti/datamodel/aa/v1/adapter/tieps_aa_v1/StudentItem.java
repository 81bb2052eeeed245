// Replaces the outside analysis binding (com.ti.datamodel.aa.v1.adapter.tieps_aa_v1): the element
// studentItem (@id, @score).
package com.ti.datamodel.aa.v1.adapter.tieps_aa_v1;

import com.ti.datamodel.aa.v1.IStudentItem;
import com.ti.xml.binder.bind.BoundElement;

public class StudentItem extends BoundElement implements IStudentItem {
	static final String TAG = "studentItem";

	public StudentItem() {
		super(TAG);
	}

	public String getId() {
		return attr("id");
	}

	public void setId(String id) {
		setAttr("id", id);
	}

	public Double getScore() {
		return doubleAttr("score");
	}

	public void setScore(Double score) {
		setAttr("score", score);
	}
}
