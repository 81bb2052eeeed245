// Replaces the outside analysis binding (com.ti.datamodel.aa.v1.adapter.tieps_aa_v1): the root element
// tiAssessmentAnalysis (@id, @version, @edcFile; item and student children), read and written as XML.
package com.ti.datamodel.aa.v1.adapter.tieps_aa_v1;

import com.ti.datamodel.aa.v1.IItem;
import com.ti.datamodel.aa.v1.IStudent;
import com.ti.datamodel.aa.v1.ITiAssessmentAnalysis;
import com.ti.xml.binder.bind.BoundElement;
import com.ti.xml.binder.bind.MarshallableRootElement;
import com.ti.xml.binder.bind.StructureValidationException;
import com.ti.xml.binder.bind.UnmarshalException;
import com.ti.xml.binder.marshal.XMLWriter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class TiAssessmentAnalysis extends BoundElement implements ITiAssessmentAnalysis, MarshallableRootElement {
	static final String TAG = "tiAssessmentAnalysis";

	private final List<IItem> items = slot(Item.TAG);
	private final List<IStudent> students = slot(Student.TAG);

	public TiAssessmentAnalysis() {
		super(TAG);
	}

	/** Reads an analysis document; the stream is left open. */
	public static TiAssessmentAnalysis unmarshal(InputStream in) throws UnmarshalException {
		return parse(in, Factory::element, TiAssessmentAnalysis.class);
	}

	public List<IItem> getItem() {
		return items;
	}

	public List<IStudent> getStudent() {
		return students;
	}

	public String getEdcFile() {
		return attr("edcFile");
	}

	public void setEdcFile(String edcFile) {
		setAttr("edcFile", edcFile);
	}

	public void setId(String id) {
		setAttr("id", id);
	}

	public void setVersion(String version) {
		setAttr("version", version);
	}

	public void marshal(XMLWriter w, boolean decorate) throws IOException {
		marshalRoot(w, decorate, Factory.NAMESPACE);
	}

	public void validateAndMarshal(OutputStream out) throws StructureValidationException, IOException {
		validate();
		XMLWriter w = new XMLWriter(out);
		marshal(w, true);
		w.flush();
	}
}
