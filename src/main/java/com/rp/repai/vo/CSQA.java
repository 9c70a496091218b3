/*
 * Holds one customer-service FAQ entry, a question and its answer, filled through setters; both
 * stay null until set.
 */
package com.rp.repai.vo;

//客服常见问题的问题和答案
public class CSQA {
	private String question;//问题
	private String answer;//答案

	public void setQuestion(String question) {
		this.question = question;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public String getQuestion() {
		return question;
	}

	public String getAnswer() {
		return answer;
	}
}
