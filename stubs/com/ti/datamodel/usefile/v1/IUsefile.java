// Replaces the outside student results binding (com.ti.datamodel.usefile.v1): a student's results file
// (.usf), element usefile; called members only.
package com.ti.datamodel.usefile.v1;

import com.ti.xml.binder.bind.StructureValidationException;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

public interface IUsefile {
	/** The kind of assignment answered, e.g. "eXamination", "SelfAssess" or "erf". */
	String getType();

	IHeader getHeader();

	/** Live list of the sections (IUsefileSection). */
	List<IUsefileSection> getUsefileSection();

	/** Validates, then writes the document to the stream, which stays open. */
	void validateAndMarshal(OutputStream out) throws StructureValidationException, IOException;
}
