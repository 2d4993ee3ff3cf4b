package com.ixberia.rgc.android.model;

import android.graphics.Bitmap;
import java.util.LinkedList;
import java.util.List;

/**
 * A menu item with category and filter tags, a validity range ("yyyy-MM-dd" strings), a
 * visibility and an optional bitmap image built in the app.
 */
public class TaggedMenuItem extends MenuItem {

	private List<String> categoryTags = new LinkedList<String>();
	private List<String> filterTags = new LinkedList<String>();
	private String validFrom;
	private String validTo;
	private String visibility;
	private Bitmap bitmapImg;

	public List<String> getCategoryTags() {
		return categoryTags;
	}

	public List<String> getFilterTags() {
		return filterTags;
	}

	public String getValidFrom() {
		return validFrom;
	}

	public void setValidFrom(String validFrom) {
		this.validFrom = validFrom;
	}

	public String getValidTo() {
		return validTo;
	}

	public void setValidTo(String validTo) {
		this.validTo = validTo;
	}

	public String getVisibility() {
		return visibility;
	}

	public void setVisibility(String visibility) {
		this.visibility = visibility;
	}

	public Bitmap getBitmapImg() {
		return bitmapImg;
	}

	public void setBitmapImg(Bitmap bitmapImg) {
		this.bitmapImg = bitmapImg;
	}
}
