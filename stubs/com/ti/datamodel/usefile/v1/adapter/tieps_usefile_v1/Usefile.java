// Replaces the outside student results binding (com.ti.datamodel.usefile.v1.adapter.tieps_usefile_v1):
// the results file (.usf) as XML. Element names are those of the interfaces' members:
// usefile@type > header@filename,serialNumber,guid,studentId and
// usefileSection@identifier > usefileSectionItem@identifier,visited,templateId >
// usefileSectionItemStudentResponse@responseId,type > usefileSectionItemStudentResponseLogicalId@identifier
// or usefileSectionItemStudentResponseText (text).
package com.ti.datamodel.usefile.v1.adapter.tieps_usefile_v1;

import com.ti.datamodel.usefile.v1.IHeader;
import com.ti.datamodel.usefile.v1.IUsefile;
import com.ti.datamodel.usefile.v1.IUsefileSection;
import com.ti.datamodel.usefile.v1.IUsefileSectionItem;
import com.ti.datamodel.usefile.v1.IUsefileSectionItemStudentResponse;
import com.ti.datamodel.usefile.v1.IUsefileSectionItemStudentResponseLogicalId;
import com.ti.datamodel.usefile.v1.IUsefileSectionItemStudentResponseText;
import com.ti.xml.binder.bind.BoundElement;
import com.ti.xml.binder.bind.MarshallableRootElement;
import com.ti.xml.binder.bind.StructureValidationException;
import com.ti.xml.binder.bind.UnmarshalException;
import com.ti.xml.binder.marshal.XMLWriter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class Usefile extends BoundElement implements IUsefile, MarshallableRootElement {
	static final String TAG = "usefile";

	private final List<IHeader> header = slot(Header.TAG);
	private final List<IUsefileSection> sections = slot(Section.TAG);

	public Usefile() {
		super(TAG);
	}

	/** Reads a results file; the stream is left open. */
	public static Usefile unmarshal(InputStream in) throws UnmarshalException {
		return parse(in, Factory::element, Usefile.class);
	}

	public String getType() {
		return attr("type");
	}

	public IHeader getHeader() {
		return first(header);
	}

	public List<IUsefileSection> getUsefileSection() {
		return sections;
	}

	public void marshal(XMLWriter w, boolean decorate) throws IOException {
		marshalRoot(w, decorate, null);
	}

	public void validateAndMarshal(OutputStream out) throws StructureValidationException, IOException {
		validate();
		XMLWriter w = new XMLWriter(out);
		marshal(w, true);
		w.flush();
	}

	static class Header extends BoundElement implements IHeader {
		static final String TAG = "header";

		Header() {
			super(TAG);
		}

		public String getFilename() {
			return attr("filename");
		}

		public String getSerialNumber() {
			return attr("serialNumber");
		}

		public String getGuid() {
			return attr("guid");
		}

		public String getStudentId() {
			return attr("studentId");
		}
	}

	static class Section extends BoundElement implements IUsefileSection {
		static final String TAG = "usefileSection";

		private final List<IUsefileSectionItem> items = slot(SectionItem.TAG);

		Section() {
			super(TAG);
		}

		public Integer getIdentifier() {
			return intAttr("identifier");
		}

		public List<IUsefileSectionItem> getUsefileSectionItem() {
			return items;
		}
	}

	static class SectionItem extends BoundElement implements IUsefileSectionItem {
		static final String TAG = "usefileSectionItem";

		private final List<IUsefileSectionItemStudentResponse> responses = slot(StudentResponse.TAG);

		SectionItem() {
			super(TAG);
		}

		public Integer getIdentifier() {
			return intAttr("identifier");
		}

		public String getVisited() {
			return attr("visited");
		}

		public String getTemplateId() {
			return attr("templateId");
		}

		public List<IUsefileSectionItemStudentResponse> getUsefileSectionItemStudentResponse() {
			return responses;
		}
	}

	static class StudentResponse extends BoundElement implements IUsefileSectionItemStudentResponse {
		static final String TAG = "usefileSectionItemStudentResponse";

		private final List<Object> content = slot(LogicalId.TAG, Text.TAG);

		StudentResponse() {
			super(TAG);
		}

		public Integer getResponseId() {
			return intAttr("responseId");
		}

		public String getType() {
			return attr("type");
		}

		public List<Object> getContent() {
			return content;
		}
	}

	static class LogicalId extends BoundElement implements IUsefileSectionItemStudentResponseLogicalId {
		static final String TAG = "usefileSectionItemStudentResponseLogicalId";

		LogicalId() {
			super(TAG);
		}

		public Integer getIdentifier() {
			return intAttr("identifier");
		}
	}

	static class Text extends BoundElement implements IUsefileSectionItemStudentResponseText {
		static final String TAG = "usefileSectionItemStudentResponseText";

		Text() {
			super(TAG);
		}

		public String getContent() {
			return getText();
		}
	}
}
