package com.ixberia.rgc.android.quiz.model;

// SKELETON
public class Category {

	public String getName() {
		throw new UnsupportedOperationException("skeleton");
	}

	public Integer getCatId() {
		throw new UnsupportedOperationException("skeleton");
	}
}
