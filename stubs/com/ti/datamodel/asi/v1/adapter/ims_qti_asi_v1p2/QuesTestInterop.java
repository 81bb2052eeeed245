// Replaces the outside QTI 1.2 ASI binding (com.ti.datamodel.asi.v1.adapter.ims_qti_asi_v1p2): the
// <questestinterop> document root; reads and writes QTI 1.2 XML.
package com.ti.datamodel.asi.v1.adapter.ims_qti_asi_v1p2;

import com.ti.datamodel.asi.v1.IQuesTestInterop;
import com.ti.xml.binder.bind.BoundElement;
import com.ti.xml.binder.bind.MarshallableRootElement;
import com.ti.xml.binder.bind.UnmarshalException;
import com.ti.xml.binder.marshal.XMLWriter;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class QuesTestInterop extends BoundElement implements IQuesTestInterop, MarshallableRootElement {

	private final List<Object> content = slot("assessment", "section", "item");

	public QuesTestInterop() {
		super("questestinterop");
	}

	public List getContent() {
		return content;
	}

	public void marshal(XMLWriter w, boolean decorate) throws IOException {
		marshalRoot(w, decorate, null);
	}

	/** Reads a QTI document; the stream is left open. */
	public static QuesTestInterop unmarshal(InputStream in) throws UnmarshalException {
		return parse(in, Factory::forTag, QuesTestInterop.class);
	}
}
