package com.ti.eps.content.dataModel.analysis;

public class StudentName {
	private final String resultsId;
	private final String studentName;

	public StudentName(String resultsId, String studentName) {
		this.resultsId = resultsId;
		this.studentName = studentName;
	}

	@Override
	public boolean equals(Object rhs) {
		// A non-StudentName argument returns false.
		return ((rhs instanceof StudentName) && equals((StudentName) rhs));
	}

	/**
	 * Equality uses only the results id; two entries with null ids are never equal. hashCode is
	 * derived from the results id to match this equality.
	 */
	public boolean equals(StudentName rhs) {
		boolean b = false;
		if (rhs != null) {
			// compare the results ids, guarding against null values
			String lid = getResultsId();
			String rhsLid = rhs.getResultsId();
			if ((lid != null) && lid.equals(rhsLid)) {
				b = true;
			}
		}
		return (b);
	}

	@Override
	public int hashCode() {
		return ((resultsId == null) ? 0 : resultsId.hashCode());
	}

	public String getResultsId() {
		return (resultsId);
	}

	public String getStudentName() {
		return (studentName);
	}

	@Override
	public String toString() {
		return (studentName);
	}
}
