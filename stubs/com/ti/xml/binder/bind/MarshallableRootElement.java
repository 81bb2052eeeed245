// Replaces the outside XML binder's root element interface (com.ti.xml.binder.bind).
package com.ti.xml.binder.bind;

import com.ti.xml.binder.marshal.XMLWriter;

import java.io.IOException;

public interface MarshallableRootElement {
	void validate() throws StructureValidationException;

	/** Writes the tree; decorate adds the XML declaration. */
	void marshal(XMLWriter w, boolean decorate) throws IOException;
}
