package com.ixberia.rgc.android.quiz.model;

// SKELETON
public class Answer {

	public String getText() {
		throw new UnsupportedOperationException("skeleton");
	}

	public boolean isCorrect() {
		throw new UnsupportedOperationException("skeleton");
	}
}
