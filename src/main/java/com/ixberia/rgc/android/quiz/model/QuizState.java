package com.ixberia.rgc.android.quiz.model;

import java.util.List;

// SKELETON
public class QuizState {

	/**
	 * Number of questions a run asks; C_ALL asks all of them.
	 */
	public enum QCountOption {
		C_10(10), C_20(20), C_30(30), C_40(40), C_50(50), C_ALL(Integer.MAX_VALUE);

		private final int value;

		QCountOption(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	public static QuizState getInstance() {
		throw new UnsupportedOperationException("skeleton");
	}

	public void reset() {
		throw new UnsupportedOperationException("skeleton");
	}

	public Quiz getQuiz() {
		throw new UnsupportedOperationException("skeleton");
	}

	public boolean isSingleCategoryQuiz() {
		throw new UnsupportedOperationException("skeleton");
	}

	public void setLastSelectedQCount(QCountOption count) {
		throw new UnsupportedOperationException("skeleton");
	}

	public List<Category> getSelectedCategories() {
		throw new UnsupportedOperationException("skeleton");
	}

	public void addSelectedCategory(Category category) {
		throw new UnsupportedOperationException("skeleton");
	}

	public void clearSelectedCategories() {
		throw new UnsupportedOperationException("skeleton");
	}

	public void addQuestions(List<Question> questions) {
		throw new UnsupportedOperationException("skeleton");
	}

	public void setQuizRunning(boolean running) {
		throw new UnsupportedOperationException("skeleton");
	}

	public List<Question> getQuestions() {
		throw new UnsupportedOperationException("skeleton");
	}

	public int getCurrQuestionIndex() {
		throw new UnsupportedOperationException("skeleton");
	}

	public void nextQuestionIndex() {
		throw new UnsupportedOperationException("skeleton");
	}

	public boolean isLastQuestion() {
		throw new UnsupportedOperationException("skeleton");
	}

	public void answerSelectedAtIndex(Answer answer, int index) {
		throw new UnsupportedOperationException("skeleton");
	}

	public void answerCorrectAtIndex(Answer answer, int index) {
		throw new UnsupportedOperationException("skeleton");
	}

	public List<Answer> getSelectedAnswers() {
		throw new UnsupportedOperationException("skeleton");
	}

	public List<Answer> getCorrectAnswer() {
		throw new UnsupportedOperationException("skeleton");
	}
}
