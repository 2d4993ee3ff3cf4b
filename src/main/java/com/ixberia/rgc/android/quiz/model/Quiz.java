package com.ixberia.rgc.android.quiz.model;

import java.util.Collection;
import java.util.List;

// SKELETON
public class Quiz {

	public Collection<Category> getCleanedCategories() {
		throw new UnsupportedOperationException("skeleton");
	}

	public Category getFirstCategory() {
		throw new UnsupportedOperationException("skeleton");
	}

	public List<Question> getAllQuestions4Categories(Collection<Category> categories) {
		throw new UnsupportedOperationException("skeleton");
	}

	public List<Question> getNRandQuestion4Categories(int n, Collection<Category> categories) {
		throw new UnsupportedOperationException("skeleton");
	}

	public List<Question> getFirstNQuestions4Categories(int n, Collection<Category> categories) {
		throw new UnsupportedOperationException("skeleton");
	}
}
