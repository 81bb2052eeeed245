/*
 * Holds one row of a per-response item breakdown: the response, the answer, how many students
 * chose it, and their share, kept as already-formatted text. Every field is freely replaceable
 * through its setter.
 */
package com.ti.eps.content.dataModel.analysis;

public class ItemAnalysisByResponseModel {
	private String response;
	private String percentage;
	private Integer numberOfStudents;
	private String answer;

	/**
	 * The answer comes first here, although the field order differs, so callers must pass
	 * arguments in this order.
	 */
	public ItemAnalysisByResponseModel(String answer, String response, String percentage, Integer numberOfStudents) {
		this.response = response;
		this.percentage = percentage;
		this.numberOfStudents = numberOfStudents;
		this.answer = answer;
	}

	public String getAnswer() {
		return answer;
	}

	public Integer getNumberOfStudents() {
		return numberOfStudents;
	}

	public String getPercentage() {
		return percentage;
	}

	public String getResponse() {
		return response;
	}

	public void setAnswer(String newAnswer) {
		answer = newAnswer;
	}

	public void setNumberOfStudents(Integer newNumberOfStudents) {
		numberOfStudents = newNumberOfStudents;
	}

	public void setPercentage(String newPercentage) {
		percentage = newPercentage;
	}

	public void setResponse(String newResponse) {
		response = newResponse;
	}
}
