package com.ixberia.rgc.android.quiz.model;

/**
 * One answer of a question; exactly one answer of a question is meant to be the correct one.
 */
public class Answer {

	private final String text;
	private final boolean correct;

	public Answer(String text, boolean correct) {
		this.text = text;
		this.correct = correct;
	}

	public String getText() {
		return text;
	}

	public boolean isCorrect() {
		return correct;
	}
}
