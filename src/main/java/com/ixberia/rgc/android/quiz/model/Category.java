package com.ixberia.rgc.android.quiz.model;

/**
 * A quiz category. The category list shows it through toString, i.e. by its name.
 */
public class Category {

	private final Integer catId;
	private final String name;

	public Category(Integer catId, String name) {
		this.catId = catId;
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public Integer getCatId() {
		return catId;
	}

	@Override
	public String toString() {
		return name;
	}
}
