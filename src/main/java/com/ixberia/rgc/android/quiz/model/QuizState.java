package com.ixberia.rgc.android.quiz.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The running quiz, shared by the quiz screens: the quiz read, the chosen categories, the questions
 * of this run, the current index and the selected and correct answer per question index.
 */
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

	private static final QuizState instance = new QuizState();

	private Quiz quiz;
	private final List<Category> selectedCategories = new ArrayList<Category>();
	private final List<Question> questions = new ArrayList<Question>();
	private final List<Answer> selectedAnswers = new ArrayList<Answer>();
	private final List<Answer> correctAnswers = new ArrayList<Answer>();
	private int currQuestionIndex;
	private QCountOption lastSelectedQCount;
	private boolean quizRunning;

	public static QuizState getInstance() {
		return instance;
	}

	/**
	 * Ends the run: questions, index and answers are cleared. The quiz and the chosen categories
	 * stay, since the screens reset before they read them.
	 */
	public void reset() {
		questions.clear();
		selectedAnswers.clear();
		correctAnswers.clear();
		currQuestionIndex = 0;
		quizRunning = false;
	}

	public Quiz getQuiz() {
		return quiz;
	}

	public void setQuiz(Quiz quiz) {
		this.quiz = quiz;
	}

	/**
	 * @return whether the quiz has only one category with questions, so there is nothing to choose
	 */
	public boolean isSingleCategoryQuiz() {
		return quiz != null && quiz.getCleanedCategories().size() == 1;
	}

	public void setLastSelectedQCount(QCountOption count) {
		this.lastSelectedQCount = count;
	}

	public List<Category> getSelectedCategories() {
		return selectedCategories;
	}

	public void addSelectedCategory(Category category) {
		selectedCategories.add(category);
	}

	public void clearSelectedCategories() {
		selectedCategories.clear();
	}

	public void addQuestions(List<Question> questions) {
		this.questions.addAll(questions);
	}

	public void setQuizRunning(boolean running) {
		this.quizRunning = running;
	}

	public List<Question> getQuestions() {
		return questions;
	}

	public int getCurrQuestionIndex() {
		return currQuestionIndex;
	}

	public void nextQuestionIndex() {
		currQuestionIndex++;
	}

	public boolean isLastQuestion() {
		return currQuestionIndex >= questions.size() - 1;
	}

	public void answerSelectedAtIndex(Answer answer, int index) {
		setAt(selectedAnswers, answer, index);
	}

	public void answerCorrectAtIndex(Answer answer, int index) {
		setAt(correctAnswers, answer, index);
	}

	/**
	 * @return the selected answer per question index
	 */
	public List<Answer> getSelectedAnswers() {
		return selectedAnswers;
	}

	/**
	 * @return the correct answer per question index
	 */
	public List<Answer> getCorrectAnswers() {
		return correctAnswers;
	}

	private static void setAt(List<Answer> answers, Answer answer, int index) {
		while (answers.size() <= index)
			answers.add(null);
		answers.set(index, answer);
	}
}
