// Replaces the outside analysis binding (com.ti.datamodel.aa.v1.adapter.tieps_aa_v1): the element
// student (@id, @excluded, @useFile, @resultsId; studentItem children), also read and written alone.
package com.ti.datamodel.aa.v1.adapter.tieps_aa_v1;

import com.ti.datamodel.aa.v1.IStudent;
import com.ti.datamodel.aa.v1.IStudentItem;
import com.ti.xml.binder.bind.BoundElement;
import com.ti.xml.binder.bind.Marshaller;
import com.ti.xml.binder.bind.UnmarshalException;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class Student extends BoundElement implements IStudent {
	static final String TAG = "student";

	private final List<IStudentItem> studentItems = slot(StudentItem.TAG);

	public Student() {
		super(TAG);
	}

	/** Reads a document whose root is a student element; the stream is left open. */
	public static Student unmarshal(InputStream in) throws UnmarshalException {
		return parse(in, Factory::element, Student.class);
	}

	public List<IStudentItem> getStudentItem() {
		return studentItems;
	}

	public String getId() {
		return attr("id");
	}

	public void setId(String id) {
		setAttr("id", id);
	}

	public String getExcluded() {
		return attr("excluded");
	}

	public void setExcluded(String excluded) {
		setAttr("excluded", excluded);
	}

	public String getUseFile() {
		return attr("useFile");
	}

	public void setUseFile(String useFile) {
		setAttr("useFile", useFile);
	}

	public String getResultsId() {
		return attr("resultsId");
	}

	public void setResultsId(String resultsId) {
		setAttr("resultsId", resultsId);
	}

	public void marshal(Marshaller marshaller) throws IOException {
		marshaller.marshal(this);
	}
}
