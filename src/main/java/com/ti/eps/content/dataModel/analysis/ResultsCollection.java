package com.ti.eps.content.dataModel.analysis;

import java.util.ArrayList;

/**
 * A list of StudentResultsModel with named add and get wrappers; no extra rules are enforced.
 */
public class ResultsCollection extends ArrayList<StudentResultsModel> {
	private static final long serialVersionUID = 1L;

	/**
	 * Constructs an empty list with an initial capacity of ten.
	 */
	public ResultsCollection() {
		super();
	}

	/**
	 * Constructs an empty list with the specified initial capacity.
	 * 
	 * @param size
	 *            initial capacity of the list
	 */
	public ResultsCollection(int size) {
		super(size);
	}

	/**
	 * Appends the specified element to the end of this list
	 */
	public void addStudentResultsModel(StudentResultsModel srm) {
		add(srm);
	}

	/**
	 * Returns the element at the specified position in this list
	 */
	public StudentResultsModel getStudentResultsModel(int index) {
		return (get(index));
	}
}
