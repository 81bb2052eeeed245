// Replaces the outside analysis binding's factory (com.ti.datamodel.aa.v1.adapter.tieps_aa_v1): creates
// the elements of analysis.xml, in the namespace http://education.ti.com/namespaces/2002/aa.
package com.ti.datamodel.aa.v1.adapter.tieps_aa_v1;

import com.ti.datamodel.aa.v1.IItem;
import com.ti.datamodel.aa.v1.IStudent;
import com.ti.datamodel.aa.v1.IStudentItem;
import com.ti.datamodel.aa.v1.ITiAssessmentAnalysis;
import com.ti.xml.binder.bind.BoundElement;

public class Factory {
	/** The namespace of the analysis document. */
	public static final String NAMESPACE = "http://education.ti.com/namespaces/2002/aa";

	public ITiAssessmentAnalysis createTiAssessmentAnalysis() {
		return new TiAssessmentAnalysis();
	}

	public IItem createItem() {
		return new Item();
	}

	public IStudent createStudent() {
		return new Student();
	}

	public IStudentItem createStudentItem() {
		return new StudentItem();
	}

	/** The element class for a tag read from a file; null for an unknown tag. */
	static BoundElement element(String tag) {
		switch (tag) {
		case TiAssessmentAnalysis.TAG: return new TiAssessmentAnalysis();
		case Item.TAG: return new Item();
		case Student.TAG: return new Student();
		case StudentItem.TAG: return new StudentItem();
		default: return null;
		}
	}
}
