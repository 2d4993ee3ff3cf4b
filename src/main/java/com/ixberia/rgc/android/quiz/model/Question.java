package com.ixberia.rgc.android.quiz.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A question with its answers and the description that feedback shows as explanation.
 */
public class Question {

	private String text;
	private String description;
	private final List<Answer> answers = new ArrayList<Answer>();

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void addAnswer(Answer answer) {
		answers.add(answer);
	}

	/**
	 * @return a new list of the answers in random order; each call shuffles again
	 */
	public List<Answer> getScrambledAnswers() {
		List<Answer> scrambled = new ArrayList<Answer>(answers);
		Collections.shuffle(scrambled);
		return scrambled;
	}
}
