// Replaces the outside analysis binding (com.ti.datamodel.aa.v1): a student's saved settings,
// element student; called members only.
package com.ti.datamodel.aa.v1;

import com.ti.xml.binder.bind.Marshaller;

import java.io.IOException;
import java.util.List;

public interface IStudent {
	/** Live list of the student's item scores (IStudentItem). */
	List<IStudentItem> getStudentItem();

	String getId();

	void setId(String id);

	String getExcluded();

	void setExcluded(String excluded);

	String getUseFile();

	void setUseFile(String useFile);

	String getResultsId();

	void setResultsId(String resultsId);

	/** Writes this element alone through the marshaller, in its namespace. */
	void marshal(Marshaller marshaller) throws IOException;
}
