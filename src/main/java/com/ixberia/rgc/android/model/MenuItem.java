package com.ixberia.rgc.android.model;

/**
 * An entry of a menu: a label, an image URL, a category key and the target screen.
 */
public class MenuItem {

	private String label;
	private String img;
	private String category;
	private Screen target;

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public Screen getTarget() {
		return target;
	}

	public void setTarget(Screen target) {
		this.target = target;
	}
}
