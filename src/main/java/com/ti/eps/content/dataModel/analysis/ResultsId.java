package com.ti.eps.content.dataModel.analysis;

public class ResultsId implements Comparable<Object> {
	private final StudentResultsModel results;
	private final String id;

	public ResultsId(String id) {
		this(null, id);
	}

	public ResultsId(StudentResultsModel results, String id) {
		this.results = results;
		this.id = id;
	}

	/**
	 * Allows this results id to be compared to another object.
	 * 
	 * @param rhs
	 *            the other object, which is really a ResultsId object.
	 * @return -1, 0, or 1.
	 */
	@Override
	public int compareTo(Object rhs) {
		// Any non-ResultsId, including null, compares as less, so equals returns false for it.
		int retval = -1;
		if (rhs instanceof ResultsId) {
			retval = compareTo((ResultsId) rhs);
		}
		return (retval);
	}

	/**
	 * Compares this results id object to the other results id object.
	 * 
	 * @param rhs
	 *            the other results id.
	 * @return -1, 0, or 1.
	 */
	public int compareTo(ResultsId rhs) {
		// Only id decides ordering, equality and hash; the attached results model does not count,
		// and a null id throws.
		return (getId().compareTo(rhs.getId()));
	}

	@Override
	public boolean equals(Object rhs) {
		return (compareTo(rhs) == 0);
	}

	public String getId() {
		return (id);
	}

	@Override
	public int hashCode() {
		return (getId().hashCode());
	}

	@Override
	public String toString() {
		String retval;
		if (results != null) {
			// Shows the student id from the attached results when there is one, otherwise the raw
			// id.
			retval = results.getStudentId();
		} else {
			retval = id;
		}
		return (retval);
	}
}
