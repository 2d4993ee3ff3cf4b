package com.ixberia.rgc.android.quiz.model;

import java.util.List;

// SKELETON
public class Question {

	public String getText() {
		throw new UnsupportedOperationException("skeleton");
	}

	public String getDescription() {
		throw new UnsupportedOperationException("skeleton");
	}

	public List<Answer> getScrambledAnswers() {
		throw new UnsupportedOperationException("skeleton");
	}
}
