// Replaces the outside student results binding (com.ti.datamodel.usefile.v1): the results file's header,
// element header; called members only.
package com.ti.datamodel.usefile.v1;

public interface IHeader {
	/** The name of the results file on the handheld. */
	String getFilename();

	/** The serial number of the handheld. */
	String getSerialNumber();

	/** The GUID of the assignment answered. */
	String getGuid();

	String getStudentId();
}
