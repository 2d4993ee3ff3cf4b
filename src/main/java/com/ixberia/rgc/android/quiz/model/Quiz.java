package com.ixberia.rgc.android.quiz.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The categories of a quiz in the order read, each with its questions.
 */
public class Quiz {

	private final Map<Category, List<Question>> questions = new LinkedHashMap<Category, List<Question>>();

	public void addCategory(Category category) {
		questions.put(category, new ArrayList<Question>());
	}

	public void addQuestion(Category category, Question question) {
		questions.get(category).add(question);
	}

	/**
	 * @return the categories that hold at least one question
	 */
	public Collection<Category> getCleanedCategories() {
		List<Category> cleaned = new ArrayList<Category>();
		for (Map.Entry<Category, List<Question>> e : questions.entrySet()) {
			if (!e.getValue().isEmpty())
				cleaned.add(e.getKey());
		}
		return cleaned;
	}

	public Category getFirstCategory() {
		Collection<Category> cleaned = getCleanedCategories();
		return cleaned.isEmpty() ? null : cleaned.iterator().next();
	}

	/**
	 * @return the questions of the given categories in the order of the quiz; each category counts once
	 */
	public List<Question> getAllQuestions4Categories(Collection<Category> categories) {
		List<Question> all = new ArrayList<Question>();
		for (Map.Entry<Category, List<Question>> e : questions.entrySet()) {
			if (categories.contains(e.getKey()))
				all.addAll(e.getValue());
		}
		return all;
	}

	public List<Question> getNRandQuestion4Categories(int n, Collection<Category> categories) {
		List<Question> all = getAllQuestions4Categories(categories);
		Collections.shuffle(all);
		return new ArrayList<Question>(all.subList(0, Math.min(n, all.size())));
	}

	public List<Question> getFirstNQuestions4Categories(int n, Collection<Category> categories) {
		List<Question> all = getAllQuestions4Categories(categories);
		return new ArrayList<Question>(all.subList(0, Math.min(n, all.size())));
	}
}
