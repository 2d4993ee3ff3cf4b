/*
 * Builds one small quiz and checks how Quiz filters and picks questions by category, and how
 * QuizState tracks a run. The quiz() helper gives every test the same layout: category a holds a1,
 * a2 and a3 in that order, b holds b1, and empty holds nothing. QuizState comes from getInstance
 * rather than a constructor, so the state test clears the selected categories and resets before
 * adding anything.
 */
package com.ixberia.rgc.android.quiz.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;

public class QuizTest {

	/**
	 * empty has no questions, so it is the category the cleaned list and getFirstCategory must
	 * skip.
	 */
	private final Category empty = new Category(1, "Leer"), a = new Category(2, "A"), b = new Category(3, "B");
	private final Question a1 = question("a1"), a2 = question("a2"), a3 = question("a3"), b1 = question("b1");

	private static Question question(String text) {
		Question q = new Question();
		q.setText(text);
		return q;
	}

	private Quiz quiz() {
		Quiz quiz = new Quiz();
		for (Category c : Arrays.asList(empty, a, b))
			quiz.addCategory(c);
		quiz.addQuestion(b, b1);
		for (Question q : Arrays.asList(a1, a2, a3))
			quiz.addQuestion(a, q);
		return quiz;
	}

	@Test
	public void cleanedCategoriesAndTheFirstCategoryLeaveOutCategoriesWithoutQuestions() {
		Quiz quiz = quiz();
		assertEquals(Arrays.asList(a, b), quiz.getCleanedCategories());
		assertSame(a, quiz.getFirstCategory());
	}

	@Test
	public void firstOrRandomNQuestionsComeOnlyFromTheChosenCategoriesAndAtMostAllOfThem() {
		Quiz quiz = quiz();
		// The categories are asked for as (b, a), and b1 was added before a's questions, yet the
		// expected order is a1, a2, a3, b1, so the result follows the quiz's own category order;
		// asking for 10 of 4 returns all four.
		assertEquals(Arrays.asList(a1, a2), quiz.getFirstNQuestions4Categories(2, Arrays.asList(b, a)));
		assertEquals(Arrays.asList(a1, a2, a3, b1), quiz.getFirstNQuestions4Categories(10, Arrays.asList(b, a)));
		// Naming b twice must still yield b1 only once.
		assertEquals(Collections.singletonList(b1), quiz.getAllQuestions4Categories(Arrays.asList(b, b)));
		List<Question> rand = quiz.getNRandQuestion4Categories(2, Collections.singletonList(a));
		// Two distinct questions, all from a, are required, because the random pick's order and
		// members vary.
		assertEquals(2, new HashSet<Question>(rand).size());
		assertTrue(Arrays.asList(a1, a2, a3).containsAll(rand));
		// Asking for 50 from both categories caps at all four questions, compared as sets because
		// the order is random.
		assertEquals(new HashSet<Question>(Arrays.asList(a1, a2, a3, b1)),
				new HashSet<Question>(quiz.getNRandQuestion4Categories(50, Arrays.asList(a, b))));
	}

	@Test
	public void stateKeepsSelectedAndCorrectAnswerPerIndexAndResetEndsOnlyTheRun() {
		QuizState qs = QuizState.getInstance();
		qs.setQuiz(quiz());
		qs.clearSelectedCategories();
		qs.addSelectedCategory(a);
		qs.reset();
		qs.addQuestions(Arrays.asList(a1, a2));
		Answer right = new Answer("r", true), wrong = new Answer("w", false);
		assertFalse(qs.isLastQuestion());
		qs.answerSelectedAtIndex(wrong, 0);
		// Selected and correct answers are stored per question index, so index 0 keeps the wrong
		// choice next to its right answer.
		qs.answerCorrectAtIndex(right, 0);
		qs.nextQuestionIndex();
		// After moving to index 1 of two questions, that question counts as the last.
		assertTrue(qs.isLastQuestion());
		qs.answerSelectedAtIndex(right, 1);
		qs.answerCorrectAtIndex(right, 1);
		assertEquals(Arrays.asList(wrong, right), qs.getSelectedAnswers());
		assertSame(right, qs.getCorrectAnswers().get(0));

		// The second reset clears the run's index, questions and answers, but the selected
		// categories and the quiz are expected to stay.
		qs.reset();
		assertEquals(0, qs.getCurrQuestionIndex());
		assertTrue(qs.getQuestions().isEmpty() && qs.getSelectedAnswers().isEmpty() && qs.getCorrectAnswers().isEmpty());
		assertEquals(Collections.singletonList(a), qs.getSelectedCategories());
		assertEquals(2, qs.getQuiz().getCleanedCategories().size());
	}
}
