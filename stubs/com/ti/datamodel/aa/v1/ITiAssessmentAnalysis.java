// Replaces the outside analysis binding (com.ti.datamodel.aa.v1): the root of analysis.xml in a .caf,
// element tiAssessmentAnalysis; called members only.
package com.ti.datamodel.aa.v1;

import com.ti.xml.binder.bind.StructureValidationException;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

public interface ITiAssessmentAnalysis {
	/** Live list of the item settings (IItem). */
	List<IItem> getItem();

	/** Live list of the student settings (IStudent). */
	List<IStudent> getStudent();

	String getEdcFile();

	void setEdcFile(String edcFile);

	void setId(String id);

	void setVersion(String version);

	/** Validates, then writes the document to the stream, which stays open. */
	void validateAndMarshal(OutputStream out) throws StructureValidationException, IOException;
}
